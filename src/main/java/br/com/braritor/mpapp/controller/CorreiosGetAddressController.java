/*
 * Looks up a postal address for a CEP through the separate Correios Retrofit client and passes the
 * result to an AddressListener. The request is enqueued asynchronously. The inherited loader is
 * shown after enqueuing and hidden in each callback.
 */
package br.com.braritor.mpapp.controller;

import android.content.Context;
import android.util.Log;

import br.com.braritor.mpapp.activity.MainActivity;
import br.com.braritor.mpapp.interfaces.AddressListener;
import br.com.braritor.mpapp.model.CorreiosAddressResult;
import br.com.braritor.mpapp.rest.CorreiosService;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CorreiosGetAddressController extends BaseController {

    public CorreiosService service;
    public AddressListener listener;
    public MainActivity view;

    public CorreiosGetAddressController(Context context, AddressListener listener){
        super(context);
        this.listener = listener;
        // This client is obtained without a context, unlike the app's own REST client.
        Retrofit retrofit = RestClient.getCorreiosInstance();
        service = retrofit.create(CorreiosService.class);
    }

    public void sendRequest(String cep){
        Call<CorreiosAddressResult> call = service.getAddressFromCep(cep);
        call.enqueue(new Callback<CorreiosAddressResult>() {
            @Override
            public void onResponse(Call<CorreiosAddressResult> call, Response<CorreiosAddressResult> response) {
                hideInternalLoader();

                if (response.isSuccess()) {
                    // Only the success path reaches the listener. An HTTP error is only logged
                    // under the tag correios, so the caller gets no callback and the user sees no
                    // message.
                    listener.onAddress(response.body());
                } else {
                    Log.e("correios", response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<CorreiosAddressResult> call, Throwable t) {
                hideInternalLoader();
                // On a network failure the user sees the connection message, and the listener
                // again receives nothing.
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }
}
