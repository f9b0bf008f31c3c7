/*
 * Collects the CPF or CNPJ and two phone numbers for a user who came in through Facebook, and
 * sends them as a profile update. onCreate reads the user passed by
 * Navigation.goToCompleteFacebookSignup, caches it in App and wires the buttons. onClickSignup
 * runs validData, builds an UpdateProfileRequest, shows a progress dialog and hands the request to
 * ProfileController. The answer comes back through dismisDialog, which closes the dialog and moves
 * on to home only when the session holds this same user.
 */
package br.com.braritor.mpapp.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.components.MaskedEditText;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.controller.ProfileControllerListener;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.UpdateProfileRequest;
import br.com.braritor.mpapp.util.CPF_CNPJValidator;
import br.com.braritor.mpapp.util.StringUtils;
import br.com.braritor.mpapp.util.Utils;

public class FacebookCompleteActivity extends AbstractActivity implements ProfileControllerListener {
        private ProfileController profileController = null;
        Button ButtonCancel = null;
        Button bt_signup_signup = null;
        /**
         * Wherever a value is checked or sent it is read with getText(true); the plain getText()
         * is used only to test for emptiness in validData.
         */
        private MaskedEditText activity_signup_edittext_cpfcnpj = null;
        private MaskedEditText activity_signup_edittext_phone_home = null;
        private MaskedEditText activity_signup_edittext_phone_office = null;

        /**
         * The required-field errors set by validate go on these input layouts, not on the edit
         * texts.
         */
        private TextInputLayout activity_signup_inputlayout_cpfcnpj = null;
        private TextInputLayout activity_signup_inputlayout_phone_home = null;
        private TextInputLayout activity_signup_inputlayout_phone_office = null;

        /**
         * Set only in onClickSignup; dismisDialog closes it.
         */
        private ProgressDialog progressDialog;

        /**
         * Comes from the "user" extra. Its idUsuario is the id the update is sent for and the one
         * dismisDialog compares with the saved user.
         */
        private User user = null;

