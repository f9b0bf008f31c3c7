/*
 * Robolectric tests of the home screen's account tab and its profile dialogs. Each test logs in
 * through AppTestBase.login against the stub server and taps views by id. It then checks the
 * screen and the user saved in the session, and often also the user a fresh login returns, which
 * shows whether the server kept the change. openAccount, editName and openForm bundle the tap
 * sequences, while openedDialog and photo are static so other tests in the package can reuse them.
 */
package br.com.braritor.mpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;

import br.com.braritor.mpapp.activity.HomeActivity;
import br.com.braritor.mpapp.activity.LoginActivity;
import br.com.braritor.mpapp.fragment.AboutFragment;
import br.com.braritor.mpapp.helpers.SessionHelper;
import br.com.braritor.mpapp.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

public class AccountTest extends AppTestBase {

    @Test
    public void theAccountTabShowsTheNameAndEditsIt() throws Exception {
        HomeActivity home = openAccount();
        assertEquals("Cliente Exemplo", BookingTest.text(home.getWindow().getDecorView(), R.id.lb_profile_username));

        editName(home, "Maria Cliente");
        // The save answer arrives on the main looper, so the test loops until the session holds
        // the new name before reading the label.
        waitFor(() -> "Maria Cliente".equals(SessionHelper.getSavedUser(home).nome));
        assertEquals("Maria Cliente", BookingTest.text(home.getWindow().getDecorView(), R.id.lb_profile_username));
        assertEquals(EMAIL, SessionHelper.getSavedUser(home).email);
        // A new login fetches the user from the stub server, so this checks that the server stored
        // the name, not only the session.
        assertEquals("Maria Cliente", SessionHelper.getSavedUser(login(EMAIL, PASSWORD)).nome);
    }

    @Test
    public void anEmptyNameChangesNothing() throws Exception {
        HomeActivity home = openAccount();
        // Two spaces: the test expects whitespace-only input to be treated like an empty name,
        // both on screen and on the server.
        editName(home, "  ");
        assertEquals("Cliente Exemplo", BookingTest.text(home.getWindow().getDecorView(), R.id.lb_profile_username));
        assertEquals("Cliente Exemplo", SessionHelper.getSavedUser(login(EMAIL, PASSWORD)).nome);
    }

    @Test
    public void aboutOpensAndBackReturnsWithTheBottomBar() throws Exception {
        HomeActivity home = openAccount();
        click(home.getWindow().getDecorView(), R.id.bt_menu_about);
        // Fragment transactions are committed later; without running them, findFragmentById would
        // still return the account fragment.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof AboutFragment);
        assertTrue(BookingTest.text(home.getWindow().getDecorView(), R.id.lb_about_version).contains(BuildConfig.VERSION_NAME));

        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(home.findViewById(R.id.lb_profile_username));
        // The bottom bar must be fully opaque again after leaving the about page.
        assertEquals(1f, home.findViewById(R.id.bottomBar).getAlpha(), 0f);
    }

    @Test
    public void aPickedPhotoIsShownKeptAndSent() throws Exception {
        // Granted before the tap so the chooser carries the camera intent; without it
        // EXTRA_INITIAL_INTENTS is absent and indexing it below fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = openAccount();
        click(home.getWindow().getDecorView(), R.id.img_profile_avatar);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        File photo = photo(home);
        // Delivers the result to the chooser's request as if the user picked this file through a
        // file URI.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals("Foto atualizada com sucesso!", waitForMessage());
        // The app keeps the picked file itself as the local profile image.
        assertEquals(photo, App.localProfileImage);
        assertNotNull(SessionHelper.getSavedUser(login(EMAIL, PASSWORD)).foto);
    }

    @Test
    public void profilePartOneIsPrefilledAndSavesNameEmailAndCpf() throws Exception {
        HomeActivity home = openAccount();
        View form = openForm(home, R.id.bt_menu_profile, "update_profile");
        assertEquals(EMAIL, BookingTest.text(form, R.id.et_profile_email));
        // Prefilled from the user the stub server returns at login.
        assertEquals("52998224725", BookingTest.text(form, R.id.et_profile_cpf));

        type(form, R.id.et_profile_name, "Maria Cliente");
        click(form, R.id.bt_template_dark_button);
        waitFor(() -> "Maria Cliente".equals(SessionHelper.getSavedUser(home).nome));
        // Saving part one leaves the birth date in the session untouched.
        assertEquals("15/03/1990", SessionHelper.getSavedUser(home).dataNascimento);
        assertEquals("Maria Cliente", SessionHelper.getSavedUser(login(EMAIL, PASSWORD)).nome);

        // After logout the form must still open and submit without throwing; this part has no
        // assertion, so any exception fails the test.
        SessionHelper.logout(home);
        form = openForm(home, R.id.bt_menu_profile, "update_profile");
        click(form, R.id.bt_template_dark_button);
    }

