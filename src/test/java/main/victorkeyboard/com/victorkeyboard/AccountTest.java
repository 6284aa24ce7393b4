/*
 * Drives the account screens under Robolectric against the web service process that Helpers
 * starts. Each test builds activities, types into their EditTexts and clicks the layouts that act
 * as buttons. It then checks the "aaa" preferences, toasts, field errors and the next started
 * activity. setUp points the app at the service before every test, and serverDown later sends
 * requests to a port where nothing listens. Replies arrive on other threads, so results are
 * awaited with waitFor or nextStarted, which idle the main looper until a condition holds. Each
 * test signs up with an e-mail address no other test uses.
 */
package main.victorkeyboard.com.victorkeyboard;

import static main.victorkeyboard.com.victorkeyboard.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home, sign in, forgot password, sign up and log out, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test and reassigns HttpUrlPath.urlPath each time, so a serverDown left
        // by an earlier test does not carry over.
        useWebService();
    }

    /**
     * Throws ClassCastException if id names a view on that screen that is not an EditText.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills all four fields, with the mobile fixed at "5550100", which
     * signInStoresTheProfileAndOpensHome later reads back from preferences. The click returns
     * before the server answers, so callers must wait for the started activity, toast or field
     * error.
     */
    static SignUp signUp(String name, String email, String password) {
        SignUp screen = Robolectric.buildActivity(SignUp.class, new Intent(app(), SignUp.class).putExtra("signup", "")).setup().get();
        type(screen, R.id.name_edittxt, name);
        type(screen, R.id.email_edittxt, email);
        type(screen, R.id.mobile_edittxt, "5550100");
        type(screen, R.id.pass_edittxt, password);
        screen.findViewById(R.id.signup_lay).performClick();
        return screen;
    }

    /**
     * Same pattern as signUp: the click only starts the request, and the caller waits for its
     * outcome.
     */
    static SignIn signIn(String email, String password) {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        type(screen, R.id.email_edittxt, email);
        type(screen, R.id.pass_edittxt, password);
        screen.findViewById(R.id.login_lay).performClick();
        return screen;
    }

    @Test
    public void homeSignedOutRegistersAndItsRowsWork() throws Exception {
        // Emptied so the wait below passes only once this home screen has registered again; a
        // value left by an earlier test would satisfy it at once.
        VictorKeyboard.regId = "";
        VictorKeyboard home = Robolectric.buildActivity(VictorKeyboard.class).setup().get();
        waitFor(() -> !VictorKeyboard.regId.isEmpty());
        // Signed out, both the logout row and the account name are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.logout_lay).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.actxtvalue).getVisibility());

        // Each click flips the stored value: sound goes from its default to "off" and back to
        // "on", and the first vibrate click gives "on".
        home.findViewById(R.id.soundtogglebtn).performClick();
        assertEquals("off", aaa().getString("sound", null));
        home.findViewById(R.id.soundtogglebtn).performClick();
        assertEquals("on", aaa().getString("sound", null));
        home.findViewById(R.id.vibratetogglebtn).performClick();
        assertEquals("on", aaa().getString("vibrate", null));

        // Without this, the first getNextStartedActivity in the loop would return that request
        // instead of SignIn.
        shadowOf(home).clearNextStartedActivities(); // the write-settings request
        // rows and screens are parallel arrays, so row i must open screens[i]; a new row needs its
        // class at the same index. Signed out, the account row opens SignIn.
        int[] rows = {R.id.accountt_lay, R.id.mylanguagee_lay, R.id.keyboardtheme_lay, R.id.keyboardtype_lay,
                R.id.notify_lay, R.id.tutoriall_lay, R.id.face_to_face_lay, R.id.ratee_lay};
        Class<?>[] screens = {SignIn.class, MyLanguage.class, KeyboardTheme.class, KeyboardType.class,
                NotificationActivity.class, TutorialList.class, FaceToFaceactivity.class, RattingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.findViewById(R.id.sharee_lay).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and its
        // text must contain the package name.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("main.victorkeyboard.com.victorkeyboard"));
    }

    @Test
    public void signUpSignsInAndHomeShowsTheName() throws Exception {
        // A successful sign-up goes straight to home and stores the login marker and the e-mail.
        signUp("Ann", "ann@example.com", "secret");
        assertEquals(VictorKeyboard.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("LoginSuccessfully", aaa().getString("islogin", null));
        assertEquals("ann@example.com", aaa().getString("email", null));

        // A fresh home screen reads the stored name and, being signed in, shows the logout row.
        VictorKeyboard home = Robolectric.buildActivity(VictorKeyboard.class).setup().get();
        assertEquals("Ann", ((TextView) home.findViewById(R.id.actxtvalue)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.logout_lay).getVisibility());
    }

    @Test
    public void signInStoresTheProfileAndOpensHome() throws Exception {
        signUp("Bo", "bo@example.com", "pw1");
        // Consumes the home intent from sign-up, so the nextStarted below returns the one caused
        // by sign-in.
        nextStarted();
        // Cleared so that the values checked below can only have come from the sign-in reply.
        aaa().edit().clear().commit();
        signIn("bo@example.com", "pw1");
        assertEquals(VictorKeyboard.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Bo", aaa().getString("username", null));
        assertEquals("5550100", aaa().getString("mobile", null));
        assertNotNull(aaa().getString("userid", null));
    }

    @Test
    public void forgotPasswordChecksTheAddressAndAsks() throws Exception {
        signUp("Cy", "cy@example.com", "pw");
        nextStarted();
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        long t = SystemClock.uptimeMillis();
        // The link is triggered by a bare ACTION_DOWN at (1,1) rather than performClick, and that
        // alone is expected to open the dialog.
        screen.findViewById(R.id.forgotpass).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.falert_edit);
        View ok = dialog.findViewById(R.id.fokbtn);

        // Four cases in order: empty, malformed, unknown to the server, then registered. Only the
        // last two need a server reply.
        ok.performClick();
        assertEquals("Please enter email Id.", latestToast());
        email.setText("not-an-address");
        ok.performClick();
        assertEquals("Please enter valid email address.", latestToast());
        email.setText("nobody@example.com");
        ok.performClick();
        // latestToast would return the earlier validation toast at once, so the exact text is
        // polled until the reply replaces it.
        waitFor(() -> "Oops!! Email Id is Wrong .".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        email.setText("cy@example.com");
        ok.performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("Check your e-mail for your password", latestToast());
    }

    @Test
    public void logoutClearsTheLoginAndOpensSignIn() throws Exception {
        // The signed-in state is written straight into preferences; no server call is involved.
        aaa().edit().putString("islogin", "LoginSuccessfully").putString("username", "Di").commit();
        VictorKeyboard home = Robolectric.buildActivity(VictorKeyboard.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.logout_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The key is removed only after the dialog's handler has run, so this waits instead of
        // checking once.
        waitFor(() -> aaa().getString("islogin", null) == null);
        assertEquals(SignIn.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home must finish, so back does not return to a signed-out home.
        assertTrue(home.isFinishing());
    }

    @Test
    public void signInErrors() throws Exception {
        // Blank fields get an error on the EditText at once, before any request is made.
        SignIn screen = signIn("", "x");
        assertEquals("Field cannot be left blank.", ((EditText) screen.findViewById(R.id.email_edittxt)).getError());
        screen = signIn("ed@example.com", "");
        assertEquals("Field cannot be left blank.", ((EditText) screen.findViewById(R.id.pass_edittxt)).getError());

        signUp("Ed", "ed@example.com", "right");
        nextStarted();
        // A registered address with the wrong password gets the server's rejection as a toast.
        signIn("ed@example.com", "wrong");
        waitFor(() -> "Your have entered wrong email & password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // From here on, requests fail to connect and the screen shows its connection-error toast.
        serverDown();
        signIn("ed@example.com", "right");
        waitFor(() -> "Oops!! Please check server connection .".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpErrors() throws Exception {
        // Each call builds a new screen, so each error is checked on its own: blank name,
        // malformed address, blank password.
        SignUp screen = signUp("", "fa@example.com", "pw");
        assertEquals("Field cannot be left blank.", ((EditText) screen.findViewById(R.id.name_edittxt)).getError());
        screen = signUp("Fa", "fa-at-example", "pw");
        assertEquals("Please enter valid email address.", ((EditText) screen.findViewById(R.id.email_edittxt)).getError());
        screen = signUp("Fa", "fa@example.com", "");
        assertEquals("Field cannot be left blank.", ((EditText) screen.findViewById(R.id.pass_edittxt)).getError());

        signUp("Fa", "fa@example.com", "pw");
        nextStarted();
        // A second sign-up with the same address is refused by the service.
        signUp("Fa again", "fa@example.com", "pw2");
        waitFor(() -> "email already exist".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        serverDown();
        signUp("Ga", "ga@example.com", "pw");
        waitFor(() -> "Oops!! Please check server connection .".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
