/*
 * Robolectric tests for the four pages of MainActivity: the agenda filters for date and
 * professional, the user's reservations list, the invite share chooser and a new profile photo.
 * Every test goes through start(), which logs in if no user is saved, puts a fixed service and
 * branch into the App static fields and builds the activity. start() also keeps the activity
 * controller in the screen field, and the agenda test uses it later to recreate the activity with
 * a professional dialog open.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import br.com.braritor.mpapp.activity.MainActivity;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.Branch;
import br.com.braritor.mpapp.model.Service;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    /**
     * Controller of the activity built by the latest start() call. It is null until start() runs,
     * and it is what recreate() is called on.
     */
    private ActivityController<MainActivity> screen;

    @Test
    public void theAgendaPageFiltersByDateAndProfessional() throws Exception {
        MainActivity main = start();
        View page = main.findViewById(R.id.service_filter).getRootView();
        // The service filter label joins the service name and the branch name that start() sets,
        // with " | " between them.
        assertEquals("Corte de cabelo | Unidade Centro", filter(main, R.id.service_filter));

        click(page, R.id.date_filter);
        // The date picker is shown through a fragment transaction, so pending transactions are run
        // first, or the tag lookup below may find nothing.
        main.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, so (2027, 0, 5) is 5 January 2027. The label below shows it as
        // 2027-01-05.
        picker.onDayOfMonthSelected(2027, 0, 5);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("Para: 2027-01-05", filter(main, R.id.date_filter));

        click(page, R.id.professional_filter);
        // professionalList has not been loaded yet, so the first click shows this error instead of
        // opening a dialog.
        assertEquals("A lista de profissionais não pode ser carregada", waitForMessage());

        // Loads the list with a synchronous REST call and sets the field directly. The next click
        // then opens the selection dialog.
        main.professionalList = Arrays.asList(RestClient.getInstance(main).create(RestService.class).getProfessionals(1, 1).execute().body().profissionais);
        click(page, R.id.professional_filter);
        main.getSupportFragmentManager().executePendingTransactions();
        View dialog = AccountTest.openedDialog(main, "SelectProfessionalDialog");
        click(dialog, R.id.container_dialog_select_professional);
        ((ViewGroup) dialog.findViewById(R.id.container_dialog_select_professional)).getChildAt(1).performClick();
        assertEquals("Com: Bruno Lima", filter(main, R.id.professional_filter));

        click(page, R.id.professional_filter);
        main.getSupportFragmentManager().executePendingTransactions();
        // Recreates the activity while the dialog is open and finds the dialog on the new
        // instance. It must still have one row for each professional in the list that was loaded
        // before.
        dialog = AccountTest.openedDialog(screen.recreate().get(), "SelectProfessionalDialog");
        assertEquals(main.professionalList.size(), ((ViewGroup) dialog.findViewById(R.id.container_dialog_select_professional)).getChildCount());
    }

    @Test
    public void theReservationsPageShowsMine() throws Exception {
        // Books the slot before the activity starts, so the reservations page already finds it on
        // its first load. The dashed day-month-year date comes back as "05/01/2027 às 08:30".
        book(login(EMAIL, PASSWORD), 1, 1, 1, "05-01-2027", "08:30");
        MainActivity main = start();

        // The reservations page is the pager child tagged 1. It loads asynchronously, so the test
        // waits until its list exists and has a row.
        waitFor(() -> main.viewPager.findViewWithTag(1).findViewById(R.id.fragment_reservations_recycler_view) != null
                && ((RecyclerView) main.viewPager.findViewWithTag(1).findViewById(R.id.fragment_reservations_recycler_view)).getChildCount() > 0);
        RecyclerView list = (RecyclerView) main.viewPager.findViewWithTag(1).findViewById(R.id.fragment_reservations_recycler_view);
        assertEquals("05/01/2027 às 08:30", BookingTest.text(list.getChildAt(0), R.id.lb_service_list_item_duration));
    }

    @Test
    public void theInvitePageOpensTheShareChooser() throws Exception {
        MainActivity main = start();
        // Page 2 is the invite page, found by the same tag as its position.
        main.viewPager.setCurrentItem(2);
        main.viewPager.findViewWithTag(2).findViewById(R.id.bt_share_invite).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the share intent is read
        // from there. Only the presence of some text is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void theProfilePageTakesANewPhoto() throws Exception {
        // CAMERA is granted before the activity exists, so the avatar click goes straight to the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start();
        main.viewPager.setCurrentItem(3);
        // The profile page is only created after the pager moves to it, so the test waits for its
        // view.
        waitFor(() -> main.viewPager.findViewWithTag(3) != null);
        main.viewPager.findViewWithTag(3).findViewById(R.id.img_profile_avatar).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();

        // Returns RESULT_OK with a file URI to the chooser request, as a picker would. The success
        // message shows that the photo was handled.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AccountTest.photo(main))));
        assertEquals("Foto atualizada com sucesso!", waitForMessage());
    }

    /**
     * MainActivity, opened by an explicit intent once a service and a branch are chosen.
     */
    private MainActivity start() throws Exception {
        // Logs in only when no user is saved, so a session from an earlier login() in the same
        // test is kept.
        if (SessionHelper.getSavedUser(RuntimeEnvironment.getApplication()) == null) {
            login(EMAIL, PASSWORD);
        }
        Service service = new Service();
        service.idServico = 1;
        service.nome = "Corte de cabelo";
        Branch branch = new Branch();
        branch.idUnidade = 1;
        branch.nome = "Unidade Centro";
        // These static fields are set before buildActivity, because the activity reads them during
        // setup.
        App.selectedService = service;
        App.selectedBranch = branch;
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> main.findViewById(R.id.service_filter) != null);
        return main;
    }

    /**
     * Reads the active-filter label inside the filter view whose id is given.
     */
    private static String filter(MainActivity main, int id) {
        return BookingTest.text(main.findViewById(id), R.id.lb_template_active_filter);
    }
}
