/*
 * Sends a new-password request for ResetCodeActivity and reacts to the answer on that activity.
 * sendRequest enqueues the call, then shows the activity's loader, which either callback hides. A
 * parsed reply shows its message and moves to LoginActivity; a transport failure shows a
 * connection error and stays put.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.activity.ResetCodeActivity;
import br.com.braritor.mpapp.request.SendNewPasswordRequest;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SendResetCodeController extends BaseController {

    public RestService service;
    public ResetCodeActivity view;

    public SendResetCodeController(ResetCodeActivity view) {

        super(view);

        this.view = view;
        // The activity also serves as the context for the REST client built below.
        this.context = view;

        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);

    }

    public void sendRequest(SendNewPasswordRequest request) {

        Call<JsonObject> call = service.postNewPassword(request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoader();

                // A null result skips navigation, so the user stays on the reset screen.
                final MessageListResponse data = parseResultOrShowError(response, MessageListResponse.class);

                if (data != null) {
                    Utils.showAlertAndNavigate(view, data.message, LoginActivity.class);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoader();

                Utils.showError(view, "Erro de comunicação com o servidor");
            }
        });

        // The loader is shown after enqueue. Retrofit's Android callbacks arrive on the main
        // thread, so when this is called from there they cannot hide the loader before this line.
        view.showLoader();

    }
}
