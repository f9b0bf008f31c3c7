/*
 * Shows a dialog with an optional title, the message and an OK button whose null listener just
 * dismisses it.
 */
package br.com.braritor.mpapp.util.alerts;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class AlertUtils {

    public static void presentAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
