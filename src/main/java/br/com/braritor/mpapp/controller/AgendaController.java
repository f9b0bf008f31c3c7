/*
 * Runs the scheduling calls against the REST service: listing professionals for a service and
 * unit, fetching free time slots for a date, and creating or deleting reservations. Each method
 * enqueues an asynchronous Retrofit call and then shows the inherited loader. Every callback hides
 * the loader first and then either reports to the AgendaControllerListener or shows an error. HTTP
 * errors go through BaseController.handleErrorResponse, while network failures show a fixed
 * connection message.
 */
package br.com.braritor.mpapp.controller;

import android.content.Context;

import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.request.CreateReservationRequest;
import br.com.braritor.mpapp.responses.AgendaResponse;
import br.com.braritor.mpapp.responses.MessageListResponse;
import br.com.braritor.mpapp.responses.ProfessionalListResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.Utils;

import com.google.gson.JsonObject;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AgendaController extends BaseController {

    /**
     * Holds the same object as the inherited context field; both are set from the constructor
     * argument and used for error dialogs.
     */
    private Context context;
    private AgendaControllerListener listener;
    public RestService service;

    public AgendaController(Context context, AgendaControllerListener listener){
        super(context);
        this.context = context;
        this.listener = listener;
        // The Retrofit instance comes from RestClient for this context, and a single RestService
        // proxy is built per controller and reused by every request method.
        Retrofit retrofit = RestClient.getInstance(context);
        service = retrofit.create(RestService.class);
    }

    /**
     * Fetches professionals for the given service and unit ids and hands a successful body's array
     * to the listener as a fixed-size list backed by that array. On an HTTP error or a network
     * failure the listener is not called, so the screen gets only the error message.
     */
    public void sendProfessionalsRequest(int servico, int unidade){
        Call<ProfessionalListResponse> call = service.getProfessionals(servico, unidade);
        call.enqueue(new Callback<ProfessionalListResponse>() {
            @Override
            public void onResponse(Call<ProfessionalListResponse> call, Response<ProfessionalListResponse> response) {
                hideInternalLoader();

                if (response.isSuccess()) {
                    listener.onGetProfessionals(Arrays.asList(response.body().profissionais));
                } else {
                    handleErrorResponse(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ProfessionalListResponse> call, Throwable t) {
                hideInternalLoader();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        // Retrofit on Android delivers callbacks on the main thread, so when this runs on the main
        // thread the loader is shown before any callback can hide it.
        showInternalLoader();
    }

    /**
     * Fetches the time slots of one agenda, passing the date string to the service unchanged.
     */
    public void sendAgendaRequest(int servico, int unidade, int agenda, String datestr){
        Call<AgendaResponse> call = service.getAgenda(servico, unidade, agenda, datestr);
        call.enqueue(new Callback<AgendaResponse>() {
            @Override
            public void onResponse(Call<AgendaResponse> call, Response<AgendaResponse> response) {
                hideInternalLoader();

                if (response.isSuccess()) {
                    listener.onGetAgenda(Arrays.asList(response.body().horarios));
                } else {
                    handleErrorResponse(response.errorBody());
                    // Unlike the professionals request, an HTTP error here also reports null so
                    // the listener can clear its slot list; the listener must accept a null list.
                    listener.onGetAgenda(null);
                }
            }

            @Override
            public void onFailure(Call<AgendaResponse> call, Throwable t) {
                hideInternalLoader();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }

    /**
     * Posts a reservation and, on success, reports the same request object back to the listener.
     */
    public void createReservation(final CreateReservationRequest request){
        Call<JsonObject> call = service.postCreateReservation(request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideInternalLoader();
                // This returns null on any HTTP error or unparsable body, after the error has
                // already been shown. A non-null result therefore means a successful response,
                // whose message is shown as an alert before the listener is told.
                MessageListResponse msgRes = parseResultOrShowError(response, MessageListResponse.class);
                if (msgRes != null) {
                    Utils.showAlert(context, msgRes.message);
                    if (response.isSuccess()){
                        listener.onCreateReservation(request);
                    }
                } else {
                    listener.onCreateReservationError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideInternalLoader();
                // The listener hears of the failure before the connection error is displayed.
                listener.onCreateReservationError();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }

    /**
     * Deletes the reservation with the given id and reports the outcome to the listener by that
     * id.
     */
    public void cancelReservation(final int id, Branch selectedBranch, Service selectedService){
        Call<JsonObject> call = service.deleteReservation(id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideInternalLoader();
                // The parsed message is discarded; the call is made only so that errors are shown.
                // Success is decided by the HTTP status alone, so a successful response with an
                // unparsable body shows the generic error and still reports the deletion.
                parseResultOrShowError(response, MessageListResponse.class);
                if (response.isSuccess()){
                    listener.onDeleteReservation(id);
                } else {
                    listener.onDeleteReservationError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideInternalLoader();
                listener.onDeleteReservationError();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }

    /**
     * Follows the same flow as the three-argument overload: HTTP success reports
     * onDeleteReservation(id), and anything else reports onDeleteReservationError.
     */
    public void cancelReservation(final int id){
        Call<JsonObject> call = service.deleteReservation(id);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                hideInternalLoader();
                parseResultOrShowError(response, MessageListResponse.class);
                if (response.isSuccess()){
                    listener.onDeleteReservation(id);
                } else {
                    listener.onDeleteReservationError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideInternalLoader();
                listener.onDeleteReservationError();
                Utils.showError(context, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        showInternalLoader();
    }
}
