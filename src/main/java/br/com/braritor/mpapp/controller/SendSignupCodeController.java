/*
 * Confirms a signup code with the server, sending it together with the OneSignal id. When the code
 * is accepted, it shows the server's message and returns the user to LoginActivity. Both callbacks
 * close the activity's progress dialog, but nothing here opens it, so the caller must show it
 * before calling sendRequest.
 */
package br.com.braritor.mpapp.controller;

import android.widget.Toast;

import br.com.braritor.mpapp.activity.InputSignupCodeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SendSignupCodeController extends BaseController {

    public RestService service;
    public InputSignupCodeActivity view;

    public SendSignupCodeController(InputSignupCodeActivity view) {

        super(view);

        this.view = view;
        this.context = view;

        Retrofit retrofit = RestClient.getInstance(view);
        service = retrofit.create(RestService.class);

    }

    public void sendRequest(String code, String idOneSignal) {
        Call<JsonObject> call = service.getSignUpCodeConfirmation(code, idOneSignal);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply is parsed before the dialog closes. A null result also brings a short
                // generic toast, on top of whatever the parser itself shows.
                final MessageListResponse data = parseResultOrShowError(response, MessageListResponse.class);
                view.dismissProgressDialog();
                if (data != null) {
                    Utils.showAlertAndNavigate(view, data.message, LoginActivity.class);
                }else {
                    Toast.makeText(view,"Ocorreu um erro",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure gets a different message from a server-side rejection, which
                // gets the toast above.
                view.dismissProgressDialog();
                Utils.showError(view, "Erro de comunicação com o servidor");
            }
        });
    }
}
