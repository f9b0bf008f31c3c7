/*
 * Small view helpers: showing a DialogFragment on an activity, hiding the soft keyboard when a
 * field loses focus, and building text whose tail starts another screen when tapped.
 */
package br.com.braritor.mpapp.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.braritor.mpapp.activity.AbstractActivity;

public class UIUtils {

    public static void showDialogFragment(AbstractActivity activity, DialogFragment dialogFragment) {
        // The tag is the fragment class's simple name, so dialogs of one class share a tag.
        dialogFragment.show(activity.getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * Hides the keyboard when the field loses focus.
     */
    public static void setupKeyboardDismiss(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The view's own context supplies the input method service, and its window
                    // token tells which window's keyboard to hide.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * The text with a link from the first occurrence of from to its end; the link opens screen.
     */
    public static SpannableString getClickableSpan(final Context context, String text, String from, final Class<?> screen) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(new Intent(context, screen));
            }
        }, text.indexOf(from), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
