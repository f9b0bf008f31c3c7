/*
 * Body of the e-mail login POST, holding the e-mail, the senha and the OneSignal id.
 */
package br.com.braritor.mpapp.request;

public class LoginRequest {
    public String email;
    public String senha;
    public String idOneSignal;

    public LoginRequest(String email, String senha, String idOneSignal) {
        this.email = email;
        this.senha = senha;
        this.idOneSignal = idOneSignal;
    }
}
