/*
 * Builds the account screen by inflating a frame and adding to it the menu view that MenuHelper
 * builds around a ProfileController owned by this fragment. The edit-name icon in that view opens
 * an EditNameDialog whose listener is this fragment, so name edits come back through onNameChange.
 * onNameChange updates the label and sends a profile update for the saved user. Image-chooser
 * results returned to this fragment are forwarded to the same controller. The controller and the
 * label are set in onCreateView, so these callbacks depend on it having run first.
 */
package br.com.braritor.mpapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.application.AppContext;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.controller.ProfileControllerListener;
import br.com.braritor.mpapp.helpers.MenuHelper;
import br.com.braritor.mpapp.helpers.MenuHelperListener;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.interfaces.ProfileDialogListener;
import br.com.braritor.mpapp.model.User;
import br.com.braritor.mpapp.model.enums.EnumLoginType;
import br.com.braritor.mpapp.request.UpdateProfileRequest;
import br.com.braritor.mpapp.util.ImageChooser;

public class AccountFragment extends Fragment implements ProfileControllerListener, ProfileDialogListener {
    private FrameLayout fragmentContainerLayout;

    private AppContext appContext = null;
    private TextView LabelUserName = null;
    private ProfileController profileController = null;

    /**
     * public constructor
     */
    public AccountFragment() {

    }

    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        fragmentContainerLayout = (FrameLayout) view.findViewById(R.id.account_container_fragment);
        // Created before MenuHelper.getMenuView because the menu view is built around this
        // controller, and this fragment receives the controller's callbacks.
        this.profileController = new ProfileController(getContext(), this);

        appContext = AppContext.getInstance(getContext());

        // The host activity must be an AppCompatActivity that also implements MenuHelperListener,
        // or these casts throw ClassCastException.
        View menuHelper = MenuHelper.getMenuView(getContext(), (AppCompatActivity)getActivity(), inflater, this.profileController, (MenuHelperListener)getActivity());

        ImageView ButtonEditName = (ImageView)menuHelper.findViewById(R.id.img_profile_edit_nome);
        ButtonEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an instance of the dialog fragment and show it
                FragmentManager fm = getActivity().getSupportFragmentManager();
                MenuHelper.EditNameDialog editNameDialog = new MenuHelper.EditNameDialog();
                editNameDialog.setListener(AccountFragment.this);
                editNameDialog.show(fm, "fragment_edit_name");
            }
        });
        // Kept so that onNameChange can show the new name at once, before any response to the
        // update request.
        LabelUserName = (TextView)menuHelper.findViewById(R.id.lb_profile_username);

        fragmentContainerLayout.addView(menuHelper);

        return view;
    }

    @Override
    public void onNameChange(String inputText) {
        // An empty entry is ignored. A non-empty entry updates the label even when no user is
        // saved, and in that case no request is sent.
        if(inputText.length() > 0) {
            this.LabelUserName.setText(inputText);
            UpdateProfileRequest request = new UpdateProfileRequest();
            request.nome = inputText;
            User user = SessionHelper.getSavedUser(getContext());
            if(user != null) {
                profileController.sendProfileUpdateRequest(user.idUsuario, request, EnumLoginType.NORMAL, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for ImageChooser.REQUEST_CODE is passed on; cancelled results
        // and other request codes are dropped.
        if (requestCode == ImageChooser.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            profileController.setAvatarFromCameraResult(data);
        }
    }

    @Override
    public void dismisDialog() {

    }
}
