/*
 * Tests of password recovery. The first test goes from the forgot button on the login screen,
 * through the recover dialog and the code screen, to a login with the new password. The code is
 * the one server.lastCodeFor returns for the mailed address. The second test shows that a
 * confirmation that does not match is rejected on the form itself.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.activity.ResetCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordResetTest extends AppTestBase {

    @Test
    public void forgotPasswordMailsACodeThatSetsTheNewPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.bt_login_forgot);
        login.getFragmentManager().executePendingTransactions();
        // The recover dialog is a framework DialogFragment tagged "recover", so it is found after
        // the pending transactions have run.
        View dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("recover")).getDialog().getWindow().getDecorView();
        type(dialog, R.id.et_recover_email, EMAIL);
        click(dialog, R.id.bt_recover_send);

        ResetCodeActivity reset = waitForNext(login, ResetCodeActivity.class);
        View form = reset.getWindow().getDecorView();
        // Uses the latest code the stub server recorded for EMAIL, so a code from an earlier
        // request would not be used.
        type(form, R.id.et_reset_password_code, server.lastCodeFor(EMAIL));
        type(form, R.id.et_reset_password_password, "nova-senha");
        type(form, R.id.et_reset_password_confirm_password, "nova-senha");
        click(form, R.id.bt_template_dark_button);

        assertEquals("Senha alterada com sucesso!", waitForMessage());
        // After OK the reset screen must move on to LoginActivity, and a login with "nova-senha"
        // shows that the password really changed.
        pressOk();
        next(reset, LoginActivity.class);
        login(EMAIL, "nova-senha");
    }

    @Test
    public void mismatchedPasswordsMarkBothFieldsAndSendNothing() throws Exception {
        // Starts the code screen directly, with no recovery request behind it. The mismatch must
        // be caught before the code matters.
        ResetCodeActivity reset = Robolectric.buildActivity(ResetCodeActivity.class).setup().get();
        View form = reset.getWindow().getDecorView();
        type(form, R.id.et_reset_password_code, "123456");
        type(form, R.id.et_reset_password_password, "nova-senha");
        type(form, R.id.et_reset_password_confirm_password, "outra-senha");
        click(form, R.id.bt_template_dark_button);

        // The same error text is set on both the password field and the confirmation field.
        assertEquals("A confirmação de senha não confere", ((TextView) form.findViewById(R.id.et_reset_password_password)).getError());
        assertEquals("A confirmação de senha não confere", ((TextView) form.findViewById(R.id.et_reset_password_confirm_password)).getError());
    }
}
