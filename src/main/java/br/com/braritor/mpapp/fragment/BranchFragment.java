/*
 * Lists the branches that offer one service and, once a branch is picked, moves on to creating a
 * reservation. The service and the branch list arrive through the arguments, and onCreateView
 * wraps each branch in a BranchRecyclerItem shown in a CustomRecycler. A click stores the branch,
 * both in App.selectedBranch and locally, and asks a new AgendaController for the service's
 * professionals at that branch. The answer arrives in onGetProfessionals, which swaps in a
 * CreateReservationFragment on the back stack. The other controller callbacks only log or do
 * nothing.
 */
package br.com.braritor.mpapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.AgendaController;
import br.com.braritor.mpapp.controller.AgendaControllerListener;
import br.com.braritor.mpapp.fragment.adapter.BranchRecyclerItem;
import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.model.Horario;
import br.com.braritor.mpapp.model.Professional;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.recycler.CustomRecycler;
import br.com.braritor.mpapp.recycler.CustomRecyclerListener;
import br.com.braritor.mpapp.request.CreateReservationRequest;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BranchFragment extends Fragment implements CustomRecyclerListener<BranchRecyclerItem>, AgendaControllerListener {

    /**
     * Argument keys: newInstance writes under these names and onCreateView reads under the same
     * ones.
     */
    private static final String BRANCHES = "BRANCHES";
    private static final String SERVICE = "SERVICE";


    private CustomRecycler<BranchRecyclerItem> recycler;
    private FrameLayout fragmentContainerLayout = null;
    private Service service = null;
    private Branch selectedBranch = null;

    /**
     * public constructor
     */
    public BranchFragment() {
    }

    public static BranchFragment newInstance(Service service, ArrayList<Branch> branches) {
        BranchFragment fragment = new BranchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BRANCHES, branches);
        bundle.putParcelable(SERVICE, service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Unidades");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch, container, false);

        fragmentContainerLayout = (FrameLayout) view.findViewById(R.id.branch_container_fragment);
        Bundle bundle = getArguments();
        ArrayList<Branch> branches = bundle.getParcelableArrayList(BRANCHES);
        // Kept in a field because onItemClick needs its idServico to build the professionals
        // request.
        service = bundle.getParcelable(SERVICE);
        recycler = new CustomRecycler<>(getContext(), this);
        fragmentContainerLayout.addView(recycler);
        add(branches);
        return view;
    }

    /**
     * The recycler is created only in onCreateView, so calling this any earlier throws
     * NullPointerException.
     */
    public void add(List<Branch> items) {
        List<BranchRecyclerItem> recyclerItems = new ArrayList<>();
        for (Branch item : items) {
            recyclerItems.add(new BranchRecyclerItem(item));
        }
        recycler.setViewLoaded(true);
        recycler.add(recyclerItems);
    }

    @Override
    public void onItemClick(View view, BranchRecyclerItem item, int position) {
        App.selectedBranch = item.getModel();

        // onGetProfessionals passes this local copy on, so it must be set before the request below
        // is sent.
        selectedBranch = item.getModel();
        AgendaController agendaController = new AgendaController(getContext(), this);
        // The request is keyed by the stored service's idServico and the clicked branch's
        // idUnidade, and its result comes back through onGetProfessionals.
        agendaController.sendProfessionalsRequest(service.idServico, item.getModel().idUnidade);
    }

    @Override
    public void onGetProfessionals(List<Professional> professionals) {

        CreateReservationFragment createReservationFragment = CreateReservationFragment.newInstance(selectedBranch, service, new ArrayList<>(professionals));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentContainer, createReservationFragment);
        // The back-stack entry is named with this fragment's toString(), and pressing back returns
        // to the branch list.
        fragmentTransaction.addToBackStack(toString());
        // The answer may arrive after the screen has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    public void onGetAgenda(List<Horario> horarios) {
        Timber.d("onGetAgenda: ");

    }

    @Override
    public void onCreateReservation(CreateReservationRequest request) {
        Timber.d("onCreateReservation: ");

    }

    @Override
    public void onCreateReservationError() {

    }

    @Override
    public void onDeleteReservation(int reservationId) {
        Timber.d("onDeleteReservation: ");

    }

    @Override
    public void onDeleteReservationError() {

    }
}
