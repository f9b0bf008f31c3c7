/*
 * Collects a reset code and a new password typed twice, checks on send that the two password
 * entries match, and hands a SendNewPasswordRequest to SendResetCodeController. onCreate must run
 * before anything else: it binds every view field and wires the send, cancel and back buttons,
 * plus a text watcher on each of the three inputs. Each watcher clears the error shown on its own
 * field as soon as that field's text changes, so the mismatch errors set by onClickSend disappear
 * once the user edits. Cancel, the back image button and the home menu item all lead to
 * Navigation.goToLogin.
 */
package br.com.braritor.mpapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.SendResetCodeController;
import br.com.braritor.mpapp.request.SendNewPasswordRequest;

public class ResetCodeActivity extends AbstractActivity {

    /**
     * Created once in onCreate with this activity, then reused for every send.
     */
    private SendResetCodeController controller;

    private EditText FieldCode = null;
    private EditText FieldPassword = null;
    private EditText FieldConfirmPassword = null;
    private Button ButtonSend = null;
    private Button buttonCancel = null;
    private ImageButton bt_go_back=null;
    private TextView LabelWindowTitle=null;

    @Override
    protected int getToLayoutInflate(){
        // Returned to AbstractActivity through this override; the findViewById lookups in onCreate
        // expect their ids to be in this layout.
        return R.layout.activity_password_reset_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.controller = new SendResetCodeController(this);

        this.FieldCode = (EditText)findViewById(R.id.et_reset_password_code);
        this.FieldPassword = (EditText)findViewById(R.id.et_reset_password_password) ;
        this.FieldConfirmPassword = (EditText)findViewById(R.id.et_reset_password_confirm_password) ;
        // The send button's label, like the title and the cancel label, is set in code just below
        // rather than taken from the layout.
        this.ButtonSend = (Button)findViewById(R.id.bt_template_dark_button);
        this.buttonCancel = (Button)findViewById(R.id.btn_cancel);
        this.bt_go_back=(ImageButton)findViewById(R.id.bt_go_back);
        this.LabelWindowTitle =  (TextView)findViewById(R.id.lb_template_page_title);

        this.LabelWindowTitle.setText("Confirmar código");
        this.ButtonSend.setText("Enviar");
        this.buttonCancel.setText("Cancelar");


        this.ButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSend(view);
            }
        });

        this.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCancel(view);
            }
        });

        this.bt_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });

        // Each watcher forwards only onTextChanged; the before and after hooks are left empty.
        this.FieldCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { onCodeTextChanged(charSequence); }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        this.FieldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { onPasswordTextChanged(charSequence); }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        this.FieldConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { onConfirmPasswordTextChanged(charSequence); }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

    }

    /**
     * Does nothing when the base class isEmpty check reports any of the three fields as empty.
     * With all three filled, a mismatch puts an error on both password fields and sends nothing,
     * so "abc1" against "abc2" stays on screen with two errors. The request is built only on an
     * exact, case-sensitive match.
     */
    public void onClickSend(View v){
         if (!isEmpty(FieldCode)
             && !isEmpty(FieldPassword)
             && !isEmpty(FieldConfirmPassword)) {
            if (!FieldPassword.getText().toString().equals(FieldConfirmPassword.getText().toString())) {
                FieldPassword.setError("A confirmação de senha não confere");
                FieldConfirmPassword.setError("A confirmação de senha não confere");
            } else {
                // The confirmation text is not sent; only senha and codigo are filled, each with
                // the raw, untrimmed field text.
                SendNewPasswordRequest request = new SendNewPasswordRequest();
                request.senha = this.FieldPassword.getText().toString();
                request.codigo = this.FieldCode.getText().toString();
                controller.sendRequest(request);
            }
        }
    }

    /**
     * Cancel ignores the view it is given and always returns to login, the same as the back
     * button.
     */
    public void onClickCancel(View v){
        Navigation.goToLogin(this);
    }

    public void onClickBack(View view) {
        Navigation.goToLogin(this);
    }

    /**
     * Clears the error only when one is showing, so ordinary typing leaves the field's error state
     * alone; the typed text itself is not examined.
     */
    public void onCodeTextChanged(CharSequence charSequence){
        if(FieldCode.getError() != null){
            FieldCode.setError(null);
        }
    }

    public void onPasswordTextChanged(CharSequence charSequence){
        if(FieldPassword.getError() != null){
            FieldPassword.setError(null);
        }
    }

    public void onConfirmPasswordTextChanged(CharSequence charSequence){
        if(FieldConfirmPassword.getError() != null){
            FieldConfirmPassword.setError(null);
        }
    }

    /**
     * Only the home item is handled here; any other item goes to the superclass, and its answer is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                Navigation.goToLogin(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
