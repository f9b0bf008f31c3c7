/*
 * Fetches the list of available services and hands it to a ListServicesControllerListener. The
 * call is enqueued asynchronously, with the inherited loader shown after enqueuing and hidden when
 * either callback runs. HTTP errors go to handleErrorResponse, and network failures show a fixed
 * connection message.
 */
package br.com.braritor.mpapp.controller;

import android.content.Context;

import br.com.braritor.mpapp.responses.ListServiceResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ListServicesController extends BaseController {

    private ListServicesControllerListener listener;
    public RestService service;

    public ListServicesController(Context context, ListServicesControllerListener listener){
        super(context);
        this.listener = listener;
        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);
    }

    public void sendRequest(){
        Call<ListServiceResponse> call = service.getServices();
        call.enqueue(new Callback<ListServiceResponse>() {
            @Override
            public void onResponse(Call<ListServiceResponse> call, Response<ListServiceResponse> response) {
                hideInternalLoader();

                if (response.isSuccess()) {
                    // A successful body without a servicos array reports null rather than an empty
                    // list, so the listener must accept null.
                    if (response.body().servicos != null){
                        listener.onGetServices(Arrays.asList(response.body().servicos));
                    } else {
                        listener.onGetServices(null);
                    }
                } else {
                    // On an HTTP error the listener is not called; the user only sees the handled
                    // error.
                    handleErrorResponse(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ListServiceResponse> call, Throwable t) {
                hideInternalLoader();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }
}
