/*
 * Receives the service list from ListServicesController, or null when the response has none.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.model.Service;

import java.util.List;

public interface ListServicesControllerListener {
    void onGetServices(List<Service> services);
}
