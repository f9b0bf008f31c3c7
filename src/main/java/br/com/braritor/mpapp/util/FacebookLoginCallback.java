/*
 * Relays the result of a Facebook login. A success builds a login request from the access token,
 * its user ID and idOneSignal and passes it to a new LoginController for the activity. A cancel or
 * an error only shows an error dialog there.
 */
package br.com.braritor.mpapp.util;

import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.controller.LoginController;
import br.com.braritor.mpapp.request.FacebookLoginRequest;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Hands a Facebook login on to the app's server.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    private LoginActivity activity;
    private String idOneSignal;

    public FacebookLoginCallback(LoginActivity activity, String idOneSignal) {
        this.activity = activity;
        this.idOneSignal = idOneSignal;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken token = loginResult.getAccessToken();
        // The token string and the user ID both come from the same AccessToken of this result.
        new LoginController(activity).sendFacebookLoginRequest(new FacebookLoginRequest(token.getToken(), token.getUserId(), idOneSignal));
    }

    @Override
    public void onCancel() {
        Utils.showError(activity, "Login com o Facebook cancelado");
    }

    @Override
    public void onError(FacebookException error) {
        Utils.showError(activity, "Não foi possível entrar com o Facebook");
    }
}
