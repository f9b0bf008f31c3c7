/*
 * A full-screen dialog that lets the user edit name, CPF and email. The fields are prefilled from
 * the user saved in the session. Save copies the three texts into an UpdateProfileRequest, sends
 * it through ProfileController under that user's id and closes the dialog without waiting for an
 * answer; Cancel only closes it.
 */
package br.com.braritor.mpapp.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.UpdateProfileRequest;

public class UpdateProfileFragment extends DialogFragment{

    private Button ButtonAccept = null;
    private Button buttonCancel = null;

    private EditText FieldName = null;
    private EditText FieldCPF = null;
    private EditText FieldEmail = null;

    /**
     * Public no-argument constructor the framework needs to recreate the dialog.
     */
    public UpdateProfileFragment(){ }

    @Override
    public void onStart () {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog can be null when the fragment is not shown as a dialog, hence the check.
        if (dialog != null) {
            // Stretches the window over the whole screen and gives it a transparent colour of
            // zero, so only the layout's own background shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public View onCreateView (
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View layout = inflater.inflate(R.layout.fragment_update_profile, container, false);

        ButtonAccept = (Button) layout.findViewById(R.id.bt_template_dark_button);
        buttonCancel = (Button) layout.findViewById(R.id.btn_cancel);

        FieldName  = (EditText) layout.findViewById(R.id.et_profile_name);
        FieldCPF   = (EditText) layout.findViewById(R.id.et_profile_cpf);
        FieldEmail = (EditText) layout.findViewById(R.id.et_profile_email);

        ButtonAccept.setText("Salvar");
        buttonCancel.setText("Cancelar");

        // With no saved user the fields stay empty, and saving sends nothing.
        final User user = SessionHelper.getSavedUser(getContext());
        if (user != null) {
            FieldName .setText(user.nome);
            FieldCPF  .setText(user.cpf);
            FieldEmail.setText(user.email);
        }

        ButtonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller receives a newly created AccountFragment as its listener, so any
                // callback goes to that new instance rather than to a fragment on screen.
                ProfileController controller = new ProfileController(getContext(), new AccountFragment());
                UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();

                // Texts are sent as typed, with no trimming or validation.
                updateProfileRequest.email = FieldEmail.getText().toString();
                updateProfileRequest.cpf   = FieldCPF.getText().toString();
                updateProfileRequest.nome = FieldName.getText().toString();

                if (user != null) {
                    // Sends the saved user's id with the NORMAL login type and null as the last
                    // argument.
                    controller.sendProfileUpdateRequest(user.idUsuario, updateProfileRequest, EnumLoginType.NORMAL, null);
                }

                // Dismisses right after sending, so the dialog never waits for the result.
                dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return layout;
    }
}
