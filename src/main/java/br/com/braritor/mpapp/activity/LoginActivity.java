/*
 * Runs the login screen, offering two ways to log in. The email and password path goes through
 * onClickLogin, which opens a progress dialog and passes a LoginRequest to a new LoginController.
 * The caller later closes that dialog with dismissProgressDialog. The Facebook path registers a
 * FacebookLoginCallback on the shared callbackManager in onCreate, and onActivityResult passes
 * each result back to that manager. Both paths send the same idOneSignal value.
 */
package br.com.braritor.mpapp.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.LoginController;
import br.com.braritor.mpapp.fragment.RecoverPasswordFragment;
import br.com.braritor.mpapp.request.LoginRequest;
import br.com.braritor.mpapp.util.FacebookLoginCallback;
import br.com.braritor.mpapp.util.UIUtils;
import br.com.braritor.mpapp.util.Utils;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.orhanobut.logger.Logger;

import java.util.Arrays;

public class LoginActivity extends AbstractActivity {
    /**
     * Created in onCreate and used in two places: the Facebook button reports through it, and
     * onActivityResult feeds it results. It stays null until onCreate runs.
     */
    private CallbackManager callbackManager = null;
    /**
     * Each login attempt replaces this with a new dialog, so dismissProgressDialog only closes the
     * latest one.
     */
    private ProgressDialog progressDialog = null;

    private AppCompatEditText FieldEmail = null, FieldPassword = null;
    private Button ButtonLogin = null, ButtonForgotPass = null, ButtonSignup = null;
    private ImageView ImageTogglePass = null;
    private AlertDialog.Builder sendDialogBuilder;

    /**
     * Passed unchanged both to the Facebook callback and to every LoginRequest, so the two login
     * paths send the same value.
     */
    String idOneSignal = "ONESIGNAL_APP_ID_PLACEHOLDER";



    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        Logger.init("TEST").hideThreadInfo();
        // The Facebook SDK is initialised before super.onCreate, so it is ready before any view,
        // including the Facebook LoginButton, is looked up below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        // These lookups come after super.onCreate. They use ids from activity_login, the layout
        // named by getToLayoutInflate.
        FieldEmail = (AppCompatEditText) findViewById(R.id.et_login_email);
        FieldPassword = (AppCompatEditText) findViewById(R.id.et_login_pass);
        ButtonLogin = (Button) findViewById(R.id.bt_login_login);
        ButtonForgotPass = (Button) findViewById(R.id.bt_login_forgot);
        ButtonSignup = (Button) findViewById(R.id.bt_login_sign_up);
        ImageTogglePass = (ImageView) findViewById(R.id.img_login_toggle_password);


        if (Build.VERSION.SDK_INT >= 21) {
        }

        //botao de login pelo facebook
        LoginButton loginButton = (LoginButton) findViewById(R.id.facebook_login_button);

        //inicializa o gerenciador de callbacks
        callbackManager = CallbackManager.Factory.create();

        //definindo algumas permissoes que serao requisitadas ao usuario do facebook
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
        // Registering here means results from this button reach FacebookLoginCallback only after
        // onActivityResult passes them to callbackManager.
        loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this, idOneSignal));

        ImageTogglePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The else branch sets the visible type, so this detects the visible state and
                // masks again. Any other type, including the layout's starting one, makes the tap
                // reveal the password.
                if (FieldPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    FieldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else {
                    FieldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Moves the cursor to the end of the text, so the user keeps typing where they
                // left off after the type change.
                FieldPassword.setSelection(FieldPassword.getText().length());
            }
        });

        // Lets the keyboard's Send key submit the form the same way the login button does.
        FieldPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A Send press while a request is still pending does not start a second login.
                    // In that case, and when there is no connection, the method returns false, so
                    // the system handles the key as usual. It returns true only when a login was
                    // started.
                    if (!hasPendingRequest()) {
                        if (!Utils.isConnectionAvailable(v.getContext())) {
                            Utils.showError(v.getContext(), getString(R.string.no_internet_connection_detected));
                        } else {
                            // A null view is passed because the action comes from the keyboard,
                            // not from a clicked button.
                            onClickLogin(null);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        UIUtils.setupKeyboardDismiss(FieldEmail);
        UIUtils.setupKeyboardDismiss(FieldPassword);

        // OR-ing in the underline flag keeps the paint flags the buttons already had.
        ButtonForgotPass.setPaintFlags(ButtonForgotPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ButtonSignup.setPaintFlags(ButtonSignup.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ButtonSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.goToSignup(LoginActivity.this);
            }
        });
        ButtonForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecoverPasswordFragment newFragment = new RecoverPasswordFragment();
                newFragment.show(getFragmentManager(), "recover");
            }
        });
        ButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLogin(view);
            }
        });
    }

    //caso tenha sido utilizada uma activity especial para login, devemos repassar este resultado para o callbackManager
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the result of a Facebook login that opened another activity
        // would never reach FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getToLayoutInflate() {
        return R.layout.activity_login;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes a View so it has the click-handler signature. The forgot button's own listener, set in
     * onCreate, opens RecoverPasswordFragment instead of calling this.
     */
    public void onClickForgotPassword(View view) {
        Navigation.goToForgotPassword(this);
    }

    public void dismissProgressDialog() {
        // The check is needed because the dialog exists only after the first login attempt.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reads both fields as they are at the moment of the call and does no checks of its own. Each
     * call builds a new dialog, a new controller and a new request. The view is null when this is
     * called from the keyboard's Send action.
     */
    private void onClickLogin(View view) {
        hideSoftKeyboard(view);
        progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.message_login));
        LoginController controller = new LoginController(this);
        LoginRequest request = new LoginRequest(FieldEmail.getText().toString(), FieldPassword.getText().toString(), idOneSignal);
        controller.sendRequest(request);
    }
}
