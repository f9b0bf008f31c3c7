/*
 * Covers SignupActivity, the terms screen and InputSignupCodeActivity. The main path is a full
 * signup confirmed with the code the stub server mailed, followed by a login with the new account.
 * The other tests check empty, malformed and mismatched fields, the terms link, and a missing or
 * wrong confirmation code. Refusals are checked on screen, as field errors or the dialog text.
 * They are also checked at the server, by asserting that no mail went to the address. fill()
 * enters one complete valid form that individual tests then override field by field.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.braritor.mpapp.activity.InputSignupCodeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.activity.SignupActivity;
import br.com.braritor.mpapp.activity.TermsOfServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignupTest extends AppTestBase {

    @Test
    public void signupSendsTheFormAndTheMailedCodeConfirmsIt() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        View form = signup.getWindow().getDecorView();
        // The emails match, so after the terms box is ticked the form has nothing left to refuse.
        fill(form, "novo@exemplo.com.br", "novo@exemplo.com.br");
        ((CheckBox) form.findViewById(R.id.ck_signup_terms_of_service)).setChecked(true);
        click(form, R.id.bt_signup_signup);

        // Only the start of the dialog text is checked.
        assertTrue(waitForMessage().startsWith("Cadastro realizado!"));
        pressOk();
        // The code screen is expected only after the dialog has been acknowledged with pressOk.
        InputSignupCodeActivity code = next(signup, InputSignupCodeActivity.class);
        // lastCodeFor gives the code the stub server mailed to this address, which is typed as a
        // user would type it from the email.
        type(code.getWindow().getDecorView(), R.id.et_reset_password_code, server.lastCodeFor("novo@exemplo.com.br"));
        click(code.getWindow().getDecorView(), R.id.bt_template_dark_button);

        assertEquals("Cadastro confirmado! Faça login para continuar.", waitForMessage());
        pressOk();
        next(code, LoginActivity.class);
        // The password "segredo" set by fill() now signs in, which proves the confirmation
        // activated the account.
        login("novo@exemplo.com.br", "segredo");
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        View form = signup.getWindow().getDecorView();
        // The button is clicked with every field blank.
        click(form, R.id.bt_signup_signup);

        String required = signup.getString(R.string.msg_field_required);
        assertEquals(required, ((TextInputLayout) form.findViewById(R.id.et_signup_email_textinpulayout)).getError());
        assertEquals(required, ((TextInputLayout) form.findViewById(R.id.activity_signup_inputlayout_birthday)).getError());
        assertEquals(required, ((TextInputLayout) form.findViewById(R.id.activity_signup_inputlayout_phone_office)).getError());
        // No mail to the address means the server never received a signup.
        assertNull(server.lastMailTo("novo@exemplo.com.br"));
    }

    @Test
    public void invalidDatesDocumentsAndMismatchedEmailsAreRefused() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        View form = signup.getWindow().getDecorView();
        // The confirmation email differs from the email.
        fill(form, "novo@exemplo.com.br", "outro@exemplo.com.br");
        type(form, R.id.activity_signup_edittext_birthday, "31021990");
        // One click yields both the field error for the impossible birthday and the dialog about
        // the email mismatch.
        click(form, R.id.bt_signup_signup);
        assertEquals(signup.getString(R.string.error_date_invalid), ((TextView) form.findViewById(R.id.activity_signup_edittext_birthday)).getError());
        assertEquals("A confirmação de email não confere", waitForMessage());

        // A 14-digit value is treated as a CNPJ. It differs from the CNPJ accepted in SignInTest
        // only in its last digit, and it is refused with error_cnpj_invalid.
        type(form, R.id.activity_signup_edittext_cpfcnpj, "11222333000182");
        click(form, R.id.bt_signup_signup);
        assertEquals(signup.getString(R.string.error_cnpj_invalid), waitForMessage());

        // Four digits is too short for either document, which gives the generic
        // error_cpfcnpj_invalid message.
        type(form, R.id.activity_signup_edittext_cpfcnpj, "1234");
        click(form, R.id.bt_signup_signup);
        assertEquals(signup.getString(R.string.error_cpfcnpj_invalid), waitForMessage());

        // fill() restores matching emails, a valid date and a valid CPF, so only the unticked
        // terms box remains to be refused.
        fill(form, "novo@exemplo.com.br", "novo@exemplo.com.br");
        click(form, R.id.bt_signup_signup);
        assertEquals("É necessário concordar com os Termos de Uso", waitForMessage());
        // None of the refused attempts reached the server's mail.
        assertNull(server.lastMailTo("novo@exemplo.com.br"));
    }

    @Test
    public void theTermsLinkOpensTheTermsAndBackReturns() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // The clickable span inside the checkbox label is invoked directly, so the box itself is
        // not toggled.
        CheckBox terms = (CheckBox) signup.findViewById(R.id.ck_signup_terms_of_service);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);

        TermsOfServiceActivity tos = next(signup, TermsOfServiceActivity.class);
        assertEquals(tos.getString(R.string.message_terms_of_service), ((TextView) tos.findViewById(R.id.lb_tos_body)).getText().toString());
        click(tos.getWindow().getDecorView(), R.id.bt_go_back);
        // isFinishing shows that the back button closes the terms screen, leaving the signup
        // screen beneath it.
        assertTrue(tos.isFinishing());
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() throws Exception {
        // The screen is opened on its own, with no signup before it.
        InputSignupCodeActivity code = Robolectric.buildActivity(InputSignupCodeActivity.class).setup().get();
        View screen = code.getWindow().getDecorView();
        click(screen, R.id.bt_template_dark_button);
        // This screen's required-field error is a literal text, while the signup form's uses
        // msg_field_required.
        assertEquals("Campo obrigatório!", ((TextView) screen.findViewById(R.id.et_reset_password_code)).getError());

        // No signup preceded this, so the stub server has issued no code and "000000" must fail.
        type(screen, R.id.et_reset_password_code, "000000");
        click(screen, R.id.bt_template_dark_button);
        assertEquals("Código inválido!", waitForMessage());
        // After a refused code, no next screen is started.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /**
     * Fills every signup field with values the other tests show are accepted: the same CPF that
     * passes in SignInTest, digits-only dates and phones, and password "segredo". The caller
     * supplies the email and its confirmation.
     */
    private static void fill(View form, String email, String confirmation) {
        type(form, R.id.activity_signup_edittext_name, "Novo Cliente");
        type(form, R.id.et_signup_email, email);
        type(form, R.id.et_signup_confirm_email, confirmation);
        type(form, R.id.et_signup_pass, "segredo");
        type(form, R.id.activity_signup_edittext_birthday, "05011990");
        type(form, R.id.activity_signup_edittext_cpfcnpj, "52998224725");
        type(form, R.id.activity_signup_edittext_phone_home, "11987654321");
        type(form, R.id.activity_signup_edittext_phone_office, "1133334444");
    }
}
