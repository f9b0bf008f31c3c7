/*
 * Body of the new-password POST, holding the reset code and the new senha.
 */
package br.com.braritor.mpapp.request;

public class SendNewPasswordRequest {
    public String codigo;
    public String senha;
}
