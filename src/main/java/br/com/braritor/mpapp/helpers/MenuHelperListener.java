/*
 * Callback the account menu uses for a tap on its About entry.
 */
package br.com.braritor.mpapp.helpers;

public interface MenuHelperListener {
    void onAboutButtonClick();
}
