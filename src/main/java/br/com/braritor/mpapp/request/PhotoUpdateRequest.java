/*
 * Body of the profile-photo PUT, where foto holds the photo as a string.
 */
package br.com.braritor.mpapp.request;

public class PhotoUpdateRequest {
    public String foto;

    public PhotoUpdateRequest(String foto) {
        this.foto = foto;
    }
}
