/*
 * Fetches the reservation list through getUserReservations and hands it to a listener. sendRequest
 * enqueues the typed call, then shows the internal loader, which either callback hides. A success
 * status passes the response's agendamentos list to the listener. An error status goes to
 * handleErrorResponse with the error body, and a transport failure shows a connection message.
 */
package br.com.braritor.mpapp.controller;

import android.app.Activity;
import android.content.Context;

import br.com.braritor.mpapp.responses.UserReservationsResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserReservationsController extends BaseController {
    public RestService service;
    public Activity view;
    /**
     * This is called without a null check on success, so it must be non-null by the time a reply
     * arrives.
     */
    private UserReservationControllerListener listener;

    public UserReservationsController(Context context, UserReservationControllerListener listener) {

        super(context);

        this.listener = listener;

        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);
    }

    public void sendRequest() {
        Call<UserReservationsResponse> call = service.getUserReservations();

        call.enqueue(new Callback<UserReservationsResponse>() {
            @Override
            public void onResponse(Call<UserReservationsResponse> call, Response<UserReservationsResponse> response) {
                hideInternalLoader();

                if(response.isSuccess()) {

                    // The list is forwarded as received, with no copy or filtering.
                    listener.onGetReservations(response.body().agendamentos);

                }else{

                    handleErrorResponse(response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<UserReservationsResponse> call, Throwable t) {
                hideInternalLoader();

                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });

        showInternalLoader();
    }

}
