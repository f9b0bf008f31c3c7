/*
 * Login reply, holding the user and a token, shared by both login calls.
 */
package br.com.braritor.mpapp.responses;

import br.com.braritor.mpapp.model.User;

public class LoginResponse {
    public User usuario;
    public String token;
}
