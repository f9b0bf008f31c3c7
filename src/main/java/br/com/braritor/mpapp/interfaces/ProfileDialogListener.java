/*
 * Callback interface that is handed a changed name string through onNameChange.
 */
package br.com.braritor.mpapp.interfaces;

public interface ProfileDialogListener {

    void onNameChange(String name);
}
