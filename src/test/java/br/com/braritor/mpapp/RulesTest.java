/*
 * Checks of the app's rules with few screens involved: CPF and CNPJ check digits, strict date
 * parsing, how server dates and hours are shown, MaskedEditText, BaseController error bodies, the
 * prefill and checks of UpdateProfileFragment2, and the point at which a CEP lookup starts.
 * Activities are built only to serve as contexts, as hosts for a dialog or to observe started
 * intents. message() and showPartTwo() run the pending looper work or fragment transactions, so
 * the dialogs they read exist when read.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.activity.TermsOfServiceActivity;
import br.com.braritor.mpapp.components.MaskedEditText;
import br.com.braritor.mpapp.controller.BaseController;
import br.com.braritor.mpapp.controller.CorreiosGetAddressController;
import br.com.braritor.mpapp.fragment.UpdateProfileFragment2;
import br.com.braritor.mpapp.helpers.CEPHelper;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.util.CPF_CNPJValidator;
import br.com.braritor.mpapp.util.DateUtils;
import br.com.braritor.mpapp.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class RulesTest extends AppTestBase {

    @Test
    public void cpfAndCnpjCheckDigits() {
        // Changing either of the last two digits of a valid CPF makes it invalid. Repeated digits
        // and a 10-digit string are also rejected.
        assertTrue(CPF_CNPJValidator.isValidCPF("52998224725"));
        assertFalse(CPF_CNPJValidator.isValidCPF("52998224715"));
        assertFalse(CPF_CNPJValidator.isValidCPF("52998224726"));
        assertFalse(CPF_CNPJValidator.isValidCPF("11111111111"));
        assertFalse(CPF_CNPJValidator.isValidCPF("5299822472"));
        // Changing the 13th or the 14th digit of the valid CNPJ fails, and so does the all-zero
        // string.
        assertTrue(CPF_CNPJValidator.isValidCNPJ("11222333000181"));
        assertFalse(CPF_CNPJValidator.isValidCNPJ("11222333000191"));
        assertFalse(CPF_CNPJValidator.isValidCNPJ("11222333000182"));
        assertFalse(CPF_CNPJValidator.isValidCNPJ("00000000000000"));
    }

    @Test
    public void onlyRealDatesInThePatternParse() {
        // 2000 is a leap year and 2001 is not, so only the first 29/02 parses. Month 13, trailing
        // text and a missing year all give null, so parsing is strict about the whole string.
        assertNotNull(DateUtils.tryParser("29/02/2000", "dd/MM/yyyy"));
        assertNull(DateUtils.tryParser("29/02/2001", "dd/MM/yyyy"));
        assertNull(DateUtils.tryParser("05/13/1990", "dd/MM/yyyy"));
        assertNull(DateUtils.tryParser("05/01/1990x", "dd/MM/yyyy"));
        assertNull(DateUtils.tryParser("05/01", "dd/MM/yyyy"));
    }

    @Test
    public void theServersDatesAndHoursAsShown() {
        // Only yyyy-MM-dd is turned into dd/MM/yyyy, and other shapes come back unchanged.
        // humanHour drops the seconds only when they are present.
        assertEquals("05/01/2027", Utils.humanDate("2027-01-05"));
        assertEquals("05-01-2027", Utils.humanDate("05-01-2027"));
        assertEquals("08:30", Utils.humanHour("08:30:00"));
        assertEquals("08:30", Utils.humanHour("08:30"));
        // The pair holds Integers, so "08" becomes 8.
        assertEquals(Integer.valueOf(8), Utils.getHourMinutePair("08:30:00").first);
        assertEquals(Integer.valueOf(30), Utils.getHourMinutePair("08:30:00").second);
    }

    @Test
    public void theMaskLaysDigitsOutAndGetTextTrueTakesItOff() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MaskedEditText phone = new MaskedEditText(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.mask, "(##) #####-####").build());

        // The 'a' is dropped and the seven digits fill the '#' slots: "(11) 98765". The '-' is
        // only added once a digit comes after it.
        phone.setText("11a98765");
        assertEquals("(11) 98765", phone.getText().toString());
        // Twelve digits are given but the mask has eleven slots, so the last "0" is lost.
        // getText(true) returns just the eleven digits.
        phone.setText("119876543210");
        assertEquals("(11) 98765-4321", phone.getText().toString());
        assertEquals("11987654321", phone.getText(true));

        // Without a mask attribute, getText(true) gives back the text as typed, punctuation
        // included.
        MaskedEditText plain = new MaskedEditText(activity);
        plain.setText("529.982");
        assertEquals("529.982", plain.getText(true));
    }

    @Test
    public void errorBodies() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseController controller = new BaseController(activity);

        // The "message" of a JSON body is shown in a dialog. A body that is not JSON gives a
        // generic text.
        controller.handleErrorResponse(body("{\"message\":\"Horário já reservado!\"}"));
        assertEquals("Horário já reservado!", message());
        controller.handleErrorResponse(body("<html>502</html>"));
        assertEquals("O servidor retornou uma resposta de erro desconhecida", message());

        // A user is saved first, so the test can see that this token message deletes the user,
        // shows a toast and starts LoginActivity.
        SessionHelper.saveUser(activity, new User());
        controller.handleErrorResponse(body("{\"message\":\"token inválido!\"}"));
        assertNull(SessionHelper.getSavedUser(activity));
        assertEquals("Erro. Por favor, faça login novamente ", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilePartTwoPrefillsDocumentsAsDigitsAndChecksThem() throws Exception {
        User user = new User();
        // A 10-digit cpf is shown left-padded with a zero to 11 digits.
        user.cpf = "1234567890";
        TermsOfServiceActivity activity = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        SessionHelper.saveUser(activity, user);
        View form = showPartTwo(activity);
        assertEquals("01234567890", ((TextView) form.findViewById(R.id.activity_signup_edittext_cpfcnpj)).getText().toString());

        user.cpf = null;
        // With cpf null, the cnpj fills the same field unchanged.
        user.cnpj = "11222333000181";
        SessionHelper.saveUser(activity, user);
        form = showPartTwo(activity);
        assertEquals("11222333000181", ((TextView) form.findViewById(R.id.activity_signup_edittext_cpfcnpj)).getText().toString());

        ((TextView) form.findViewById(R.id.activity_signup_edittext_birthday)).setText("31022000");
        form.findViewById(R.id.bt_template_dark_button).performClick();
        assertEquals(activity.getString(R.string.error_date_invalid), ((TextView) form.findViewById(R.id.activity_signup_edittext_birthday)).getError());
        ((TextView) form.findViewById(R.id.activity_signup_edittext_cpfcnpj)).setText("11222333000180");
        form.findViewById(R.id.bt_template_dark_button).performClick();
        assertEquals(activity.getString(R.string.error_cnpj_invalid), message());
    }

    @Test
    public void theCepIsLookedUpOnceItHasEightDigits() {
        final List<String> looked = new ArrayList<>();
        // The subclass overrides sendRequest to record each CEP rather than send it, so no request
        // is made.
        TextWatcher watcher = CEPHelper.getTextWatcher(new CorreiosGetAddressController(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void sendRequest(String cep) {
                looked.add(cep);
            }
        });
        // Seven digits start no lookup. "01310-100" has eight digits once the dash is dropped and
        // is looked up as "01310100". Nine digits start no lookup either.
        watcher.afterTextChanged(new SpannableStringBuilder("0131010"));
        watcher.afterTextChanged(new SpannableStringBuilder("01310-100"));
        watcher.afterTextChanged(new SpannableStringBuilder("013101001"));
        assertEquals(Collections.singletonList("01310100"), looked);
    }

    /**
     * Shows a new fragment on each call, so it reads the user saved at that moment. Running the
     * pending transactions makes getDialog() non-null.
     */
    private static View showPartTwo(AppCompatActivity activity) {
        UpdateProfileFragment2 fragment = new UpdateProfileFragment2();
        fragment.show(activity.getSupportFragmentManager(), "part2");
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static String message() {
        // The dialog is shown through a message posted to the main looper, so the looper is idled
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static ResponseBody body(String text) {
        // Every body is labelled application/json, even the HTML one, so only the content can tell
        // them apart.
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }
}
