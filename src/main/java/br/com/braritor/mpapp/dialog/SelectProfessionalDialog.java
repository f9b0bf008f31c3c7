/*
 * Shows a dialog with no title and one tappable row per professional, read back from the fragment
 * arguments each time the view is created. Each row carries its Professional as the view tag,
 * along with a name label and a circle-cropped avatar loaded through Glide. Tapping a row passes
 * that professional to the host MainActivity's onProfessionalSelected and then dismisses the
 * dialog.
 */
package br.com.braritor.mpapp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.activity.MainActivity;
import br.com.braritor.mpapp.model.Professional;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SelectProfessionalDialog extends DialogFragment {

    List<Professional> professionalList;

    /**
     * professionalList must be non-null; an empty list yields an empty dialog. It is kept in the
     * arguments, so a dialog recreated by the system lists the same professionals.
     */
    public static SelectProfessionalDialog newInstance(List<Professional> professionalList) {
        SelectProfessionalDialog frag = new SelectProfessionalDialog();
        Bundle args = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the given List is copied into a new one,
        // and later changes to the caller's list do not reach the dialog.
        args.putParcelableArrayList("professionalList", new ArrayList<>(professionalList));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before any content is set, which is why this
        // happens here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.dialog_professional_list, container);
        professionalList = getArguments().getParcelableArrayList("professionalList");

        LinearLayout professionalContainer = (LinearLayout)view.findViewById(R.id.container_dialog_select_professional);
         LayoutInflater inflator = LayoutInflater.from(getActivity().getBaseContext());
        //inflate each card
        for (Professional professional: professionalList) {
            // Inflated without attaching, then added to the container only once its text, image
            // and listener are set.
            View itemView = inflator.inflate(R.layout.professional_list_item, null, false);
            itemView.setTag(professional);
            TextView txt = (TextView) itemView.findViewById(R.id.lb_professional_name);
            ImageView avatar = (ImageView) itemView.findViewById(R.id.img_professional_avatar);
            txt.setText(professional.getName());
            // Each row picks one of two drawables at random: Math.random() above 0.5 gives
            // perfil_prof2, otherwise perfil_prof3. A professional's avatar can therefore change
            // whenever the view is rebuilt.
            int id = (Math.random() > 0.5) ? R.drawable.perfil_prof2 : R.drawable.perfil_prof3;
            Glide.with(this).load(id)
                    .centerCrop()
                    .bitmapTransform(new CropCircleTransformation(getActivity()))
                    .into(avatar);

            //Set Listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity activity = (MainActivity) getActivity();
                    // Reads the professional from the clicked view's tag rather than from the loop
                    // variable. A host of any type other than MainActivity throws
                    // ClassCastException at this cast.
                    activity.onProfessionalSelected((Professional)view.getTag());
                    dismiss();
                }
            });


            professionalContainer.addView(itemView);

        }

        return view;
    }

}
