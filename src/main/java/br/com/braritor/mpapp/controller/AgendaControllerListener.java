/*
 * Callbacks through which AgendaController reports professionals, agenda time slots and
 * reservation create and delete results; onGetAgenda receives null after an HTTP error.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.model.Horario;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.request.CreateReservationRequest;

import java.util.List;

public interface AgendaControllerListener {
    void onGetProfessionals(List<Professional> list);
    void onGetAgenda(List<Horario> list);
    void onCreateReservation(CreateReservationRequest request);
    void onCreateReservationError();
    void onDeleteReservation(int id);
    void onDeleteReservationError();
}
