/*
 * Reply to GET servicos, with the JSON array servicos mapped to Service objects.
 */
package br.com.braritor.mpapp.responses;

import br.com.braritor.mpapp.model.Service;

public class ListServiceResponse {
    public Service[] servicos;
}
