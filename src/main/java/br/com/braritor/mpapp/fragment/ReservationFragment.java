/*
 * Shows the user's reservations as a single-column list and drives cancelling or rebooking one of
 * them through two controllers. The list arrives in the fragment arguments, is read in
 * onCreateView and rendered by initAdapter once onViewCreated runs. Choosing delete or remark in a
 * row's menu asks for confirmation. It then records the action and the chosen reservation in
 * fields, shows a progress dialog and cancels the booking. The controller callbacks read those
 * fields to either reload the list or fetch professionals and open CreateReservationFragment for a
 * new booking, so enumAction, reservationSelected and progressDialog must be set before each
 * cancel call.
 */
package br.com.braritor.mpapp.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.application.AppContext;
import br.com.braritor.mpapp.controller.AgendaController;
import br.com.braritor.mpapp.controller.AgendaControllerListener;
import br.com.braritor.mpapp.controller.UserReservationControllerListener;
import br.com.braritor.mpapp.controller.UserReservationsController;
import br.com.braritor.mpapp.fragment.adapter.ReservationListAdapter;
import br.com.braritor.mpapp.model.Horario;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.model.enums.EnumAction;
import br.com.braritor.mpapp.request.CreateReservationRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class ReservationFragment extends Fragment implements AgendaControllerListener, UserReservationControllerListener {

    /**
     * Bundle key under which newInstance stores the list and onCreateView reads it back.
     */
    private static final String RESERVATIONS = "RESERVATIONS";

    private SwipeRefreshLayout fragment_reservations_refresh_layout = null;
    private AppContext appContext = null;
    private ReservationListAdapter adapter = null;
    private RecyclerView fragment_reservations_recycler_view = null;
    /**
     * The list currently shown; it is replaced as a whole when onGetReservations delivers a fresh
     * one.
     */
    private List<Reservation> reservationList = null;
    private TextView fragment_reservations_textview_noreservations = null;

    /**
     * Progress dialog opened before each controller request; the callbacks dismiss whichever one
     * is stored here, and each new request overwrites it.
     */
    private ProgressDialog progressDialog;
    /**
     * Which confirmation the user accepted; onDeleteReservation shows the success message only for
     * DELETE and treats any other value, null included, as a rebooking.
     */
    private EnumAction enumAction = null;
    /**
     * Reservation the pending cancel refers to; after a rebooking cancel its unidade and servico
     * feed the professionals request and the new CreateReservationFragment.
     */
    private Reservation reservationSelected = null;
    /**
     * Both controllers take this fragment as listener, so their results come back through the
     * interface methods below.
     */
    private AgendaController agendaController;
    private UserReservationsController userReservationsController;

    /**
     * Public no-argument constructor lets the framework recreate the fragment; data must go
     * through newInstance.
     */
    public ReservationFragment () {}

    /**
     * Packs the list into the arguments bundle so it is kept when the system recreates the
     * fragment; a null list leads to the empty-state view.
     */
    public static ReservationFragment newInstance(ArrayList<Reservation> reservationList) {
        ReservationFragment reservationFragment = new ReservationFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(RESERVATIONS, reservationList);
        reservationFragment.setArguments(args);

        return reservationFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initData();
        this.initListeners();
    }

    @Override
    public View onCreateView (
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_reservation, container, false);
        // getArguments is dereferenced without a check, so the fragment must be created through
        // newInstance.
        final Bundle args = getArguments();

        this.initComponent(view, savedInstanceState);

        reservationList = args.getParcelableArrayList(RESERVATIONS);

        this.appContext = AppContext.getInstance(getContext());
        this.agendaController = new AgendaController(getContext(), this);
        this.userReservationsController = new UserReservationsController(getContext(), this);

        return view;
    }

    private void initComponent (View view, @Nullable Bundle savedInstanceState) {
        fragment_reservations_textview_noreservations = (TextView) view.findViewById(R.id.fragment_reservations_textview_noreservations);

        fragment_reservations_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_reservations_refresh_layout);
        fragment_reservations_refresh_layout.setColorSchemeColors(
            getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimaryDark)
        );

        fragment_reservations_recycler_view = (RecyclerView) view.findViewById(R.id.fragment_reservations_recycler_view);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        fragment_reservations_recycler_view.setHasFixedSize(true);

        // One span in vertical orientation makes the grid behave as a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        fragment_reservations_recycler_view.setLayoutManager(gridLayoutManager);
        fragment_reservations_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListeners () {
        // Pulling down rebuilds the adapter from the list already held; no controller is called
        // here, and initAdapter stops the spinner in both branches.
        fragment_reservations_refresh_layout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh () {
                    initAdapter();
                }
            }
        );
    }

    private void initData () {
        this.initAdapter();
    }

    private void initAdapter () {
        // A null or empty list shows the no-reservations text and hides the recycler; otherwise
        // the reverse. Either way the refresh spinner is stopped.
        if (reservationList != null && reservationList.size() > 0) {
            fragment_reservations_textview_noreservations.setVisibility(View.GONE);
            fragment_reservations_recycler_view.setVisibility(View.VISIBLE);

            // A new adapter is built on every call, so each refresh rebinds the whole list and
            // registers the row menu callbacks again.
            adapter = new ReservationListAdapter(getActivity(), reservationList);
            // Row menu choices route to the confirmation dialogs; nothing changes until the user
            // accepts.
            adapter.setReservationAdapterContextMenuOptions(
                new ReservationListAdapter.IReservationAdapterContextMenuOptions() {
                    @Override
                    public void onSelectDelete(Reservation reservation) {
                        actionQuestionDelete(reservation);
                    }

                    @Override
                    public void onSelectRemark(Reservation reservation) {
                        actionQuestionRemark(reservation);
                    }

                });

            fragment_reservations_recycler_view.setAdapter(adapter);

            showLoadingView(false);
        } else {
            fragment_reservations_textview_noreservations.setVisibility(View.VISIBLE);
            fragment_reservations_recycler_view.setVisibility(View.GONE);
            showLoadingView(false);
        }
    }

    private void actionQuestionDelete (final Reservation reservation) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        builder.title("Atenção");
        builder.content("Você realmente gostaria de Desmarcar seu agendamento?");
        builder.positiveText("Sim");
        builder.negativeText("Não");

        // Accepting records DELETE before starting the cancel, because onDeleteReservation reads
        // enumAction to decide what follows.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                enumAction = EnumAction.DELETE;
                deleteReservation(reservation);
            }
        });

        // Declining closes the dialog with no other effect.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });

        builder.show();
    }

    private void actionQuestionRemark (final Reservation reservation) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        builder.title("Você realmente gostaria de Remarcar seu agendamento?");
        builder.content("Ao clicar Sim, você desmarcará o agendamento existente!");
        builder.positiveText("Sim");
        builder.negativeText("Não");

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Rebooking also cancels first; the REMARK flag makes onDeleteReservation continue
                // to the professionals lookup instead of the success message.
                enumAction = EnumAction.REMARK;
                remarkReservation(reservation);
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        });

        builder.show();
    }

    public void showLoadingView (final boolean show) {
        // Posting the change to the refresh layout queues it on the UI thread behind pending
        // layout work, so it can be called while the view is still being set up.
        fragment_reservations_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                fragment_reservations_refresh_layout.setRefreshing(show);
            }
        });
    }

    private void actionSelected (View view, int position) {
        if (adapter != null) {
            Reservation reservation = adapter.getItem(position);
        }
    }

    private void deleteReservation (Reservation reservation) {
        // Stored before the request so the callbacks know which reservation the result belongs to.
        reservationSelected = reservation;
        progressDialog = ProgressDialog.show(
            getContext(),
            getString(R.string.wait),
            getString(R.string.fragment_reservations_message_delete_reservation)
        );

        // The result arrives through onDeleteReservation or onDeleteReservationError, both of
        // which close the progress dialog.
        agendaController.cancelReservation(reservation.idAgenda);
    }

    private void remarkReservation (Reservation reservation) {
        reservationSelected = reservation;

        progressDialog = ProgressDialog.show(
            getContext(),
            getString(R.string.wait),
            getString(R.string.fragment_reservations_message_delete_reservation)
        );

        // Same cancel call as a delete; only enumAction tells the two apart in the callback.
        agendaController.cancelReservation(reservation.idAgenda);
    }

    // agenda listener
    @Override
    public void onGetAgenda(List<Horario> horarioList) {

    }

    /**
     * Last step of a rebooking: the professionals for the cancelled reservation's service and unit
     * go, with that unit and service, to a new CreateReservationFragment that replaces this one in
     * contentContainer. The request in onDeleteReservation is only sent when reservationSelected
     * is non-null.
     */
    @Override
    public void onGetProfessionals(List<Professional> professionalList) {
        final CreateReservationFragment createReservationFragment = CreateReservationFragment.newInstance(
            reservationSelected.unidade,
            reservationSelected.servico,
            new ArrayList<Professional>(professionalList)
        );

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.contentContainer, createReservationFragment);
        // Added to the back stack under this fragment's toString, so Back returns to the
        // reservation list.
        fragmentTransaction.addToBackStack(toString());
        // The answer may arrive after the screen has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreateReservation(CreateReservationRequest createReservationRequest) {

    }

    @Override
    public void onCreateReservationError() {

    }

    @Override
    public void onDeleteReservationError() {
        // The cancel failed and its error was shown; the list stays as it was.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDeleteReservation(int idAgendamento) {
        // Called after a successful cancel for either action; the progress dialog is closed first
        // in both cases.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (enumAction == EnumAction.DELETE) {
            messageReservationDeleted();
        } else {
            // Any action other than DELETE, null included, leads here; the lookup needs the
            // service and unit ids of the cancelled reservation, and its answer arrives in
            // onGetProfessionals.
            if (reservationSelected != null) {
                agendaController.sendProfessionalsRequest(
                    reservationSelected.servico.idServico,
                    reservationSelected.unidade.idUnidade
                );
            }
        }
    }

    /**
     * Confirms the cancellation; its only button starts a reload of the user's reservations, which
     * comes back through onGetReservations.
     */
    private void messageReservationDeleted () {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

        builder.title("Atenção");
        builder.content("Agendamento cancelado!");
        builder.positiveText("Sim");
        // Only the button closes it, as the button reloads the list without the cancelled one.
        builder.cancelable(false);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                progressDialog = ProgressDialog.show(
                    getContext(),
                    getString(R.string.wait),
                    getString(R.string.fragment_reservations_message_read_reservations)
                );

                // The fresh list replaces the local one when onGetReservations fires.
                userReservationsController.sendRequest();
            }
        });

        builder.show();
    }

    /**
     * Ends the delete flow: the progress dialog opened in messageReservationDeleted is closed and
     * the new list is rendered, switching to the empty-state text if nothing is left.
     */
    @Override
    public void onGetReservations(ArrayList<Reservation> reservationsList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        reservationList = reservationsList;
        initAdapter();
    }
}
