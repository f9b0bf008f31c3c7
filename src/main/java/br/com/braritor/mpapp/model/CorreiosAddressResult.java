/*
 * Plain holder of the five address strings passed to AddressListener.onAddress.
 */
package br.com.braritor.mpapp.model;

public class CorreiosAddressResult {

    public String cidade;
    public String logradouro;
    public String estado;
    public String complemento;
    public String bairro;

}
