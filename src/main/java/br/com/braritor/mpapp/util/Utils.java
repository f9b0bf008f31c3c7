/*
 * Shared UI and formatting helpers: alert dialogs through AlertUtils or an AlertDialog that opens
 * a screen on OK, a connectivity check, drawable tinting, and conversion of the server's date and
 * time texts into display forms.
 */
package br.com.braritor.mpapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Pair;

import br.com.braritor.mpapp.util.alerts.AlertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Utils {

    public static void showError(Context context, String message) {
        AlertUtils.presentAlert(context, "Erro", message);
    }

    public static void showAlert(Context context, String message) {
        // A null title gives a dialog with only the message and OK.
        AlertUtils.presentAlert(context, null, message);
    }

    /**
     * OK opens the given screen.
     */
    public static void showAlertAndNavigate(final Activity activity, String message, final Class<?> screen) {
        // Not cancelable, so back or a tap outside cannot dismiss it; OK is the only way out, and
        // it starts screen over this activity without finishing it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, screen));
                    }
                })
                .show();
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Tints the shared state of each drawable, so every later use of it shows the colour.
     */
    public static void tintDrawables(Context context, int color, int[] ids) {
        for (int id : ids) {
            ContextCompat.getDrawable(context, id).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static String digit2(int value) {
        // Pads to two digits: 7 gives "07", while 123 stays "123".
        return String.format("%02d", value);
    }

    /**
     * The server's yyyy-MM-dd as dd/MM/yyyy; any other text is returned as it is.
     */
    public static String humanDate(String date) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient, so a month 13 or a day 32 fails to parse instead of rolling over, and the
        // text comes back unchanged.
        server.setLenient(false);
        try {
            return new SimpleDateFormat("dd/MM/yyyy").format(server.parse(date));
        } catch (ParseException | NullPointerException e) {
            // parse throws NullPointerException on null, so a null input is returned as null.
            return date;
        }
    }

    /**
     * The server's HH:mm:ss as HH:mm.
     */
    public static String humanHour(String hour) {
        // Text of five characters or fewer, and null, is returned untouched; "10:30:00" becomes
        // "10:30".
        if (hour != null && hour.length() > 5) {
            return hour.substring(0, 5);
        }
        return hour;
    }

    /**
     * Hour and minute of an "HH:mm" or "HH:mm:ss" text.
     */
    public static Pair<Integer, Integer> getHourMinutePair(String hour) {
        // A text without a colon throws ArrayIndexOutOfBoundsException and a non-numeric part
        // NumberFormatException; any seconds are ignored.
        String[] parts = hour.split(":");
        return new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }
}
