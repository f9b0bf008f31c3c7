/*
 * Screen where the user types a code to confirm signup. onClickSend requires a non-empty field,
 * shows a progress dialog and passes the code to SendSignupCodeController together with a fixed
 * second string. dismissProgressDialog closes that dialog, and the back button returns to login.
 */
package br.com.braritor.mpapp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.SendSignupCodeController;

public class InputSignupCodeActivity extends AbstractActivity {

        private ProgressDialog progressDialog;
        private EditText FieldCode = null;
        private Button ButtonSend = null;
        private TextView LabelWindowTitle = null;
        private ImageButton bt_go_back = null;

        private SendSignupCodeController controller;

        @Override
        protected int getToLayoutInflate() {
                return R.layout.activity_input_signup_code;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Views are looked up after super.onCreate, which inflates
                // activity_input_signup_code; the title and button label are set in code.
                FieldCode = (EditText)findViewById(R.id.et_reset_password_code);
                ButtonSend = (Button)findViewById(R.id.bt_template_dark_button);
                LabelWindowTitle = (TextView)findViewById(R.id.lb_template_page_title);
                bt_go_back = (ImageButton)findViewById(R.id.bt_go_back);

                LabelWindowTitle.setText("Confirmar Cadastro");
                controller = new SendSignupCodeController(this);


                ButtonSend.setText("Enviar");

                ButtonSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                onClickSend(view);
                        }
                });

                bt_go_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                onClickBack(view);
                        }
                });
        }

        public void onClickSend(View v) {
                // isEmpty returns true and marks the field when nothing was typed, so the request
                // is sent only for a non-empty code.
                if (isEmpty(FieldCode)==false) {
                        progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.verifying_code));

                        controller.sendRequest(FieldCode.getText().toString(), "1234567890");
                }
        }

        /**
         * Public so code outside the activity can close the dialog that onClickSend opened.
         */
        public void dismissProgressDialog() {
                progressDialog.dismiss();
        }
        public void onClickBack(View view) {
            // Because goToLogin uses CLEAR_TOP, this screen is finished if LoginActivity is lower
            // in the stack.
            Navigation.goToLogin(InputSignupCodeActivity.this);
        }
}
