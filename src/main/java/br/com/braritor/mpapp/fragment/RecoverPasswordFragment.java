/*
 * A framework (not support-library) dialog with one e-mail field. A blank entry is flagged in
 * place. Otherwise the trimmed address goes to a ForgotPasswordController and the dialog closes.
 */
package br.com.braritor.mpapp.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.controller.ForgotPasswordController;
import br.com.braritor.mpapp.request.ForgotPasswordRequest;

/**
 * Asks for the e-mail that the password reset code goes to.
 */
public class RecoverPasswordFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is set only when this fragment is shown as a dialog, so it must not be
        // embedded in a layout.
        getDialog().setTitle("Esqueci minha senha");
        View view = inflater.inflate(R.layout.dialog_recover_password, container, false);
        final EditText email = (EditText) view.findViewById(R.id.et_recover_email);
        view.findViewById(R.id.bt_recover_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is only whitespace counts as empty, and nothing is sent.
                if (email.getText().toString().trim().isEmpty()) {
                    email.setError("Campo obrigatório!");
                } else {
                    // The host activity must be a LoginActivity or this cast throws. The dialog
                    // closes right after the request is sent, without waiting for its result.
                    new ForgotPasswordController((LoginActivity) getActivity()).sendRequest(new ForgotPasswordRequest(email.getText().toString().trim()));
                    dismiss();
                }
            }
        });
        return view;
    }
}
