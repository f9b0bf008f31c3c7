/*
 * Holds the data for a reservation dialog in one of two modes, create or view, chosen by which
 * newInstance overload builds it. The create overload takes the display strings directly. The view
 * overload copies them out of a Reservation and also keeps that reservation and its id.
 * onCreateView inflates the confirm-reservation layout and sets the dialog title only in create
 * mode.
 */
package br.com.braritor.mpapp.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.AgendaController;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.request.CreateReservationRequest;

public class ReservationDetailDialog extends DialogFragment {

    /**
     * Mode markers stored in type: 1 for create and 2 for view. A type of 0, the field default,
     * matches neither branch in onCreateView.
     */
    private static int VIEW_TYPE = 2;
    private static int CREATE_TYPE = 1;

    public int type;

    /**
     * Every value lives in a plain field rather than in the fragment arguments, so only the
     * instance built by a newInstance call carries it.
     */
    public Reservation reservationRef;

    public CreateReservationRequest request;
    public String serviceName;
    public String placeName;
    public String professionalName;
    public String date;
    public String startTime;
    public int reservationId;

    public AgendaController agendaController;

    public ReservationDetailDialog() {
    }

    public static ReservationDetailDialog newInstance(AgendaController controller,  String serviceName, String placeName, String professionalName, String date, String startTime) {
        ReservationDetailDialog frag = new ReservationDetailDialog();
        frag.agendaController = controller;
        frag.serviceName = serviceName;
        frag.placeName = placeName;
        frag.professionalName = professionalName;
        frag.date = date;
        frag.startTime = startTime;

        frag.type = CREATE_TYPE;
        return frag;
    }

    /**
     * Reads servico, unidade, profissional and horario through the reservation, so the reservation
     * and each of those must be non-null or this throws NullPointerException.
     */
    public static ReservationDetailDialog newInstance(AgendaController controller, Reservation reservation) {
        ReservationDetailDialog frag = new ReservationDetailDialog();
        frag.agendaController = controller;
        frag.serviceName = reservation.servico.nome;
        frag.reservationRef = reservation;
        frag.placeName = reservation.unidade.nome;
        frag.professionalName = reservation.profissional.nome;
        frag.date = reservation.dataInicial;
        frag.startTime = reservation.horario.getHoraInicio();


        frag.type = VIEW_TYPE;
        frag.reservationId = reservation.idAgenda;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_confirm_reservation, container);


        if (this.type == CREATE_TYPE) {
            getDialog().setTitle("Confirmar Agendamento");


        } else if (this.type == VIEW_TYPE) {


        }

        return view;
    }

}
