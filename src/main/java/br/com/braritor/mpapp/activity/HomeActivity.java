/*
 * Hosts the main screen: a bottom bar whose three tabs swap the fragment in contentContainer.
 * Selecting the schedules or services tab clears the current fragment, shows the loading view and
 * asks a controller for data. The answer arrives in onGetReservations or onGetServices, which
 * build the fragment only if that tab is still selected. The account tab builds its fragment at
 * once, and the about screen is pushed on the back stack while the bottom bar slides out of view.
 */
package br.com.braritor.mpapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.braritor.mpapp.R;
import br.com.braritor.mpapp.controller.ListServicesController;
import br.com.braritor.mpapp.controller.ListServicesControllerListener;
import br.com.braritor.mpapp.controller.UserReservationControllerListener;
import br.com.braritor.mpapp.controller.UserReservationsController;
import br.com.braritor.mpapp.fragment.AboutFragment;
import br.com.braritor.mpapp.fragment.AccountFragment;
import br.com.braritor.mpapp.fragment.ReservationFragment;
import br.com.braritor.mpapp.fragment.ServiceFragment;
import br.com.braritor.mpapp.helpers.MenuHelperListener;
import br.com.braritor.mpapp.model.Reservation;
import br.com.braritor.mpapp.model.Service;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements UserReservationControllerListener,
ListServicesControllerListener, MenuHelperListener {

	/**
	 * Each controller is created the first time its tab is used and then reused, so later taps on
	 * that tab send new requests through the same instance.
	 */
	private UserReservationsController userReservationsController;
	private ListServicesController listServicesController;
	/** variable to obtain the fragment to show*/
	private FragmentManager fragmentManager;

	private BottomBar bottomBar;
	private BottomBarTab tab_services = null;
	private BottomBarTab tab_schedules = null;
	private BottomBarTab tab_account = null;
	private ContentLoadingProgressBar loadingView = null;

	/**
	 * The fragment last shown by showFragment. showLoading removes it before a new load, and
	 * onAboutButtonClick removes it before the about screen.
	 */
	private Fragment currentFragment = null;
	/**
	 * Kept so onActivityResult can forward results to it; it is replaced each time the account tab
	 * is selected.
	 */
	private AccountFragment accountFragment;
	/**
	 * The bottom bar height, read when the about screen opens; it is how far the bar slides down.
	 */
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null is passed instead of the saved state, so fragments from a previous instance are not
		// restored and the content comes only from tab selections.
		super.onCreate(null);

		setContentView(R.layout.activity_home);
		bottomBar = (BottomBar) findViewById(R.id.bottomBar);
		tab_services = (BottomBarTab) findViewById(R.id.tab_services);
		tab_schedules = (BottomBarTab) findViewById(R.id.tab_schedules);
		tab_account = (BottomBarTab) findViewById(R.id.tab_account);
		loadingView = (ContentLoadingProgressBar) findViewById(R.id.loading_view);

		fragmentManager = getSupportFragmentManager();

		bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(@IdRes int tabId) {
				tabSelectListener(tabId);
			}
		});
	}

	private void tabSelectListener(int tabId) {
		if (tabId == R.id.tab_schedules) {
			showLoading();
			setTitle("Minha Agenda");
			if (userReservationsController == null) {
				userReservationsController = new UserReservationsController(this, this);
			}

			userReservationsController.sendRequest();
		} else if (tabId == R.id.tab_services) {
			showLoading();
			setTitle("Agendar");
			if (listServicesController == null) {
				listServicesController = new ListServicesController(this, this);
			}
			listServicesController.sendRequest();
		} else if (tabId == R.id.tab_account) {
			// The loading view is shown here too, but showFragment hides it right away because
			// nothing is awaited.
			showLoading();
			setTitle("Menu");
			accountFragment = AccountFragment.newInstance();
			showFragment(accountFragment);
		}
	}


	private void setTitle(String title) {
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(title);
	}

	private void showFragment(Fragment fragment) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		currentFragment = fragment;
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.enter_from_right, R.anim.enter_from_left, R.anim.enter_from_right);
		fragmentTransaction.replace(R.id.contentContainer, fragment);
		// An answer may arrive after the screen has saved its state; onCreate restores none anyway.
		fragmentTransaction.commitAllowingStateLoss();
		// Every path that shows a fragment ends the loading state here.
		loadingView.setVisibility(View.GONE);
	}

	private void showLoading() {
		// There is nothing to remove on the first tab selection, when no fragment has been shown
		// yet.
		if (currentFragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(currentFragment);
			fragmentTransaction.commit();
		}

		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetReservations(ArrayList<Reservation> agendamentos) {
		// An answer that arrives after the user has moved to another tab is dropped.
		if (bottomBar.getCurrentTabId() != R.id.tab_schedules) {
			return;
		}
		ReservationFragment reservationFragment = ReservationFragment.newInstance(agendamentos);
		showFragment(reservationFragment);
	}


	@Override
	public void onGetServices(List<Service> services) {
		// Same rule for late answers as in onGetReservations.
		if (bottomBar.getCurrentTabId() != R.id.tab_services) {
			return;
		}
		ServiceFragment serviceFragment;
		// A null list is passed on as null; any other list is copied into a new ArrayList for the
		// fragment.
		if (services != null) {
			serviceFragment = ServiceFragment.newInstance(new ArrayList<>(services));
		} else {
			serviceFragment = ServiceFragment.newInstance(null);
		}

		showFragment(serviceFragment);
	}

	@Override
	public void onAboutButtonClick() {
		AboutFragment aboutFragment = AboutFragment.newInstance();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(currentFragment);
		fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.enter_from_right, R.anim.enter_from_left, R.anim.enter_from_right);
		fragmentTransaction.replace(R.id.contentContainer, aboutFragment);
		// Because this goes on the back stack, Back brings the previous fragment back and
		// onBackPressed then restores the bar.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		// esconder a barra inferior deslocando-a pela própria altura
		bottomBar.setAlpha(0.0f);
		height = bottomBar.getHeight();
		// For example, a bar 56 pixels tall moves 56 pixels down, just below its own bottom edge,
		// while its alpha animates from 0 to 1.
		bottomBar.animate().translationY(height).alpha(1.0f);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Undoes the slide from onAboutButtonClick, bringing the bar back to full alpha and its
		// normal position; it runs on every Back press, whether or not the about screen is open.
		bottomBar.setAlpha(1.0f);
		bottomBar.animate().translationY(0f);
	}


	/**
	 * The photo chooser answers this activity; the account fragment's controller takes the photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (accountFragment != null) {
			accountFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
