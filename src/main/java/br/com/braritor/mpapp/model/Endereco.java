/*
 * Plain public-field address record that, unlike CorreiosAddressResult, also carries numero and
 * cep.
 */
package br.com.braritor.mpapp.model;

public class Endereco {

    public String logradouro;
    public String estado;
    public String numero;
    public String complemento;
    public String bairro;
    public String cidade;
    public String cep;
}
