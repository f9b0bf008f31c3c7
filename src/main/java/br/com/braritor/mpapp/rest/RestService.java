/*
 * Declares each server endpoint as a Retrofit Call. Gson turns request objects into JSON bodies
 * and replies into the response classes. Calls typed JsonObject hand back the raw reply.
 */
package br.com.braritor.mpapp.rest;

import br.com.braritor.mpapp.request.CreateReservationRequest;
import br.com.braritor.mpapp.request.FacebookLoginRequest;
import br.com.braritor.mpapp.request.ForgotPasswordRequest;
import br.com.braritor.mpapp.request.LoginRequest;
import br.com.braritor.mpapp.request.PhotoUpdateRequest;
import br.com.braritor.mpapp.request.SendNewPasswordRequest;
import br.com.braritor.mpapp.request.SignupRequest;
import br.com.braritor.mpapp.request.UpdateProfileRequest;
import br.com.braritor.mpapp.responses.AgendaResponse;
import br.com.braritor.mpapp.responses.ListServiceResponse;
import br.com.braritor.mpapp.responses.LoginResponse;
import br.com.braritor.mpapp.responses.ProfessionalListResponse;
import br.com.braritor.mpapp.responses.UserReservationsResponse;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST server. Every call but login, sign-up and the password ones needs the session
 * token, which RestClient adds.
 */
public interface RestService {

    @POST("login")
    Call<LoginResponse> postLogin(@Body LoginRequest request);

    @POST("login/facebook")
    Call<LoginResponse> postLoginFacebook(@Body FacebookLoginRequest request);

    @POST("usuarios")
    Call<JsonObject> postSignUp(@Body SignupRequest request);

    /**
     * The confirmation code goes in the path, and the OneSignal id goes as a query parameter.
     */
    @GET("usuarios/confirmacao/{codigo}")
    Call<JsonObject> getSignUpCodeConfirmation(@Path("codigo") String code, @Query("idOneSignal") String idOneSignal);

    @POST("senha/esqueci")
    Call<JsonObject> postForgotPassword(@Body ForgotPasswordRequest request);

    @POST("senha/nova")
    Call<JsonObject> postNewPassword(@Body SendNewPasswordRequest request);

    /**
     * The user id goes in the path, and the body sends only the fields that are set.
     */
    @PUT("usuarios/{idUsuario}")
    Call<JsonObject> putUpdateProfile(@Path("idUsuario") int idUsuario, @Body UpdateProfileRequest request);

    /**
     * There is no user id in the path, so the token header RestClient adds is the only thing
     * naming the user.
     */
    @PUT("usuarios/foto")
    Call<JsonObject> putUpdateProfilePicture(@Body PhotoUpdateRequest request);

    @GET("servicos")
    Call<ListServiceResponse> getServices();

    /**
     * Both ids are path segments, service first and then branch.
     */
    @GET("servicos/{servico}/unidades/{unidade}/profissionais")
    Call<ProfessionalListResponse> getProfessionals(@Path("servico") int servico, @Path("unidade") int unidade);

    /**
     * data is passed as a query string exactly as the caller formats it.
     */
    @GET("servicos/{servico}/unidades/{unidade}/profissionais/{profissional}/agenda")
    Call<AgendaResponse> getAgenda(@Path("servico") int servico, @Path("unidade") int unidade, @Path("profissional") int profissional, @Query("data") String data);

    @POST("agendamentos")
    Call<JsonObject> postCreateReservation(@Body CreateReservationRequest request);

    @GET("agendamentos")
    Call<UserReservationsResponse> getUserReservations();

    /**
     * The booking id goes in the path, and the reply is read as a raw JsonObject.
     */
    @DELETE("agendamentos/{id}")
    Call<JsonObject> deleteReservation(@Path("id") int id);
}
