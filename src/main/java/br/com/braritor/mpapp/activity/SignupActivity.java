/*
 * Gathers a sign-up form (email with confirmation, password, name, birthday, CPF or CNPJ, two
 * phones and a terms checkbox), validates it, and passes a SignupRequest to a new SignupController
 * while a progress dialog is shown. Submission starts from the signup button or from the send
 * action on the password keyboard, and both go through onClickSignup. onClickSignup calls
 * validData, which first runs validate to flag every empty field on its TextInputLayout, then
 * checks the birthday format, the CPF/CNPJ digits, the email match and the terms box. Tapping the
 * birthday field opens a date picker seeded with the field's current date. progressDialog is
 * assigned only in onClickSignup, so dismissProgressDialog depends on that call having run.
 */
package br.com.braritor.mpapp.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.components.MaskedEditText;
import br.com.braritor.mpapp.controller.SignupController;
import br.com.braritor.mpapp.request.SignupRequest;
import br.com.braritor.mpapp.util.CPF_CNPJValidator;
import br.com.braritor.mpapp.util.DateFunctions;
import br.com.braritor.mpapp.util.DateUtils;
import br.com.braritor.mpapp.util.StringUtils;
import br.com.braritor.mpapp.util.UIUtils;
import br.com.braritor.mpapp.util.Utils;

