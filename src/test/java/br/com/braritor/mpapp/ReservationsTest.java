/*
 * Tests of the reservations tab in HomeActivity: listing, the empty state, cancelling and
 * rebooking from a row's menu, and network failures. Each test logs in and most of them book the
 * same slot for tomorrow first. bookAndChoose, openReservations and confirm drive the row menu and
 * the MaterialDialog confirmations. Tests that stop the stub server start it again on port 8089
 * and store the new instance in server.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;

import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.fragment.CreateReservationFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.StubServer;

public class ReservationsTest extends AppTestBase {

    /**
     * Tomorrow's date as dd-MM-yyyy, worked out once when the class loads from the device clock.
     * Calendar.add carries over months and years, so a run on the last day of December gives
     * January 1 of the next year.
     */
    private static final String TOMORROW;

    static {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        TOMORROW = new SimpleDateFormat("dd-MM-yyyy").format(tomorrow.getTime());
    }

    @Test
    public void theReservationsTabListsMine() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        // The time is sent with seconds, and the list shows it as "08:30".
        book(home, 1, 1, 1, TOMORROW, "08:30:00");
        RecyclerView list = openReservations(home);

        assertEquals("Corte de cabelo", BookingTest.text(list.getChildAt(0), R.id.lb_service_list_item_name));
        // The list shows the date with slashes, so the dashes of TOMORROW are swapped: dd-MM-yyyy
        // becomes dd/MM/yyyy.
        assertEquals(TOMORROW.replace('-', '/') + " às 08:30", BookingTest.text(list.getChildAt(0), R.id.lb_service_list_item_duration));
        assertEquals("a confirmar", BookingTest.text(list.getChildAt(0), R.id.lb_service_list_item_status));
    }

    @Test
    public void withoutReservationsTheEmptyTextShows() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        home.findViewById(R.id.tab_schedules).performClick();
        // isShown is false if the view or any of its parents is hidden, so this waits for the
        // empty text to be visible.
        waitFor(() -> home.findViewById(R.id.fragment_reservations_textview_noreservations) != null
                && home.findViewById(R.id.fragment_reservations_textview_noreservations).isShown());
    }

    @Test
    public void cancellingFromTheMenuRemovesIt() throws Exception {
        HomeActivity home = bookAndChoose("Desmarcar");

        // Waits for the success dialog with this exact text, then confirms it. After that the list
        // must fall back to the empty text.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().equals("Agendamento cancelado!"));
        confirm();
        waitFor(() -> home.findViewById(R.id.fragment_reservations_textview_noreservations).isShown());
    }

    @Test
    public void aCancelThatFailsSaysSoAndClosesTheWait() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        book(home, 1, 1, 1, TOMORROW, "08:30:00");
        openReservations(home).getChildAt(0).findViewById(R.id.row_reservation__imageview_actions).performClick();
        clickMenuItem("Desmarcar");
        // The server is stopped after the menu choice and before the confirmation, so only the
        // cancel request fails.
        server.stop();
        confirm();

        assertEquals("Ocorreu um erro. Verifique sua conexão.", waitForMessage());
        // No ProgressDialog may still be showing after the failure.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // Starts a new stub server on the same port and reassigns server to it.
        server = StubServer.start(8089);
    }

    @Test
    public void rebookingCancelsAndOpensTheBookingScreenOfTheSameServiceAndBranch() throws Exception {
        HomeActivity home = bookAndChoose("Remarcar");

        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof CreateReservationFragment);
        // The title puts "Unidade " before the branch name, which here is "Unidade Centro" itself.
        assertEquals("Unidade Unidade Centro", home.getSupportActionBar().getTitle());
        // Booking the same slot again must work, which shows that the rebook freed it.
        book(home, 1, 1, 1, TOMORROW, "08:30:00");
    }

    @Test
    public void aNetworkFailureSaysSo() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        // The server is stopped before the tab is opened, so the first load of the list fails.
        server.stop();
        home.findViewById(R.id.tab_schedules).performClick();

        assertEquals("Ocorreu um erro. Verifique sua conexão.", waitForMessage());
        server = StubServer.start(8089);
    }

    /**
     * Books a slot, then picks that entry of its row's menu in the reservations tab and confirms.
     */
    private HomeActivity bookAndChoose(String entry) throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        book(home, 1, 1, 1, TOMORROW, "08:30:00");
        // Row 0 is the only reservation here, since just one slot was booked.
        openReservations(home).getChildAt(0).findViewById(R.id.row_reservation__imageview_actions).performClick();
        clickMenuItem(entry);
        confirm();
        return home;
    }

    /**
     * Opens the tab and waits until the list has at least one row, so it suits only tests that
     * have booked something.
     */
    private RecyclerView openReservations(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab_schedules).performClick();
        waitFor(() -> home.findViewById(R.id.fragment_reservations_recycler_view) != null
                && ((RecyclerView) home.findViewById(R.id.fragment_reservations_recycler_view)).getChildCount() > 0);
        return (RecyclerView) home.findViewById(R.id.fragment_reservations_recycler_view);
    }

    /**
     * Presses the positive button of the confirmation showing.
     */
    private void confirm() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
