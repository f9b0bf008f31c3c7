/*
 * Body of the forgot-password POST, holding the trimmed e-mail.
 */
package br.com.braritor.mpapp.request;

public class ForgotPasswordRequest {
    public String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }
}
