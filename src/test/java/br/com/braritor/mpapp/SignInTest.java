/*
 * Exercises the sign-in paths of LoginActivity under Robolectric against the StubServer that
 * AppTestBase provides: email login, a refused password, sending with no network, Facebook login
 * for new and returning users, and an expired session. Facebook's own login screen never runs.
 * Each Facebook test captures the Intent the LoginButton starts, builds a matching successful
 * result with facebookResult, and hands it back through receiveResult, so the app's login callback
 * sees an ordinary Facebook login. Outcomes are read back through SessionHelper's saved user and
 * through which activity opens next.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import br.com.braritor.mpapp.activity.FacebookCompleteActivity;
import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

public class SignInTest extends AppTestBase {

    @Test
    public void emailLoginSavesTheUserAndOpensHome() throws Exception {
        // login from AppTestBase returns the HomeActivity reached after signing in with the base
        // class's EMAIL and PASSWORD.
        HomeActivity home = login(EMAIL, PASSWORD);

        User user = SessionHelper.getSavedUser(home);
        // The name is not typed anywhere in this test, so it can only come from the server's
        // account record, which shows that the saved user holds the server's reply.
        assertEquals("Cliente Exemplo", user.nome);
        assertNotNull(user.sessionToken);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.et_login_email, EMAIL);
        type(screen, R.id.et_login_pass, "errada");
        click(screen, R.id.bt_login_login);

        // The expected text is exactly what the server returns for a bad password, so the app must
        // show the server's message rather than a local one.
        assertEquals("E-mail ou senha inválidos!", waitForMessage());
        // A null next started activity means the app stayed on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SessionHelper.getSavedUser(login));
    }

    @Test
    public void sendWithoutConnectionSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((EditText) login.findViewById(R.id.et_login_pass)).onEditorAction(EditorInfo.IME_ACTION_SEND);

        // The keyboard Send action on the password field is fired with both fields empty, yet the
        // connectivity message is expected, so the check is reached before any field validation
        // can stop the send.
        assertEquals(login.getString(R.string.no_internet_connection_detected), waitForMessage());
    }

    @Test
    public void facebookLoginOfANewUserCompletesTheSignupThenOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook_login_button).performClick();
        // The Intent the Facebook button started carries the SDK's pending login request in this
        // bundle key.
        Intent facebook = shadowOf(login).getNextStartedActivity();
        Object request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // getPermissions is not public on the request class, hence the reflective call that checks
        // the app asked Facebook for the email permission.
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertTrue(((Set<?>) permissions.invoke(request)).contains("email"));
        // The result is fed back for Facebook user "10001", who is unknown to the server at this
        // point.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, facebookResult(facebook, "10001"));

        // An account without documents goes to FacebookCompleteActivity to collect them before
        // Home.
        FacebookCompleteActivity complete = waitForNext(login, FacebookCompleteActivity.class);
        View screen = complete.getWindow().getDecorView();
        type(screen, R.id.activity_signup_edittext_cpfcnpj, "52998224724");
        type(screen, R.id.activity_signup_edittext_phone_home, "11987654321");
        type(screen, R.id.activity_signup_edittext_phone_office, "1133334444");
        click(screen, R.id.bt_signup_signup);
        // The first document differs from the accepted one below only in its last digit, and it
        // must be refused with error_cpf_invalid.
        assertEquals(complete.getString(R.string.error_cpf_invalid), waitForMessage());

        type(screen, R.id.activity_signup_edittext_cpfcnpj, "52998224725");
        click(screen, R.id.bt_signup_signup);
        HomeActivity home = waitForNext(complete, HomeActivity.class);

        User user = SessionHelper.getSavedUser(home);
        // The saved user carries the document and personal phone typed on the completion screen.
        assertEquals("52998224725", user.cpf);
        assertEquals("11987654321", user.fonePessoal);
        assertNotNull(user.sessionToken);
    }

    @Test
    public void facebookLoginOfAUserWithDocumentsOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook_login_button).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, facebookResult(facebook, "10001"));
        FacebookCompleteActivity complete = waitForNext(login, FacebookCompleteActivity.class);
        // A 14-digit CNPJ is entered here instead of an 11-digit CPF.
        type(complete.getWindow().getDecorView(), R.id.activity_signup_edittext_cpfcnpj, "11222333000181");
        type(complete.getWindow().getDecorView(), R.id.activity_signup_edittext_phone_home, "11987654321");
        type(complete.getWindow().getDecorView(), R.id.activity_signup_edittext_phone_office, "1133334444");
        click(complete.getWindow().getDecorView(), R.id.bt_signup_signup);
        waitForNext(complete, HomeActivity.class);
        // Logging out clears the saved session, while the stub server keeps the account the first
        // pass completed.
        SessionHelper.logout(complete);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.facebook_login_button).performClick();
        facebook = shadowOf(again).getNextStartedActivity();
        shadowOf(again).receiveResult(facebook, Activity.RESULT_OK, facebookResult(facebook, "10001"));

        // The same Facebook id now has documents on the server, so Home is expected directly,
        // without passing through FacebookCompleteActivity.
        HomeActivity home = waitForNext(again, HomeActivity.class);
        assertEquals("11222333000181", SessionHelper.getSavedUser(home).cnpj);
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        // A new StubServer on the same port 8089 replaces the one that issued the session. The
        // test relies on the new server not knowing the token the app still holds. The server
        // field is reassigned so that later uses reach the running instance.
        server.stop();
        server = StubServer.start(8089);

        // Opening the schedules tab makes a request with the stale token.
        home.findViewById(R.id.tab_schedules).performClick();

        waitForNext(home, LoginActivity.class);
        assertNull(SessionHelper.getSavedUser(home));
    }

    /**
     * What Facebook's login screen hands back: a login result with a token for that user.
     */
    private static Intent facebookResult(Intent facebook, String userId) throws Exception {
        // The result is built around the same request object the SDK placed in the started Intent,
        // read from the same bundle key.
        Bundle extras = facebook.getBundleExtra("com.facebook.LoginFragment:Request");
        Object request = extras.getParcelable("request");
        // The token is issued for the given user id and is granted only public_profile.
        AccessToken token = new AccessToken("token-" + userId, "0000000000", userId, Collections.singleton("public_profile"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, new Date());
        // createTokenResult on the nested LoginClient$Result class is not public, so it is looked
        // up reflectively, with parameter types taken from the request's runtime class and
        // AccessToken.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // The result goes under the LoginFragment Result key, which pairs with the Request key
        // read above.
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) result.invoke(null, request, token));
    }
}
