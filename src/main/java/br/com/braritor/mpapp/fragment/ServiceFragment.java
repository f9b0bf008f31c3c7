/*
 * Shows a list of services passed in through the fragment arguments and opens a service screen
 * when one is tapped. newInstance stores the list in the arguments, onCreateView binds the views
 * and reads the list back, and onViewCreated renders it through initAdapter and attaches the
 * pull-to-refresh listener. A row tap goes from the adapter's click listener to actionSelected,
 * which looks up the service by position and hands it to Navigation. No network call is made here;
 * refreshing only rebuilds the list already held.
 */
package br.com.braritor.mpapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.braritor.mpapp.Navigation;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.application.AppContext;
import br.com.braritor.mpapp.fragment.adapter.ServiceListAdapter;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.util.IRecyclerViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment where is shown the services list
 */
public class ServiceFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String SERVICES = "SERVICES";

    private SwipeRefreshLayout fragment_services_refresh_layout = null;
    private AppContext appContext = null;
    private ServiceListAdapter adapter = null;
    private RecyclerView fragment_services_recycler_view = null;
    /**
     * Read once from the arguments and never replaced, so every refresh renders the same services.
     */
    private List<Service> serviceList = null;
    private TextView fragment_services_textview_noservices = null;

    public ServiceFragment () {
        // Required empty public constructor
    }

    /**
     * A null list ends in the no-services view rather than an error.
     */
    public static ServiceFragment newInstance(ArrayList<Service> serviceList) {
        ServiceFragment serviceFragment = new ServiceFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(SERVICES, serviceList);
        serviceFragment.setArguments(args);

        return serviceFragment;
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
        final View view = inflater.inflate(R.layout.fragment_service, container, false);
        final Bundle args = getArguments();

        this.initComponent(view, savedInstanceState);

        // Arguments are used without a null check, so the fragment must be built through
        // newInstance.
        serviceList = args.getParcelableArrayList(SERVICES);

        appContext = AppContext.getInstance(getContext());

        return view;
    }

    private void initComponent (View view, @Nullable Bundle savedInstanceState) {
        this.fragment_services_textview_noservices = (TextView) view.findViewById(R.id.fragment_services_textview_noservices);

        this.fragment_services_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_services_refresh_layout);
        this.fragment_services_refresh_layout.setColorSchemeColors(
            getResources().getColor(R.color.colorPrimary),
            getResources().getColor(R.color.colorPrimaryDark)
        );

        this.fragment_services_recycler_view = (RecyclerView) view.findViewById(R.id.fragment_services_recycler_view);
        this.fragment_services_recycler_view.setHasFixedSize(true);

        // A single span with vertical orientation gives a one-column scrolling list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        this.fragment_services_recycler_view.setLayoutManager(gridLayoutManager);
        this.fragment_services_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Keep here the listeners
     */
    private void initListeners () {
        this.fragment_services_refresh_layout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh () {
                    // Refresh rebuilds the adapter from the same serviceList and stops the spinner
                    // through initAdapter.
                    initAdapter();
                }
            }
        );
    }

    /**
     * Here we could initialize data
     */
    private void initData () {
        this.initAdapter();
    }

    /**
     * Building the graphic structure with services values
     */
    private void initAdapter () {
        // A null or empty list shows the placeholder text and hides the recycler; both branches
        // stop the spinner.
        if (this.serviceList != null && this.serviceList.size() > 0) {
            fragment_services_textview_noservices.setVisibility(View.GONE);
            fragment_services_recycler_view.setVisibility(View.VISIBLE);

            // The click listener passes back the row position, which actionSelected turns into a
            // Service.
            this.adapter = new ServiceListAdapter(this.serviceList, new IRecyclerViewClickListener() {
                @Override
                public void onSelection(View view, int position) {
                    actionSelected(view, position);
                }
            });

            this.fragment_services_recycler_view.setAdapter(adapter);

            showLoadingView(false);
        } else {
            fragment_services_textview_noservices.setVisibility(View.VISIBLE);
            fragment_services_recycler_view.setVisibility(View.GONE);
            showLoadingView(false);
        }
    }

    /**
     * Show or hide the loading view
     *
     * @param show A boolean value provided to show the loading view, or not.
     */
    public void showLoadingView (final boolean show) {
        // Posted to the layout so the change runs on the UI thread after any pending layout pass.
        fragment_services_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                fragment_services_refresh_layout.setRefreshing(show);
            }
        });
    }

    /**
     * When the user select an option
     *
     * @param view The view clicked
     * @param position The position from the clicked view
     */
    private void actionSelected (View view, int position) {
        // Skips taps that arrive before an adapter exists; position is the adapter index of the
        // tapped row.
        if (adapter != null) {
            Service service = adapter.getItem(position);
            Navigation.goToServiceActivity(getContext(), service);
        }
    }
}
