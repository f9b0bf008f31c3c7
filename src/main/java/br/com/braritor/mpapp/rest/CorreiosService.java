/*
 * Retrofit interface for the Correios CEP lookup, where the CEP fills the path segment after cep/.
 */
package br.com.braritor.mpapp.rest;

import br.com.braritor.mpapp.model.CorreiosAddressResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The Correios CEP lookup.
 */
public interface CorreiosService {

    @GET("cep/{cep}")
    Call<CorreiosAddressResult> getAddressFromCep(@Path("cep") String cep);
}
