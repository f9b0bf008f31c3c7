/*
 * Shows a label reading "Versão", followed by the build's version name and, in parentheses, its
 * version code, both taken from BuildConfig.
 */
package br.com.braritor.mpapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.braritor.mpapp.BuildConfig;
import br.com.braritor.mpapp.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.lb_about_version)).setText("Versão " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
        return view;
    }
}
