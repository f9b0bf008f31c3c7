/*
 * Body of the sign-up POST; fields left null are omitted by Gson.
 */
package br.com.braritor.mpapp.request;

public class SignupRequest {
    public String nome;
    public String email;
    public String senha;
    public String idOneSignal;
    public String dataNascimento;
    public String cpf;
    public String cnpj;
    public String fonePessoal;
    public String foneComercial;
}
