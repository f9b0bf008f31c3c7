/*
 * User account record with profile, address, contact and login fields, made Serializable so it can
 * be stored or passed whole. As an IPerson it exposes nome as its name and 0 as its photo, unlike
 * Professional, which keeps a real int photo.
 */
package br.com.braritor.mpapp.model;

import br.com.braritor.mpapp.interfaces.IPerson;

import java.io.Serializable;

public class User implements IPerson, Serializable {

    public int idUsuario;
    public String nome;
    public String email;
    public String dataNascimento;
    public String foto;
    public String cpf;
    public int flagFacebook;
    public String logradouro;
    public String numero;
    public String complemento;
    public String cidade;
    public String estado;
    public String dataCadastro;
    public String dataAlteracao;
    public String sessionToken;
    public int idLogin;
    public String idFacebook;
    public String tokenFacebook;
    public String emailFacebook;
    public String fonePessoal;
    public String foneComercial;
    public int admin;
    public String bairro;
    public String cep;
    public String cnpj;

    /**
     * This is a boxed Boolean, so it can be null when unset, and unboxing it in a condition would
     * then throw.
     */
    public Boolean myself;


    @Override
    public String getName() {
        return nome;
    }

    @Override
    public int getPhoto() {
        return 0;
    }
}
