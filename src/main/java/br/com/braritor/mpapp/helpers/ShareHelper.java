/*
 * Inflates the invite page, whose button opens the system share chooser with the invite text from
 * resources.
 */
package br.com.braritor.mpapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import br.com.braritor.mpapp.R;

/**
 * The invite page.
 */
public class ShareHelper {

    public static View getShareView(Context context, final Activity activity, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_share, null, false);
        view.findViewById(R.id.bt_share_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain offers the invite to any app that takes plain text.
                // The chooser, titled Convidar, lets the user pick an app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_invite_text));
                activity.startActivity(Intent.createChooser(intent, "Convidar"));
            }
        });
        return view;
    }
}
