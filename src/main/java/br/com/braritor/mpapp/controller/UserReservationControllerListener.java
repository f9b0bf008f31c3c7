/*
 * Receives the reservation list that UserReservationsController loads from a successful response.
 */
package br.com.braritor.mpapp.controller;

import br.com.braritor.mpapp.model.Reservation;

import java.util.ArrayList;

public interface UserReservationControllerListener {

    void onGetReservations(ArrayList<Reservation> reservations);

}
