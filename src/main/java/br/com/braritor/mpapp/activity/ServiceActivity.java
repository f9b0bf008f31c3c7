/*
 * Starts the branch list for one service. createIntent packs the Service into the intent. onCreate
 * reads it back, records it in App.selectedService and adds a BranchFragment built from the
 * service and its unidades. The toolbar's home button acts as Back.
 */
package br.com.braritor.mpapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import br.com.braritor.mpapp.App;
import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.fragment.BranchFragment;
import br.com.braritor.mpapp.model.Service;

/**
 * Shows the branches of one service; a branch leads on to the booking screen.
 */
public class ServiceActivity extends AbstractActivity {

    /**
     * Extra key under which createIntent stores the Service and onCreate reads it back.
     */
    private static final String SERVICE = "SERVICE";

    public static Intent createIntent(Context context, Service service) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(SERVICE, service);
        return intent;
    }

    @Override
    protected int getToLayoutInflate() {
        return R.layout.activity_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBarBackNavigation(0);

        Service service = getIntent().getParcelableExtra(SERVICE);
        // Shared static state: anything that reads App.selectedService sees the service of the
        // most recently created ServiceActivity.
        App.selectedService = service;

        // After a recreation the fragment manager restores the BranchFragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contentContainer, BranchFragment.newInstance(service, service.unidades))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