        @Override
        protected int getToLayoutInflate() {
                return R.layout.activity_facebook_complete;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                profileController = new ProfileController(this, this);

                // getExtras() is used without a check, so this screen must be started with the
                // "user" extra, as goToCompleteFacebookSignup does.
                user = (User)getIntent().getExtras().getSerializable("user");
                // Not logged in yet: the profile update is sent with this user's session token.
                App.setUserCache(user);

                // Views are looked up only after super.onCreate, which inflates
                // activity_facebook_complete.
                ButtonCancel = (Button)findViewById(R.id.btn_cancel);
                bt_signup_signup = (Button)findViewById(R.id.bt_signup_signup);
                activity_signup_edittext_cpfcnpj = (MaskedEditText)findViewById(R.id.activity_signup_edittext_cpfcnpj);
                activity_signup_edittext_phone_home = (MaskedEditText)findViewById(R.id.activity_signup_edittext_phone_home);
                activity_signup_edittext_phone_office = (MaskedEditText)findViewById(R.id.activity_signup_edittext_phone_office);
                activity_signup_inputlayout_cpfcnpj = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_cpfcnpj);
                activity_signup_inputlayout_phone_home = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_phone_home);
                activity_signup_inputlayout_phone_office = (TextInputLayout)findViewById(R.id.activity_signup_inputlayout_phone_office);

                ButtonCancel.setText("Cancelar");

                ButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                // Goes back to login; CLEAR_TOP finishes this screen and anything
                                // else above login in the stack.
                                Navigation.goToLogin(FacebookCompleteActivity.this);
                        }
                });

                bt_signup_signup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                onClickSignup(view);
                        }
                });
        }

        @Override
        protected void onResume() {
                super.onResume();
        }

        private boolean validData() {
                // The three empty checks run first. The CPF/CNPJ format check below adds to that
                // result and can only turn it false.
                boolean isValidated = validate();

                // An empty field was already flagged by validate, so the format check is skipped
                // for it.
                if (StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj.getText().toString()) == false) {
                        String cpfcnpj = activity_signup_edittext_cpfcnpj.getText(true).toString().trim();
                        if (StringUtils.isNullOrEmpty(activity_signup_edittext_cpfcnpj.getText().toString()) == false) {
                                // The length picks the check: 11 characters go to the CPF
                                // validator, 14 go to the CNPJ one, and any other count, say 12,
                                // shows the generic invalid message.
                                if (cpfcnpj.length() == 11) {
                                        if (CPF_CNPJValidator.isValidCPF(cpfcnpj) == false) {
                                                Utils.showError(this, getString(R.string.error_cpf_invalid));
                                                isValidated = false;
                                        }
                                } else if (cpfcnpj.length() == 14) {
                                        if (CPF_CNPJValidator.isValidCNPJ(cpfcnpj) == false) {
                                                Utils.showError(this, getString(R.string.error_cnpj_invalid));
                                                isValidated = false;
                                        }
                                } else {
                                        Utils.showError(this, getString(R.string.error_cpfcnpj_invalid));
                                        isValidated = false;
                                }
                        } else {
                                Utils.showError(this, getString(R.string.error_cpfcnpj_invalid));
                                isValidated = false;
                        }
                }

                return isValidated;
        }

        private boolean validate() {
                // Each check is stored before the results are combined, so all three run and every
                // empty field gets its error; && on the calls would stop at the first failure.
                boolean cpf = validateInputMaskedEmpty(activity_signup_inputlayout_cpfcnpj);
                boolean phone_res = validateInputMaskedEmpty(activity_signup_inputlayout_phone_home);
                boolean phone_office = validateInputMaskedEmpty(activity_signup_inputlayout_phone_office);

                return cpf && phone_res && phone_office;
        }

        /**
         * Same pattern as validateInputMaskedEmpty, but it reads getText() of the edit text and
         * trims it.
         */
        private boolean validateInputEmpty(TextInputLayout textInputLayout) {
                boolean valid = false;

                if (textInputLayout.getEditText().getText().toString().trim().isEmpty()) {
                        textInputLayout.setError(getString(R.string.msg_field_required));
                        requestFocus(textInputLayout.getEditText());
                } else {
                        textInputLayout.setErrorEnabled(false);
                        valid = true;
                }

                return valid;
        }

        private boolean validateInputMaskedEmpty(TextInputLayout textInputLayout) {
                boolean valid = false;

                MaskedEditText maskedEditText = (MaskedEditText)textInputLayout.getEditText();

                // A layout whose edit text is missing counts as valid, since only a non-null,
                // empty field sets the error. Focus is requested on each empty field, so the last
                // empty field checked ends up focused.
                if (maskedEditText != null && maskedEditText.getText(true).toString().trim().isEmpty()) {
                        textInputLayout.setError(getString(R.string.msg_field_required));
                        requestFocus(textInputLayout.getEditText());
                } else {
                        textInputLayout.setErrorEnabled(false);
                        valid = true;
                }

                return valid;
        }

        private void requestFocus(View view) {
                // The keyboard is forced visible only when the view actually took focus.
                if (view.requestFocus()) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
        }

        public void onClickSignup(View v) {
                if (validData()) {
                        UpdateProfileRequest request = new UpdateProfileRequest();
                        // The request uses cpf only when the digits, read as validData checks them,
                        // are exactly 11. Every other length is sent as cnpj.
                        if (activity_signup_edittext_cpfcnpj.getText(true).toString().length() == 11) {
                                // For example, 11 characters fill cpf and leave cnpj unset, while
                                // 14 characters fill cnpj.
                                request.cpf = activity_signup_edittext_cpfcnpj.getText(true).toString();
                        } else {
                                request.cnpj = activity_signup_edittext_cpfcnpj.getText(true).toString();
                        }

                        // Both phones are sent as read with getText(true); validate has already
                        // required both to be non-empty.
                        request.fonePessoal = activity_signup_edittext_phone_home.getText(true).toString();
                        request.foneComercial = activity_signup_edittext_phone_office.getText(true).toString();

                        // The dialog stays until dismisDialog runs.
                        progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.message_login));

                        // Sends the update for user.idUsuario with the FACEBOOK login type and the
                        // user object; the outcome comes back through dismisDialog.
                        profileController.sendProfileUpdateRequest(user.idUsuario, request, EnumLoginType.FACEBOOK, user);
                }
        }

        @Override
        public void dismisDialog() {
                progressDialog.dismiss();

                // Home only once this user is saved as completed; after an error the form stays.
                User saved = SessionHelper.getSavedUser(this);
                if (saved != null && saved.idUsuario == user.idUsuario) {
                        Navigation.goToHome(this);
                }
        }
}
