/*
 * Common view of a person as a display name plus an int photo.
 */
package br.com.braritor.mpapp.interfaces;

public interface IPerson {
    String getName();
    int getPhoto();
}
