/*
 * Robolectric tests of the launcher's login screen and the sign-up and forgot-password screens it
 * opens, run against the API server that Host starts. Most checks click a button and wait on the
 * main looper until a new toast appears. They then compare its text with a string resource or with
 * the server's own message. setUp resets the statics in Constants and launches a fresh login
 * screen, so every test starts logged out.
 */
package com.velrivia.TogoRadios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velrivia.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity login;

    @Before
    public void setUp() throws Exception {
        Host.start();
        login = Host.launch();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The count is taken before the click, so only a toast raised by this click ends the wait.
     * waitFor gives up after about 10 s, and the latest text is returned either way.
     */
    private static String toastAfterClick(Activity activity, int id) throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        Host.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private String logIn(String email, String password) throws InterruptedException {
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_login_password, password);
        return toastAfterClick(login, R.id.button_login);
    }

    @Test
    public void fieldChecksStopTheLogin() {
        // Each case gives an email, a password, the field expected to carry the error, and that
        // error. The cases are an empty email, an email without @, and a password ending in a
        // space.
        String[][] cases = {{"", "secret1", "email", login.getString(R.string.cannot_empty)},
                {"ama.example.com", "secret1", "email", login.getString(R.string.error_invalid_email)},
                {"ama@example.com", "secret1 ", "password", login.getString(R.string.pass_end_space)}};
        for (String[] c : cases) {
            type(login, R.id.et_login_email, c[0]);
            type(login, R.id.et_login_password, c[1]);
            login.findViewById(R.id.button_login).performClick();
            EditText field = login.findViewById(c[2].equals("email") ? R.id.et_login_email : R.id.et_login_password);
            // String.valueOf turns a missing error into "null", which fails the match instead of
            // throwing.
            assertEquals(c[3], String.valueOf(field.getError()));
        }
        // Since no toast appeared at all, each case ended at the field check.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
        // A good login toasts login_success, marks the user logged in with the name the server
        // returned, and starts the main screen.
        assertEquals(login.getString(R.string.login_success), logIn("ama@example.com", "secret1"));
        assertTrue(Constants.isLogged);
        assertEquals("Ama Mensah", Constants.itemUser.getName());
        assertTrue(Host.follow(login) instanceof BaseActivity);
    }

    @Test
    public void loginShowsEveryOtherAnswer() throws Exception {
        // A wrong password shows the server's message as a toast.
        assertEquals("Wrong email or password", logIn("ama@example.com", "wrong"));

        type(login, R.id.et_login_email, "kodjo@example.com");
        type(login, R.id.et_login_password, "secret2");
        login.findViewById(R.id.button_login).performClick();
        // ProgressDialog is a kind of AlertDialog, so the wait skips the loading dialog and stops
        // at the verify dialog with its title and the server's message.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.error_unauth_access), shadowOf(verify).getTitle());
        assertEquals("Please verify your email address first", shadowOf(verify).getMessage());

        // With the server unreachable, the toast is error_server. With no active network, the
        // click toasts internet_not_connected.
        Host.stopServer();
        assertEquals(login.getString(R.string.error_server), logIn("ama@example.com", "secret1"));

        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(login.getString(R.string.internet_not_connected), toastAfterClick(login, R.id.button_login));
        // None of these answers logs in or opens another screen.
        assertFalse(Constants.isLogged);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeFillsTheNextStart() throws Exception {
        // Ticking remember and then logging in makes the next launch start with both fields
        // filled.
        login.findViewById(R.id.ll_checkbox).performClick();
        logIn("ama@example.com", "secret1");
        Activity next = Host.launch();
        assertEquals("ama@example.com", ((TextView) next.findViewById(R.id.et_login_email)).getText().toString());
        assertEquals("secret1", ((TextView) next.findViewById(R.id.et_login_password)).getText().toString());

        login = next;
        // A login on that screen without touching the checkbox leaves the password empty at the
        // following launch.
        logIn("ama@example.com", "secret1");
        assertEquals("", ((TextView) Host.launch().findViewById(R.id.et_login_password)).getText().toString());
    }

    @Test
    public void skipOpensTheMainScreen() throws Exception {
        login.findViewById(R.id.button_skip).performClick();
        assertTrue(Host.follow(login) instanceof BaseActivity);
        assertFalse(Constants.isLogged);
    }

    @Test
    public void signUpMakesAnAccountThatLogsIn() throws Exception {
        // The register screen toasts the server's answer and finishes. The new account then logs
        // in on the login screen that is still open.
        login.findViewById(R.id.tv_login_signup).performClick();
        Activity register = Host.follow(login);
        type(register, R.id.et_register_name, "Efua Lawson");
        type(register, R.id.et_register_email, "efua@example.com");
        type(register, R.id.et_register_password, "secret3");
        type(register, R.id.et_register_phone, "90000003");
        assertEquals("Registered successfully, you can now log in", toastAfterClick(register, R.id.button_register));
        assertTrue(register.isFinishing());

        assertEquals(login.getString(R.string.login_success), logIn("efua@example.com", "secret3"));
        assertEquals("Efua Lawson", Constants.itemUser.getName());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        login.findViewById(R.id.tv_forgotpass).performClick();
        Activity forgot = Host.follow(login);
        // Both answers come from the server: one for an email it knows and one for an email it
        // does not.
        type(forgot, R.id.et_forgot_email, "ama@example.com");
        assertEquals("A new password has been sent to ama@example.com", toastAfterClick(forgot, R.id.button_forgot_send));
        type(forgot, R.id.et_forgot_email, "nobody@example.com");
        assertEquals("No account with this email", toastAfterClick(forgot, R.id.button_forgot_send));
    }
}
