/*
 * Robolectric tests of browsing services and booking a slot. Tests log in, wait for the services
 * list, and open a service's branches in ServiceActivity. Through openAgenda they pick a branch, a
 * professional and tomorrow's date to reach the slot list of CreateReservationFragment. Some call
 * the screens' answer handlers, such as onGetServices or onGetAgenda, directly to feed them lists
 * without the server. Calendar tests grant or withhold calendar permissions and read the inserts
 * the shadow content resolver records, and NoCalendar replaces the calendar provider with one that
 * stores nothing.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.activity.ServiceActivity;
import br.com.braritor.mpapp.fragment.CreateReservationFragment;
import br.com.braritor.mpapp.fragment.ReservationFragment;
import br.com.braritor.mpapp.fragment.ServiceFragment;
import br.com.braritor.mpapp.fragment.adapter.ProfessionalAdapter;
import br.com.braritor.mpapp.recycler.ReservationScheduleRecyclerItem;

import com.mikepenz.fastadapter.FastAdapter;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BookingTest extends AppTestBase {

    @Test
    public void theServicesTabListsTheServices() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        RecyclerView services = waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view);

        // Counts adapter items, all three the stub server returns, while the row checks read the
        // first laid-out child.
        assertEquals(3, services.getAdapter().getItemCount());
        assertEquals("Corte de cabelo", text(services.getChildAt(0), R.id.lb_service_list_item_name));
        assertEquals("45 min", text(services.getChildAt(0), R.id.lb_service_list_item_duration));
    }

    @Test
    public void withoutServicesTheEmptyTextShows() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view);
        // Feeds the handler an empty list directly, as if the server answered with no services.
        home.onGetServices(Collections.emptyList());
        // The view may not exist until the list fragment updates, so its presence is checked
        // before isShown.
        waitFor(() -> home.findViewById(R.id.fragment_services_textview_noservices) != null
                && home.findViewById(R.id.fragment_services_textview_noservices).isShown());
    }

    @Test
    public void aLateAnswerForATabLeftIsDropped() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view);
        click(home.getWindow().getDecorView(), R.id.tab_schedules);
        click(home.getWindow().getDecorView(), R.id.tab_services);
        waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view);

        // A reservations answer arriving after the user returned to services must not replace the
        // services fragment.
        home.onGetReservations(new ArrayList<>());
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof ServiceFragment);
    }

    @Test
    public void anAnswerAfterTheScreenStopsShowsOnReturn() throws Exception {
        // Logs in to save the session, so the HomeActivity built below has a session to load
        // services with.
        login(EMAIL, PASSWORD);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view);
        click(home.getWindow().getDecorView(), R.id.tab_schedules);
        // Saving state and stopping mimics leaving the app while the reservations request is still
        // out; the loading view going away shows that the answer came while stopped.
        screen.pause().saveInstanceState(new Bundle()).stop();

        waitFor(() -> home.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // On return the reservations fragment must be in place, so an answer received while
        // stopped was not lost.
        screen.start().resume();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof ReservationFragment);
    }

    @Test
    public void aServiceShowsItsBranches() throws Exception {
        ServiceActivity service = openService(login(EMAIL, PASSWORD));
        // Id 0 makes the helper search the whole screen for the branch list.
        RecyclerView branches = waitForRows(service.getWindow().getDecorView(), 0);

        assertEquals("Unidade Centro", text(branches.getChildAt(0), R.id.lb_branch_list_item_name));
        assertEquals("Unidade Jardins", text(branches.getChildAt(1), R.id.lb_branch_list_item_name));
        // Tapping a service stores it in App.selectedService for the next screens.
        assertEquals("Corte de cabelo", App.selectedService.nome);
    }

    @Test
    public void bookingAFreeSlotTakesItAndAddsTheCalendarEvent() throws Exception {
        // Both permissions are granted up front so the booking writes the calendar event at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        ServiceActivity service = openService(login(EMAIL, PASSWORD));
        View agenda = openAgenda(service, 0);
        RecyclerView slots = waitForRows(agenda, R.id.create_reservation_container_fragment);
        assertEquals(7, slots.getAdapter().getItemCount());
        assertEquals("08:00", text(slots.getChildAt(0), R.id.hora_inicio));
        // Rows show HH:mm while the model keeps the server's HH:mm:ss.
        assertEquals("10:30:00", ((ReservationScheduleRecyclerItem) ((FastAdapter) slots.getAdapter()).getItem(4)).getModel().horario.getHoraInicio());

        slots.getChildAt(0).performClick();
        // The confirmation dialog names the service; its positive button sends the booking.
        assertEquals("Corte de cabelo", text(waitForDialog().getWindow().getDecorView(), R.id.text_service));
        ((android.support.v7.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Agendamento realizado com sucesso!", waitForMessage());
        // The list is rebound after booking; the first row must then read as reserved and the
        // second stay free.
        waitFor(() -> slots.getChildCount() > 0 && "Reservado".equals(text(slots.getChildAt(0), R.id.disponivel)));
        assertTrue(slots.getChildAt(0).findViewById(R.id.disponivel).isShown());
        assertEquals(View.GONE, slots.getChildAt(1).findViewById(R.id.disponivel).getVisibility());
        // The shadow resolver records inserts in order: the event first, then its reminder, 60
        // minutes here.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(service.getContentResolver()).getInsertStatements();
        assertEquals("Reserva Corte de cabelo", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(60, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));

        // Binding each holder to the other's position checks that the adapter resets the label and
        // card colour when a view is reused, instead of keeping the state of its former row.
        RecyclerView.ViewHolder taken = slots.getChildViewHolder(slots.getChildAt(0));
        RecyclerView.ViewHolder free = slots.getChildViewHolder(slots.getChildAt(1));
        ((RecyclerView.Adapter) slots.getAdapter()).bindViewHolder(taken, 1);
        ((RecyclerView.Adapter) slots.getAdapter()).bindViewHolder(free, 0);
        assertEquals(View.GONE, taken.itemView.findViewById(R.id.disponivel).getVisibility());
        assertEquals(Color.WHITE, ((CardView) taken.itemView).getCardBackgroundColor().getDefaultColor());
        assertTrue(free.itemView.findViewById(R.id.disponivel).isShown());
    }

    @Test
    public void aDeviceWithoutThatCalendarStillBooks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // Registered after the grant and before opening, so the calendar write reaches NoCalendar,
        // whose insert returns null; the booking must still report success.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new NoCalendar());
        ServiceActivity service = openService(login(EMAIL, PASSWORD));
        RecyclerView slots = waitForRows(openAgenda(service, 0), R.id.create_reservation_container_fragment);
        slots.getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("Agendamento realizado com sucesso!", waitForMessage());
        waitFor(() -> slots.getChildCount() > 0 && "Reservado".equals(text(slots.getChildAt(0), R.id.disponivel)));
    }

    @Test
    public void withoutCalendarPermissionItIsAskedForAndTheEventFollowsTheGrant() throws Exception {
        // Row 2 is a service that sets no reminder, per the later assertion.
        ServiceActivity service = openService(login(EMAIL, PASSWORD), 2);
        View agenda = openAgenda(service, 0);
        RecyclerView slots = waitForRows(agenda, R.id.create_reservation_container_fragment);
        slots.getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage();
        // Without a grant, the app asks for calendar permission after the booking message; nothing
        // is inserted yet.
        waitFor(() -> shadowOf(service).getLastRequestedPermission() != null);
        assertTrue(shadowOf(service.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The result is delivered by hand with the recorded request code; 0 is
        // PackageManager.PERMISSION_GRANTED for both permissions.
        service.onRequestPermissionsResult(shadowOf(service).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, new int[]{0, 0});

        // Index 1 is the reminder, written after the event; 1440 minutes is 24 times 60.
        ContentValues reminder = shadowOf(service.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals("a day, as the service sets none", 1440, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void aDayWithoutSlotsHidesTheLabel() throws Exception {
        ServiceActivity service = openService(login(EMAIL, PASSWORD));
        View agenda = openAgenda(service, 0);
        waitForRows(agenda, R.id.create_reservation_container_fragment);
        assertTrue(agenda.findViewById(R.id.horarios_view_text).isShown());

        ((CreateReservationFragment) service.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).onGetAgenda(new ArrayList<>());
        // An empty agenda hides the times label rather than leaving it above an empty list.
        assertEquals(View.GONE, agenda.findViewById(R.id.horarios_view_text).getVisibility());
    }

    /**
     * A calendar provider with no calendar of the ID the app writes to, so it takes no event.
     */
    static class NoCalendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true lets the resolver treat the provider as started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri from insert means no row was created.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String text(View parent, int id) {
        // Fails with ClassCastException when the view is not a TextView, and with
        // NullPointerException when the id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The list under that view (or the one in the view with that id) once its rows are laid out.
     */
    RecyclerView waitForRows(View parent, int id) throws Exception {
        // getChildCount counts laid-out row views, not adapter items, so this waits until at least
        // one row is drawn.
        waitFor(() -> rows(parent, id) != null && rows(parent, id).getChildCount() > 0);
        return rows(parent, id);
    }

    private static RecyclerView rows(View parent, int id) {
        // Id 0 searches parent itself; a view not inflated yet gives null, so waitFor keeps
        // polling. find then takes the first RecyclerView in a depth-first search.
        View root = id == 0 ? parent : parent.findViewById(id);
        return root == null ? null : find(Collections.singletonList(root), RecyclerView.class);
    }

    private ServiceActivity openService(HomeActivity home) throws Exception {
        return openService(home, 0);
    }

    private ServiceActivity openService(HomeActivity home, int row) throws Exception {
        // Taps the laid-out row at that index; next asserts that ServiceActivity was the screen
        // started.
        waitForRows(home.getWindow().getDecorView(), R.id.fragment_services_recycler_view).getChildAt(row).performClick();
        return next(home, ServiceActivity.class);
    }

    /**
     * Taps the first branch, picks the professional at that place and tomorrow's date.
     */
    private View openAgenda(ServiceActivity service, int professional) throws Exception {
        waitForRows(service.getWindow().getDecorView(), 0).getChildAt(0).performClick();
        // Waits for both the fragment and its view, since the fragment can be attached before its
        // view exists.
        waitFor(() -> service.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof CreateReservationFragment
                && service.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getView() != null);
        Fragment fragment = service.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        View screen = fragment.getView();

        MaterialBetterSpinner spinner = (MaterialBetterSpinner) screen.findViewById(R.id.professional_spinner);
        ProfessionalAdapter professionals = (ProfessionalAdapter) spinner.getAdapter();
        // The spinner's popup is never opened, so the row is built straight from the adapter and
        // its container clicked to select the professional.
        professionals.getView(professional, null, (ViewGroup) spinner.getParent()).findViewById(R.id.row_professional_container).performClick();

        click(screen, R.id.date_text_view);
        // Runs the pending show so the date picker fragment can be found by its tag.
        fragment.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) fragment.getFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls the month and year, so on a month's last day this gives the first of
        // the next; MONTH is zero-based, as updateDate expects.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the picked date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return screen;
    }
}
