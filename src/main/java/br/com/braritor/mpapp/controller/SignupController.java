/*
 * Submits a SignupRequest from SignupActivity. When the server accepts it, shows its message and
 * opens InputSignupCodeActivity for the next step. sendRequest enqueues the call and then calls
 * showLoader. Both callbacks call dismissProgressDialog, and a transport failure shows a message
 * asking the user to check the connection.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.activity.InputSignupCodeActivity;
import br.com.braritor.mpapp.activity.SignupActivity;
import br.com.braritor.mpapp.request.SignupRequest;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SignupController extends BaseController {

    public RestService service;
    public SignupActivity view;

    public SignupController(SignupActivity view) {

        super(view);

        // Unlike the other controllers, context is not assigned here; the REST client below uses
        // whatever value super(view) left in it.
        this.view = view;

        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);

    }

    public void sendRequest(SignupRequest request) {

        Call<JsonObject> call = service.postSignUp(request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.dismissProgressDialog();

                // Parsing comes after the dialog is dismissed, so any error the parser reports
                // appears with the dialog already closed.
                final MessageListResponse data = parseResultOrShowError(response, MessageListResponse.class);

                if (data != null) {
                    Utils.showAlertAndNavigate(view, data.message, InputSignupCodeActivity.class);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.dismissProgressDialog();

                Utils.showError(view, "Ocorreu um erro. Verifique sua conexão.");
            }
        });

        // This is called after enqueue, which is safe for the same reason as in the other
        // controllers: callbacks arrive on the main thread.
        view.showLoader();

    }

}
