/*
 * Sends a password-reset request for the login screen and, when the server answers with a parsable
 * message, moves to the screen for entering the reset code. The LoginActivity serves as context,
 * loader owner and navigation source. Its own loader is shown before the call and hidden in both
 * callbacks.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.request.ForgotPasswordRequest;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ForgotPasswordController extends BaseController {

    public RestService service;
    public LoginActivity view;

    public ForgotPasswordController(LoginActivity view){
        super(view);
        this.view = view;
        Retrofit retrofit = RestClient.getInstance(view);
        service = retrofit.create(RestService.class);
        context = view;
    }

    public void sendRequest(ForgotPasswordRequest request){
        view.showLoader();
        Call<JsonObject> call = service.postForgotPassword(request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoader();
                // A null result means parseResultOrShowError has already shown the error. The
                // parsed message itself is not displayed on success.
                MessageListResponse msgRes = parseResultOrShowError(response, MessageListResponse.class);
                if (msgRes != null){
                    Navigation.goToEnterResetCode(view);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoader();
                // The throwable is logged through Timber before the user sees a fixed
                // communication error.
                Timber.e(t, "onFailure: %s", t.getMessage());
                Utils.showError(view, "Erro de comunicação com o servidor");
            }
        });
    }
}
