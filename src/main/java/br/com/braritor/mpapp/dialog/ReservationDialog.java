/*
 * Builds and shows an AlertDialog that lays out one Reservation's service, date, start time, place
 * and professional, with a title and button labels supplied by the caller. The positive button
 * calls the listener's positiveButtonClick and then dismisses. The negative button cancels the
 * dialog, and the cancel listener attached after showing is what calls negativeButtonClick. show
 * must run before setupViews because show inflates the layout that setupViews fills in.
 */
package br.com.braritor.mpapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.model.Reservation;

public class ReservationDialog {

    private final ReservationDialogListener listener;
    private Context context;
    private LinearLayout mainLayout;
    private Reservation reservation;

    private String title;



    private String positiveMessage;
    private String negativeMessage;

    public ReservationDialog(Context context, final Reservation reservation, String title, String positiveButtonText, String negativeButtonText, ReservationDialogListener listener) {
        this.context = context;
        this.reservation = reservation;
        this.title = title;
        this.listener = listener;


        positiveMessage = positiveButtonText;
        negativeMessage = negativeButtonText;
    }

    public AlertDialog show() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainLayout = (LinearLayout) inflater.inflate(R.layout.dialog_reservation, null);
        alertBuilder.setView(mainLayout);

        alertBuilder.setTitle(title);

        alertBuilder.setPositiveButton(positiveMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.positiveButtonClick();
                dialogInterface.dismiss();
            }
        });

        alertBuilder.setNegativeButton(negativeMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling rather than dismissing sends this through the cancel listener below,
                // so the negative callback has one path, which it shares with a back-press cancel.
                dialogInterface.cancel();
            }
        });

        AlertDialog dialog = alertBuilder.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.negativeButtonClick();
            }
        });

        // Views are filled only after show because mainLayout is inflated at the top of this
        // method, and each call inflates a fresh layout.
        setupViews();

        return dialog;
    }

    /**
     * Copies the reservation's fields into the text views. A null servico, horario, unidade or
     * profissional throws NullPointerException here, after the dialog is already on screen.
     */
    private void setupViews() {
        TextView textService = (TextView) mainLayout.findViewById(R.id.text_service);
        TextView textDate = (TextView) mainLayout.findViewById(R.id.text_date);
        TextView textHour = (TextView) mainLayout.findViewById(R.id.text_hour);
        TextView textPlace = (TextView) mainLayout.findViewById(R.id.text_place);
        TextView textProfessional = (TextView) mainLayout.findViewById(R.id.text_professional);

        textService.setText(reservation.servico.nome);
        textDate.setText(reservation.dataInicial);
        textHour.setText(reservation.horario.getHoraInicio());
        textPlace.setText(reservation.unidade.nome);
        textProfessional.setText(reservation.profissional.nome);

    }

}
