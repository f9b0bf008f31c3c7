/*
 * Lets ProfileController close the caller's dialog when a profile update finishes or fails.
 */
package br.com.braritor.mpapp.controller;

public interface ProfileControllerListener {

    public void dismisDialog();

}