    @Test
    public void profilePartTwoIsPrefilledValidatedAndSaved() throws Exception {
        HomeActivity home = openAccount();
        View form = openForm(home, R.id.bt_menu_profile_step2, "update_profile_step2");
        assertEquals("15/03/1990", BookingTest.text(form, R.id.activity_signup_edittext_birthday));
        assertEquals("(11) 98765-4321", BookingTest.text(form, R.id.activity_signup_edittext_phone_home));
        assertEquals("1000", BookingTest.text(form, R.id.profile_field_address_number));

        click(form, R.id.bt_template_dark_button);
        // The office phone starts empty and is required, so the first submit shows this error on
        // its layout.
        assertEquals(home.getString(R.string.msg_field_required),
                ((TextInputLayout) form.findViewById(R.id.activity_signup_inputlayout_phone_office)).getError());
        type(form, R.id.activity_signup_edittext_phone_office, "1133334444");
        // Fourteen digits in the CPF/CNPJ field end up saved as the cnpj.
        type(form, R.id.activity_signup_edittext_cpfcnpj, "11222333000181");
        type(form, R.id.profile_field_address_number, "1500");
        click(form, R.id.bt_template_dark_button);

        waitFor(() -> "1500".equals(SessionHelper.getSavedUser(home).numero));
        User user = SessionHelper.getSavedUser(login(EMAIL, PASSWORD));
        assertEquals("11222333000181", user.cnpj);
        assertEquals("1133334444", user.foneComercial);
        assertEquals("1500", user.numero);

        // A fresh stub server on the same port; saving after that is expected to lead to the login
        // screen with no dialog still showing.
        server.stop();
        // Reassigned so stopServer stops the running instance.
        server = StubServer.start(8089);
        form = openForm(home, R.id.bt_menu_profile_step2, "update_profile_step2");
        click(form, R.id.bt_template_dark_button);
        waitForNext(home, LoginActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aKnownCepFillsTheAddressAndAnUnknownOneLeavesIt() throws Exception {
        HomeActivity home = openAccount();
        View form = openForm(home, R.id.bt_menu_profile_step2, "update_profile_step2");
        type(form, R.id.profile_field_cep, "20040020");
        // The lookup answers asynchronously, so the test waits for the city field to fill.
        waitFor(() -> "Rio de Janeiro".equals(BookingTest.text(form, R.id.profile_field_cidade)));
        assertEquals("Avenida Rio Branco", BookingTest.text(form, R.id.profile_field_address));
        assertEquals("RJ", BookingTest.text(form, R.id.profile_field_estado));

        type(form, R.id.profile_field_cep, "99999999");
        // An unknown CEP changes no field to wait for, so the test sleeps and then runs the main
        // looper one step before checking that the fields kept their values.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("Rio de Janeiro", BookingTest.text(form, R.id.profile_field_cidade));

        // With the server down, the lookup fails with the connection message; the server is then
        // restarted so stopServer has one to stop.
        server.stop();
        type(form, R.id.profile_field_cep, "01310100");
        assertEquals("Ocorreu um erro. Verifique sua conexão.", waitForMessage());
        server = StubServer.start(8089);
    }

    private HomeActivity openAccount() throws Exception {
        HomeActivity home = login(EMAIL, PASSWORD);
        click(home.getWindow().getDecorView(), R.id.tab_account);
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }

    private void editName(HomeActivity home, String name) throws Exception {
        click(home.getWindow().getDecorView(), R.id.img_profile_edit_nome);
        View dialog = openedDialog(home, "fragment_edit_name");
        type(dialog, R.id.et_edit_name, name);
        click(dialog, R.id.bt_edit_name_save);
    }

    private View openForm(HomeActivity home, int entry, String tag) throws Exception {
        click(home.getWindow().getDecorView(), entry);
        View form = openedDialog(home, tag);
        // A condition that is already true still idles the main looper one 20 ms step, which lets
        // prefill answers already received reach the form.
        waitFor(() -> true);
        return form;
    }

    static View openedDialog(android.support.v4.app.FragmentActivity activity, String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        // The dialog's decor view, so findViewById reaches the form's fields; a missing tag gives
        // null and a NullPointerException here.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    static File photo(Activity activity) throws Exception {
        // A 40 by 40 blank PNG in the cache directory, overwritten on each call;
        // try-with-resources closes the stream before the file is returned.
        File file = new File(activity.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
