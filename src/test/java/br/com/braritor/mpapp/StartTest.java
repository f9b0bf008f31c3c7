/*
 * Smoke test of the launch screen: the running application is the app's App class, and
 * LoginActivity inflates with the email and password fields and a Facebook SDK LoginButton.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.braritor.mpapp.activity.LoginActivity;

import com.facebook.login.widget.LoginButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsOnTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(login.findViewById(R.id.et_login_email));
        assertNotNull(login.findViewById(R.id.et_login_pass));
        assertTrue(login.findViewById(R.id.facebook_login_button) instanceof LoginButton);
    }
}
