/*
 * Builds the account menu and a name-editing dialog. getMenuView inflates the menu, fills in the
 * name from the saved user and loads the local profile photo as a circle. It wires the avatar to
 * the ProfileController's photo action, the two profile buttons to new profile-form dialogs, and
 * About to the caller's listener. EditNameDialog prefills the saved name and reports the trimmed
 * new one to its ProfileDialogListener.
 */
package br.com.braritor.mpapp.helpers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.ProfileController;
import br.com.braritor.mpapp.fragment.UpdateProfileFragment;
import br.com.braritor.mpapp.fragment.UpdateProfileFragment2;
import br.com.braritor.mpapp.interfaces.ProfileDialogListener;
import br.com.braritor.mpapp.model.User;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The account menu: the user's name and photo, the two profile forms and About.
 */
public class MenuHelper {

    /**
     * Without a listener the About entry is hidden.
     */
    public static View getMenuView(Context context, final AppCompatActivity activity, LayoutInflater inflater, final ProfileController profileController, final MenuHelperListener listener) {
        // Inflated with no parent, so the XML root's layout params are dropped and the caller
        // places the returned view.
        View view = inflater.inflate(R.layout.layout_menu, null, false);
        // Null when nobody is logged in, and the name label is then left empty.
        User user = SessionHelper.getSavedUser(context);

        ((TextView) view.findViewById(R.id.lb_profile_username)).setText(user != null ? user.nome : "");

        ImageView avatar = (ImageView) view.findViewById(R.id.img_profile_avatar);
        // The controller keeps this view in a public field, and each call to getMenuView replaces
        // it with the newest avatar.
        profileController.avatarImageView = avatar;
        // The photo loads only from a local file that exists; otherwise the layout's own image
        // stays.
        if (App.localProfileImage != null && App.localProfileImage.exists()) {
            Glide.with(context).load(App.localProfileImage).bitmapTransform(new CropCircleTransformation(context)).into(avatar);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profileController.onClickAddPhoto();
            }
        });

        view.findViewById(R.id.bt_menu_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog instance and shows it under a fixed tag.
                new UpdateProfileFragment().show(activity.getSupportFragmentManager(), "update_profile");
            }
        });
        view.findViewById(R.id.bt_menu_profile_step2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateProfileFragment2().show(activity.getSupportFragmentManager(), "update_profile_step2");
            }
        });

        View about = view.findViewById(R.id.bt_menu_about);
        if (listener == null) {
            // A gone view takes no taps, so the handler below is reached only when a listener was
            // given.
            about.setVisibility(View.GONE);
        }
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAboutButtonClick();
            }
        });
        return view;
    }

    /**
     * Asks for a new name and hands it to the listener.
     */
    public static class EditNameDialog extends DialogFragment {

        /**
         * Optional: when it is unset, the save button closes the dialog and the typed name is
         * dropped.
         */
        private ProfileDialogListener listener;

        public void setListener(ProfileDialogListener listener) {
            this.listener = listener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_edit_name, container, false);
            final EditText name = (EditText) view.findViewById(R.id.et_edit_name);
            User user = SessionHelper.getSavedUser(getContext());
            if (user != null) {
                // Prefilled from the saved user; with nobody logged in the field starts blank.
                name.setText(user.nome);
            }
            view.findViewById(R.id.bt_edit_name_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The name is trimmed but not checked, so an empty string can reach the
                        // listener.
                        listener.onNameChange(name.getText().toString().trim());
                    }
                    dismiss();
                }
            });
            view.findViewById(R.id.bt_edit_name_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return view;
        }
    }
}
