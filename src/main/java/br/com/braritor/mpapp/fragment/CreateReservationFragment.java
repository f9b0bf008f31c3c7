/*
 * Screen for booking a slot: the user picks a professional from the spinner, then a date, and the
 * fragment asks AgendaController for that day's time slots and lists them in a recycler. Tapping a
 * slot opens a confirmation dialog, and confirming sends a CreateReservationRequest. The
 * controller answers through the listener callbacks: onGetAgenda fills the list, and
 * onCreateReservation reloads the day and writes a device calendar event with a reminder, first
 * asking for calendar permission if needed. The fields currentProfessional, selectedDate,
 * selectedCalendar and selectedReservation carry the user's choices between these steps, so each
 * step relies on the earlier ones having set them.
 */
package br.com.braritor.mpapp.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.components.DatePickerDialog;
import br.com.braritor.mpapp.controller.AgendaController;
import br.com.braritor.mpapp.controller.AgendaControllerListener;
import br.com.braritor.mpapp.dialog.ReservationDialog;
import br.com.braritor.mpapp.dialog.ReservationDialogListener;
import br.com.braritor.mpapp.fragment.adapter.ProfessionalAdapter;
import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.model.Horario;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.recycler.CustomRecycler;
import br.com.braritor.mpapp.recycler.CustomRecyclerListener;
import br.com.braritor.mpapp.recycler.ReservationScheduleRecyclerItem;
import br.com.braritor.mpapp.request.CreateReservationRequest;
import br.com.braritor.mpapp.util.DateUtils;
import br.com.braritor.mpapp.util.Utils;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment Class with reservation form, it's responsible for show a form to user and after filling it with agenda schedules
 * and after user choose the it sends the reservation and create one calendar event and alarm
 */

public class CreateReservationFragment extends Fragment implements CustomRecyclerListener <ReservationScheduleRecyclerItem>, AgendaControllerListener {
    /**
     * Bundle key under which both factories store the service; onCreateView reads it back.
     */
    public static final String SERVICE = "SERVICE";
    private MaterialBetterSpinner professionalSpinner = null;
    private TextView dateTextView = null;
    /**
     * Built on the first schedule load and added to containerLayout once; later loads reuse the
     * same view.
     */
    private CustomRecycler<ReservationScheduleRecyclerItem> recycler;
    private LinearLayout containerLayout = null;
    /**
     * Set only by the second factory, as a plain field and not as a bundle argument.
     */
    private Reservation reservation = null;
    private AgendaController agendaController;
    private TextView horariosViewText = null;
    private ProfessionalAdapter professionalAdapter = null;
    private static final String BRANCH = "BRANCH";
    private static final String PROFESSIONALS = "PROFESSIONALS";
    /**
     * Stays null until a spinner row is picked, and while it is null loadProfessionalSchedule
     * sends no request.
     */
    private Professional currentProfessional;
    /**
     * Holds the picked date; createReservationInCalendar later sets hour, minute and second on
     * this same instance to build the event start.
     */
    private Calendar selectedCalendar;
    private Branch branch;
    private Service service;
    private Date selectedDate;
    private ProgressDialog progressDialog;
    /**
     * Created on the first agenda result, then cleared and refilled on each later one.
     */
    private ArrayList<ReservationScheduleRecyclerItem> recyclerItems;
    /**
     * The slot last tapped; the confirm button, the success callback and the calendar writer all
     * read it, so it must not change between sending the request and writing the event.
     */
    private Reservation selectedReservation;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALENDAR = 0;

