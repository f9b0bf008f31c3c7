package br.com.braritor.mpapp.request;

/**
 * Only the fields that are set are sent: Gson leaves out nulls.
 */
public class UpdateProfileRequest {
    public String nome;
    public String email;
    public String dataNascimento;
    public String cpf;
    public String cnpj;
    public String fonePessoal;
    public String foneComercial;
    public String cep;
    public String logradouro;
    public String numero;
    public String complemento;
    public String bairro;
    public String cidade;
    public String estado;
}
