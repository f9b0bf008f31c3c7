/*
 * Callback interface that reports a dialog's chosen value, or its dismissal, keyed by dialog
 * class.
 */
package br.com.braritor.mpapp.interfaces;

public interface DialogSelectionListener {

    void onDialogSelection(Class dialogClass, Object selection);
    void onDialogDismiss(Class dialogClass);
}
