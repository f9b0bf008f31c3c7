/*
 * Builds a text watcher that starts an address lookup through the given controller.
 */
package br.com.braritor.mpapp.helpers;

import android.text.Editable;
import android.text.TextWatcher;

import br.com.braritor.mpapp.controller.CorreiosGetAddressController;

public class CEPHelper {

    /**
     * Looks the CEP up once the field holds its 8 digits.
     */
    public static TextWatcher getTextWatcher(final CorreiosGetAddressController controller) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Non-digits are stripped, so a masked CEP with a hyphen still counts as its 8
                // digits.
                String cep = s.toString().replaceAll("\\D", "");
                // A request goes out on every text change that leaves exactly 8 digits, so any
                // further edit to a full field starts another lookup.
                if (cep.length() == 8) {
                    controller.sendRequest(cep);
                }
            }
        };
    }
}
