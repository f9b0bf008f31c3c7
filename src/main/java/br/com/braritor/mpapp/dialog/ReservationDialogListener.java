/*
 * Callbacks that ReservationDialog fires when its dialog is accepted or cancelled.
 */
package br.com.braritor.mpapp.dialog;

public interface ReservationDialogListener {
    void positiveButtonClick();
    void negativeButtonClick();
}
