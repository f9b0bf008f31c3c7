/*
 * Agenda reply holding the slots for one professional, with the horarios array mapped to Horario
 * objects.
 */
package br.com.braritor.mpapp.responses;

import br.com.braritor.mpapp.model.Horario;

public class AgendaResponse {
    public Horario[] horarios;
}
