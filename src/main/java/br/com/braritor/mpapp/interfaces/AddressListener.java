/*
 * Callback interface that receives one address lookup result as a CorreiosAddressResult.
 */
package br.com.braritor.mpapp.interfaces;

import br.com.braritor.mpapp.model.CorreiosAddressResult;

public interface AddressListener {
    void onAddress(CorreiosAddressResult address);
}
