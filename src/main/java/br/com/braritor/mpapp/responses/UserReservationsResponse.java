/*
 * Reply to GET agendamentos, with the user's bookings under agendamentos.
 */
package br.com.braritor.mpapp.responses;

import br.com.braritor.mpapp.model.Reservation;

import java.util.ArrayList;

public class UserReservationsResponse {
    public ArrayList<Reservation> agendamentos;
}