import com.facebook.CallbackManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SignupActivity extends AbstractActivity {

    private CallbackManager callbackManager;
    /**
     * Assigned only in onClickSignup, just before the request is sent; dismissProgressDialog reads
     * it.
     */
    private ProgressDialog progressDialog;

    private EditText FieldEmail=null;
    private EditText FieldConfirmEmail=null;
    private EditText FieldPassword=null;
    private Button ButtonSignup = null;
    private Button ButtonCancel = null;
    private CheckBox CKTermsOfService = null;

    /**
     * Copied unchanged into every SignupRequest as idOneSignal.
     */
    String idOneSignal="YOUR_ONESIGNAL_ID";

    private EditText activity_signup_edittext_name = null;
    /**
     * The masked fields are read in two ways: getText(true) where the unmasked entry matters
     * (emptiness checks and CPF/CNPJ length), and plain getText() elsewhere.
     */
    private MaskedEditText activity_signup_edittext_birthday = null;
    private MaskedEditText activity_signup_edittext_cpfcnpj = null;
    private MaskedEditText activity_signup_edittext_phone_home = null;
    private MaskedEditText activity_signup_edittext_phone_office = null;

    /**
     * Each layout wraps one input and shows that input's required-field error during validate.
     */
    private TextInputLayout et_signup_email_textinpulayout = null;
    private TextInputLayout et_signup_confirm_email_textinpulayout = null;
    private TextInputLayout et_signup_pass_textinpulayout = null;

    private TextInputLayout activity_signup_inputlayout_name = null;
    private TextInputLayout activity_signup_inputlayout_cpfcnpj = null;
    private TextInputLayout activity_signup_inputlayout_birthday = null;
    private TextInputLayout activity_signup_inputlayout_phone_home = null;
    private TextInputLayout activity_signup_inputlayout_phone_office = null;


    @Override
    protected int getToLayoutInflate(){
        return R.layout.activity_signup;
    }

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.FieldEmail = (EditText)findViewById(R.id.et_signup_email);
        this.FieldConfirmEmail = (EditText)findViewById(R.id.et_signup_confirm_email);
        this.FieldPassword = (EditText)findViewById(R.id.et_signup_pass);
        this.ButtonSignup = (Button)findViewById(R.id.bt_signup_signup);
        this.ButtonCancel = (Button)findViewById(R.id.btn_cancel);
        this.CKTermsOfService=(CheckBox)findViewById(R.id.ck_signup_terms_of_service);

        this.activity_signup_edittext_name = (EditText)findViewById(R.id.activity_signup_edittext_name);
        this.activity_signup_edittext_birthday = (MaskedEditText)findViewById(R.id.activity_signup_edittext_birthday);
        this.activity_signup_edittext_cpfcnpj = (MaskedEditText)findViewById(R.id.activity_signup_edittext_cpfcnpj);
        this.activity_signup_edittext_phone_home = (MaskedEditText)findViewById(R.id.activity_signup_edittext_phone_home);
        this.activity_signup_edittext_phone_office = (MaskedEditText)findViewById(R.id.activity_signup_edittext_phone_office);

        this.et_signup_email_textinpulayout = (TextInputLayout)findViewById(R.id.et_signup_email_textinpulayout);
        this.et_signup_confirm_email_textinpulayout = (TextInputLayout)findViewById(R.id.et_signup_confirm_email_textinpulayout);
        this.et_signup_pass_textinpulayout = (TextInputLayout)findViewById(R.id.et_signup_pass_textinpulayout);
        this.activity_signup_inputlayout_name = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_name);
        this.activity_signup_inputlayout_cpfcnpj = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_cpfcnpj);
        this.activity_signup_inputlayout_birthday = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_birthday);
        this.activity_signup_inputlayout_phone_home = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_phone_home);
        this.activity_signup_inputlayout_phone_office = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_phone_office);


        // On the keyboard's send action, the keyboard is hidden first, then signup runs unless
        // hasPendingRequest reports a request still in progress. The action counts as consumed
        // only when signup actually ran, so other actions and a blocked send fall through to
        // default handling.
        this.FieldPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if(!hasPendingRequest()) {
                        onClickSignup(null);
                        handled = true;
                    }
                }
                return handled;
            }
        });

        // The label becomes a clickable span that opens TermsOfServiceActivity; LinkMovementMethod
        // is what lets the span inside the checkbox text receive taps.
        this.CKTermsOfService.setText(UIUtils.getClickableSpan(this,"Li e concordo com os Termos de Serviço","T",TermsOfServiceActivity.class));
        this.CKTermsOfService.setMovementMethod(LinkMovementMethod.getInstance());

        // The box starts checked only when the launching intent carries TOS_ACCEPTED_KEY set to
        // true. With no extras, or with the key missing, it stays unchecked, because getBoolean
        // returns false for a missing key.
        Bundle extras = getIntent().getExtras();
        Boolean tosAccepted = false;
        if(extras != null){
            Boolean extraTosAccepted = extras.getBoolean(Navigation.TOS_ACCEPTED_KEY);
            if(extraTosAccepted != null && extraTosAccepted.booleanValue()){
                tosAccepted = true;
            }
        }


        this.CKTermsOfService.setChecked(tosAccepted);
        this.ButtonCancel.setText("Cancelar");

        ButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancel(view);
            }
        });

        ButtonSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSignup(view);
            }
        });

        // Focuses the birthday field before opening the picker.
        activity_signup_edittext_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                openDatePicker();
            }
        });
    }

    /**
     * Seeds the dialog with the date currently in the field, parsed as dd/MM/yyyy. An empty field,
     * or text that fails to parse, falls back to now: "05/03/1990" opens on 5 March 1990, while
     * "abc" opens on today. SimpleDateFormat is lenient by default, so "31/02/1990" rolls over and
     * opens on 3 March 1990.
     */
    private void openDatePicker(){

        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

        Date data = null;

        try {

            if (activity_signup_edittext_birthday.getText() != null) {

                if (!StringUtils.isNullOrEmpty(activity_signup_edittext_birthday.getText().toString())) {
                    data = formatter.parse(activity_signup_edittext_birthday.getText().toString());

                } else {
                    data = new Date();
                }

            } else {
                data = new Date();
            }

        } catch (ParseException e) {

            data = new Date();

        }

        // The listener captures this calendar and writes only year, month and day onto it; its
        // time fields remain, but the dd/MM/yyyy formatter ignores them.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(data);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given; picking
                // March gives 2, which formats back to "03".
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                //Formatando a data pro formato deseja
                 activity_signup_edittext_birthday.setText(formatter.format(cal.getTime()));

                DateFunctions.getDateByString(activity_signup_edittext_birthday.getText().toString(), "dd/MM/yyyy");

            }

        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts from validate, which marks every empty field. A birthday, email or terms failure only
     * lowers the result, so several of those errors can show together. Any CPF/CNPJ failure,
     * however, shows a dialog and returns false at once, which skips the email and terms checks.
     */
    private boolean validData(){
        boolean isValidated = validate();
        if(!StringUtils.isNullOrEmpty(activity_signup_edittext_birthday.getText().toString())) {

            // A non-empty birthday that tryParser cannot read as dd/MM/yyyy gets an error on the
            // field itself rather than a dialog.
            Date data = DateUtils.tryParser(activity_signup_edittext_birthday.getText().toString(), "dd/MM/yyyy");

            if (data == null) {
                activity_signup_edittext_birthday.setError(getString(R.string.error_date_invalid));
                isValidated = false;
            }
        }

            if (!StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj.getText().toString())) {

                // Length decides the document type: 11 characters of unmasked text are checked as
                // a CPF and 14 as a CNPJ. Any other length, such as 12, is rejected with the
                // generic CPF/CNPJ message.
                String cpfcnpj = activity_signup_edittext_cpfcnpj.getText(true).toString().trim();

                if (StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj.getText().toString())){
                    Utils.showError(this,getString(R.string.error_cpfcnpj_invalid));
                    return false;
                }
                //Se o tamanho for igual a 11 então é um cpf
                if (cpfcnpj.length() == 11){
                    if (!CPF_CNPJValidator.isValidCPF(cpfcnpj)) {
                        Utils.showError(this,getString(R.string.error_cpf_invalid));
                        return false;
                    }
                }

                //Se o tamanho for igual a 14 então é um cnpj
                else if (cpfcnpj.length() == 14) {
                    if (!CPF_CNPJValidator.isValidCNPJ(cpfcnpj)) {
                        Utils.showError(this, getString(R.string.error_cnpj_invalid));
                        return false;
                    }
                }else{
                    Utils.showError(this,getString(R.string.error_cpfcnpj_invalid));
                    return false;
                }

            }

                if (!FieldConfirmEmail.getText().toString().equals(FieldEmail.getText().toString())) {

                    Utils.showError(this, "A confirmação de email não confere");
                    isValidated = false;

                } else if (!CKTermsOfService.isChecked()) {
                    Utils.showError(this, "É necessário concordar com os Termos de Uso");
                    isValidated = false;
                }


        return isValidated;
    }

    /**
     * Each check is stored in its own local before they are combined, so every empty field gets
     * its error at once instead of stopping at the first one. Because each empty field requests
     * focus in turn, focus ends on the last empty field in this order.
     */
    private boolean validate() {

        boolean email = validateInputEmpty(et_signup_email_textinpulayout);
        boolean confirmemail = validateInputEmpty(et_signup_confirm_email_textinpulayout);
        boolean password = validateInputEmpty(et_signup_pass_textinpulayout);
        boolean name = validateInputEmpty(activity_signup_inputlayout_name);
        boolean birthday = validateInputMaskedEmpty(activity_signup_inputlayout_birthday);
        boolean cpf = validateInputMaskedEmpty(activity_signup_inputlayout_cpfcnpj);
        boolean phone_res = validateInputMaskedEmpty(activity_signup_inputlayout_phone_home);
        boolean phone_office = validateInputMaskedEmpty(activity_signup_inputlayout_phone_office);

        return email && confirmemail && password && name && birthday && cpf && phone_res && phone_office;
    }


    /**
     * Text made only of whitespace counts as empty. A non-empty field has its error turned off
     * entirely through setErrorEnabled(false).
     */
    private boolean validateInputEmpty(TextInputLayout textInputLayout){

        boolean valid = false;
        if (textInputLayout.getEditText().getText().toString().trim().isEmpty()){

            textInputLayout.setError(getString(R.string.msg_field_required));
            requestFocus(textInputLayout.getEditText());

        } else {
            textInputLayout.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }

    /**
     * Tests the unmasked text, so a field holding only mask characters counts as empty. When the
     * layout has no input, the else branch runs and the field passes.
     */
    private boolean validateInputMaskedEmpty(TextInputLayout textInputLayout){

        boolean valid = false;
        MaskedEditText maskedEditText = (MaskedEditText)textInputLayout.getEditText();
        if (maskedEditText != null && maskedEditText.getText(true).toString().trim().isEmpty()){

            textInputLayout.setError(getString(R.string.msg_field_required));
            requestFocus(textInputLayout.getEditText());

        } else {
            textInputLayout.setErrorEnabled(false);
            valid = true;
        }
        return valid;
    }


    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Returns true without inflating anything, so no items are added to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reports every item, home included, as handled without taking any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public void onClickCancel(View v){

        Navigation.goToLogin(this);

    }

    /**
     * Builds the request only after validData passes, and creates a fresh SignupController for
     * each attempt.
     */
    public void onClickSignup(View view){

        if(validData()){

                SignupController controller = new SignupController(this);

                SignupRequest request = new SignupRequest();

                request.email = FieldEmail.getText().toString();

                request.senha = FieldPassword.getText().toString();

                request.idOneSignal = idOneSignal;

                // The birthday and both phones are read with getText(), while the CPF or CNPJ
                // below uses getText(true).
                request.dataNascimento = activity_signup_edittext_birthday.getText().toString();

                // Only digits, read as validData checks them, of exactly 11 fill cpf. Any other
                // length fills cnpj.
                if (activity_signup_edittext_cpfcnpj.getText(true).toString().length() == 11) {
                    request.cpf = activity_signup_edittext_cpfcnpj.getText(true).toString();
                } else {
                    request.cnpj = activity_signup_edittext_cpfcnpj.getText(true).toString();
                }

                request.foneComercial = activity_signup_edittext_phone_office.getText().toString();

                request.fonePessoal = activity_signup_edittext_phone_home.getText().toString();

                request.nome = activity_signup_edittext_name.getText().toString();

                // Opened before sendRequest and kept in the field so that dismissProgressDialog
                // can close it later.
                progressDialog = ProgressDialog.show(this, this.getString(R.string.wait), this.getString(R.string.signing_up_user));

                controller.sendRequest(request);

            }

    }


    /**
     * Callable only after onClickSignup has shown a dialog; until then progressDialog is still
     * null.
     */
    public void dismissProgressDialog()   {
        this.progressDialog.dismiss();
    }
}
