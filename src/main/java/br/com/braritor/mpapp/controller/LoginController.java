/*
 * Signs users in with credentials or with a Facebook login and decides where to go next. Both
 * request methods build their Retrofit call and pass it to makeCall, whose EnumLoginType argument
 * selects the post-login flow. On success the returned token is copied onto the user, the session
 * is stored unless a Facebook user still lacks documents, and the LoginActivity is finished. On
 * any error the Facebook session is cleared and the error is shown.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.FacebookLoginRequest;
import br.com.braritor.mpapp.request.LoginRequest;
import br.com.braritor.mpapp.responses.LoginResponse;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;
import br.com.braritor.mpapp.util.StringUtils;
import br.com.braritor.mpapp.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginController extends BaseController {
    public RestService service;
    public LoginActivity view;

    public LoginController(LoginActivity view) {
        super(view);
        this.view = view;
        context = view;

        Retrofit retrofit = RestClient.getInstance(view);
        service = retrofit.create(RestService.class);
    }

    public void sendFacebookLoginRequest(FacebookLoginRequest request){
        Call<LoginResponse> call = service.postLoginFacebook(request);
        makeCall(call, EnumLoginType.FACEBOOK);
    }

    public void sendRequest(LoginRequest request){
        Call<LoginResponse> call = service.postLogin(request);
        makeCall(call, EnumLoginType.NORMAL);
    }

    /**
     * Enqueues the call and then shows the activity's loader; both callbacks dismiss the progress
     * dialog before doing anything else.
     */
    private void makeCall(Call<LoginResponse> call, EnumLoginType enumLoginType){
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                view.dismissProgressDialog();

                if (response.isSuccess()) {
                    User user = response.body().usuario;
                    // The token arrives beside the user in the response, so it is attached here
                    // before the user is saved into the session.
                    user.sessionToken = response.body().token;
                    if (enumLoginType == EnumLoginType.NORMAL) {
                        SessionHelper.loginUser(view, user);
                        Navigation.goToHome(view);
                    } else {
                        // A Facebook user with neither CPF nor CNPJ goes to the signup-completion
                        // screen carrying the user, without being logged in. Having either one is
                        // enough to log in directly.
                        if (StringUtils.isNullOrEmpty(user.cpf) && StringUtils.isNullOrEmpty(user.cnpj)){
                            Navigation.goToCompleteFacebookSignup(view, user);
                        } else {
                            SessionHelper.loginUser(view, user);
                            Navigation.goToHome(view);
                        }
                    }
                    view.finish();
                } else{
                    // This runs for both login types, so a failed credential login also clears any
                    // Facebook session.
                    SessionHelper.logoutFromFacebook();
                    handleErrorResponse(response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                view.dismissProgressDialog();
                SessionHelper.logoutFromFacebook();
                Utils.showError(view, "Ocorreu um erro. Verifique sua conexão.");
            }
        });
        view.showLoader();
    }
}