    /**
     * Factory for a fresh booking; the three values go into the arguments bundle that onCreateView
     * reads.
     */
    public static CreateReservationFragment newInstance(Branch branch, Service service, ArrayList<Professional> professionals) {
        CreateReservationFragment fragment = new CreateReservationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BRANCH, branch);
        bundle.putParcelable(SERVICE, service);
        bundle.putParcelableArrayList(PROFESSIONALS, professionals);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the branch and service from the reservation's unidade and servico fields, so both
     * factories fill the same bundle keys.
     */
    public static CreateReservationFragment newInstance(Reservation reservation, ArrayList<Professional> professionals) {
        CreateReservationFragment fragment = new CreateReservationFragment();
        Bundle bundle = new Bundle();
        fragment.reservation = reservation;
        bundle.putParcelable(BRANCH, reservation.unidade);
        bundle.putParcelable(SERVICE, reservation.servico);
        bundle.putParcelableArrayList(PROFESSIONALS, professionals);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_reservation, container, false);
        professionalSpinner = (MaterialBetterSpinner) view.findViewById(R.id.professional_spinner);
        dateTextView = (TextView) view.findViewById(R.id.date_text_view);
        containerLayout = (LinearLayout) view.findViewById(R.id.create_reservation_container_fragment);
        horariosViewText = (TextView) view.findViewById(R.id.horarios_view_text);
        // The branch, service and professionals come from the bundle built by one of the
        // newInstance factories.
        Bundle bundle = getArguments();
        branch = bundle.getParcelable(BRANCH);
        service = bundle.getParcelable(SERVICE);
        ArrayList <Professional> professionals = bundle.getParcelableArrayList(PROFESSIONALS);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Unidade " + branch.nome);
        setupProfessionalSpinner(professionals);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });
        // The fragment itself is the listener, so the controller's results come back through
        // onGetAgenda, onCreateReservation and the other callbacks below.
        agendaController = new AgendaController(getContext(), this);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (reservation != null) {
        }
    }

    /**
     * A row click takes the professional by position from the same list the adapter was built
     * with, shows its name and enables the date field, so a date can be chosen once a professional
     * is set.
     */
    private void setupProfessionalSpinner(final ArrayList <Professional> professionals) {
        professionalAdapter = new ProfessionalAdapter(getContext(), R.layout.row_professional, professionals);
        professionalSpinner.setAdapter(professionalAdapter);
        professionalAdapter.setOnItemClickListener(new ProfessionalAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Professional professional) {
                currentProfessional = professionals.get(position);
                professionalSpinner.setText(currentProfessional.getName());
                dateTextView.setEnabled(true);
            }
        });
    }

    private void openCalendar() {
        Calendar minDate = Calendar.getInstance();
        long millis = 1440L;
        minDate.setTime(new Date(System.currentTimeMillis() - millis));
        Calendar now = Calendar.getInstance();
        // The picker opens on today; the chosen date is stored in both selectedCalendar and
        // selectedDate, shown as dd/MM/yyyy, and used at once to load that day's slots.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(now.getTime(), minDate.getTime());
        datePickerDialog.setListener(new DatePickerDialog.DatePickerServiceListener() {
            @Override
            public void onSelectDate(Date date) throws Exception {
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(date);
                selectedDate = selectedCalendar.getTime();
                String dataStr = DateUtils.convertDateToString(selectedDate, "dd/MM/yyyy");
                dateTextView.setText(dataStr);
                loadProfessionalSchedule(selectedDate);
            }
        });
        datePickerDialog.show(getFragmentManager(), DatePickerDialog.class.getSimpleName());
    }

    /**
     * Does nothing until a professional is chosen; otherwise it makes sure the recycler exists and
     * asks for the slots of that service, branch and professional on the given day.
     */
    private void loadProfessionalSchedule(Date date) {
        if (currentProfessional != null) {
            if (recycler == null) {
                recycler = new CustomRecycler<>(getContext(), CreateReservationFragment.this);
                recycler.setViewLoaded(true);
                containerLayout.addView(recycler);
            }
            // The agenda request takes the date as yyyy-MM-dd, a different pattern from the one
            // shown to the user.
            agendaController.sendAgendaRequest(service.idServico, branch.idUnidade, currentProfessional.idProfissional, DateFormat.format("yyyy-MM-dd", date).toString());
        }
    }

    @NonNull
    private List <Reservation> setupReservations(List <Horario> horarios) {
        List <Reservation> reservations = new ArrayList<>();
        for (Horario horario : horarios) {
            Reservation reservation = new Reservation();
            reservation.servico = service;
            // Stored as dd-MM-yyyy, and this string later becomes both dataInicial and dataFinal
            // of the create request.
            reservation.dataInicial = DateFormat.format("dd-MM-yyyy", selectedDate).toString();
            reservation.horario = horario;
            reservation.unidade = branch;
            reservation.profissional = currentProfessional;
            reservations.add(reservation);
        }
        return reservations;
    }

    @Override
    public void onItemClick(View view, ReservationScheduleRecyclerItem item, int position) {
        selectedReservation = item.getModel();
        ReservationDialog reservationDialog = new ReservationDialog(getContext(), selectedReservation, "Confirmar agendamento", "Agendar", "Cancelar", new ReservationDialogListener() {
            @Override
            public void positiveButtonClick() {
                // The request covers a single day, since start and end dates are the same, and its
                // hours come from the slot's start and end times.
                CreateReservationRequest request = new CreateReservationRequest();
                request.dataInicial = selectedReservation.dataInicial;
                request.dataFinal = selectedReservation.dataInicial;
                request.horaInicial = selectedReservation.horario.getHoraInicio();
                request.horaFinal = selectedReservation.horario.getHoraFinal();
                request.idServico = selectedReservation.servico.idServico;
                request.idProfissional = selectedReservation.profissional.idProfissional;
                request.idUnidade = selectedReservation.unidade.idUnidade;
                agendaController.createReservation(request);
                // Shown after the request is sent; onCreateReservation or onCreateReservationError
                // dismisses it.
                progressDialog = ProgressDialog.show(getContext(), getString(R.string.wait), getString(R.string.creating_reservation));
            }

            @Override
            public void negativeButtonClick() {
                Timber.d("negativeButtonClick: clicked");
            }
        });
        reservationDialog.show();
    }

    @Override
    public void onGetProfessionals(List <Professional> professionals) {

    }

    @Override
    public void onGetAgenda(List <Horario> horarios) {
        if (horarios != null) {
            List <Reservation> reservations = setupReservations(horarios);
            if (recyclerItems == null) {
                recyclerItems = new ArrayList<>();
            } else {
                recyclerItems.clear();
                // Only reached after an earlier result, when the recycler already holds items, so
                // old slots are removed before the new ones are added.
                recycler.removeAll();
            }
            for (int i = 0; i < reservations.size(); i++) {
                recyclerItems.add(new ReservationScheduleRecyclerItem(reservations.get(i)));
            }
            if (recyclerItems.isEmpty()) {
                horariosViewText.setVisibility(View.GONE);
            } else {
                horariosViewText.setVisibility(View.VISIBLE);
            }
            recycler.add(recyclerItems);
        } else {
            recycler.removeAll();
        }
    }

    @Override
    public void onCreateReservation(CreateReservationRequest request) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        loadProfessionalSchedule(selectedDate);
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestCalendarPermission();

        } else {
            createReservationInCalendar();
        }
    }

    /**
     * When the system says a rationale should be shown, an indefinite snackbar explains it and its
     * OK button makes the request; otherwise the request is made directly. Both paths ask for
     * write and read access.
     */
    private void requestCalendarPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
            Snackbar.make(getView(), R.string.permission_calendar_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_CALENDAR);
                        }
                    })
                    .show();

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_CALENDAR);
        }
    }

    @Override
    public void onCreateReservationError() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void createReservationInCalendar() {
        // The start hour and minute are parsed from the slot's start time via
        // Utils.getHourMinutePair and put on the picked day, with seconds set to zero.
        selectedCalendar.set(Calendar.HOUR_OF_DAY, Utils.getHourMinutePair(selectedReservation.horario.getHoraInicio()).first);
        selectedCalendar.set(Calendar.MINUTE, Utils.getHourMinutePair(selectedReservation.horario.getHoraInicio()).second);
        selectedCalendar.set(Calendar.SECOND, 0);
        ContentValues addEventValues = new ContentValues();
        addEventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
        addEventValues.put(CalendarContract.Events.TITLE, "Reserva " + selectedReservation.servico.nome);
        addEventValues.put(CalendarContract.Events.DESCRIPTION, String.format("Reserva para %s unidade %s ", selectedReservation.servico.nome, selectedReservation.unidade.nome));
        // The event's time zone is the one of the Calendar used for the start, so DTSTART and the
        // zone match.
        addEventValues.put(CalendarContract.Events.EVENT_TIMEZONE, selectedCalendar.getTimeZone().getID());
        addEventValues.put(CalendarContract.Events.DTSTART, selectedCalendar.getTimeInMillis());
        // The event ends at the slot's end time, on the same day.
        Calendar end = (Calendar) selectedCalendar.clone();
        end.set(Calendar.HOUR_OF_DAY, Utils.getHourMinutePair(selectedReservation.horario.getHoraFinal()).first);
        end.set(Calendar.MINUTE, Utils.getHourMinutePair(selectedReservation.horario.getHoraFinal()).second);
        addEventValues.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
        addEventValues.put(CalendarContract.Events.ALL_DAY, 0);
        addEventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
        // Marks the event as having an alarm, which the reminder row inserted below supplies.
        addEventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        Context appContext = getContext();
        Uri eventUri = appContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, addEventValues);
        // A device with no calendar of that ID takes no event, and so no reminder either.
        if (eventUri == null) {
            return;
        }
        // The new event's ID is the last path segment of the returned URI; the reminder row uses
        // it to point at the event.
        long eventID = Long.parseLong(eventUri.getLastPathSegment());
        // reminder defaults to one day before unless the schedule defines its own
        int minutes = 1440;
        if (selectedReservation.horario.getTimenotificacaoagendaservico() != 0) {
            // A slot value of 30, for example, sets the alert to 30 minutes before the event
            // start.
            minutes = selectedReservation.horario.getTimenotificacaoagendaservico();
        }
        ContentValues addReminderValues = new ContentValues();
        addReminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
        addReminderValues.put( CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT );
        addReminderValues.put( CalendarContract.Reminders.MINUTES, minutes);
        // The reminder uses the alert method, so the calendar app shows a notification at that
        // time.
        appContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, addReminderValues);
    }

    @Override
    public void onDeleteReservation(int reservationId) {

    }

    @Override
    public void onDeleteReservationError() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALENDAR :
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createReservationInCalendar();
                }
                break;
        }
    }
}
