package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.request.CreateReservationRequest;
import br.com.braritor.mpapp.rest.RestClient;
import br.com.braritor.mpapp.rest.RestService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Runs the app under Robolectric against the server replacement, on the port the app's settings
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "cliente@exemplo.com.br";
    protected static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(8089);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // FileProvider keeps the folders of the first app it served; each test's app has its own.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, where Retrofit's answers arrive, until the condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The dialog shown last, once it is one that is no progress dialog.
     */
    protected Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The message of the dialog shown last, once it is one that shows a message.
     */
    protected String waitForMessage() throws Exception {
        waitFor(() -> {
            View message = waitForDialog().findViewById(android.R.id.message);
            return message != null && message.isShown();
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of the dialog shown last.
     */
    protected static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen that from asked for, which must be of that class.
     */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T waitForNext(Activity from, Class<T> screen) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /**
     * Taps the item with that title in the popup menu showing.
     */
    protected static void clickMenuItem(String title) {
        ListView list = find(WindowManagerGlobal.getInstance().getWindowViews(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getItemAtPosition(i)).getTitle()))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no menu item " + title);
    }

    /**
     * The first view of that class in those views and their children.
     */
    protected static <T extends View> T find(List<View> views, Class<T> type) {
        for (View view : views) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                List<View> children = new ArrayList<>();
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    children.add(((ViewGroup) view).getChildAt(i));
                }
                T found = find(children, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Books a slot for the logged-in user through the app's REST client.
     */
    protected static void book(Context context, int service, int branch, int professional, String date, String hour) throws Exception {
        CreateReservationRequest request = new CreateReservationRequest();
        request.idServico = service;
        request.idUnidade = branch;
        request.idProfissional = professional;
        request.dataInicial = date;
        request.dataFinal = date;
        request.horaInicial = hour;
        assertTrue(RestClient.getInstance(context).create(RestService.class).postCreateReservation(request).execute().isSuccess());
    }

    /**
     * Logs in from the launcher screen, as a user would, and returns the home screen.
     */
    protected HomeActivity login(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        type(screen, R.id.et_login_email, email);
        type(screen, R.id.et_login_pass, password);
        click(screen, R.id.bt_login_login);
        return waitForNext(login, HomeActivity.class);
    }
}
