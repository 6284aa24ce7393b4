package main.victorkeyboard.com.victorkeyboard;

import static main.victorkeyboard.com.victorkeyboard.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launch, choosing my language, setting up the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** With grant, the user has allowed every permission that Android's dialog asks for: all but WRITE_SETTINGS. */
    static MainActivity launch(boolean grant) {
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Arrays.stream(new MainActivity().mPermission)
                    .filter(p -> !p.equals(Manifest.permission.WRITE_SETTINGS)).toArray(String[]::new));
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunShowsLanguageRowAndStoresMarker() throws Exception {
        MainActivity main = launch(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lang_lay).getVisibility());
        waitFor(() -> aaa().getString("first", null) != null);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.lang_lay).performClick();
        Intent language = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLanguage.class.getName(), language.getComponent().getClassName());
        assertEquals("main", language.getStringExtra("ss"));
    }

    @Test
    public void laterRunOpensHomeWhenKeyboardEnabled() throws Exception {
        aaa().edit().putString("first", "first").commit();
        enableKeyboard();
        MainActivity main = launch(true);
        assertEquals(View.GONE, main.findViewById(R.id.lang_lay).getVisibility());
        assertEquals(VictorKeyboard.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterRunOpensSetupWhenKeyboardNotEnabled() throws Exception {
        aaa().edit().putString("first", "first").commit();
        launch(true);
        assertEquals(SettingKeyboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void permissionsAskedAndAnswerRoutes() throws Exception {
        aaa().edit().putString("first", "first").commit();
        enableKeyboard();
        MainActivity main = launch(false);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(22, asked.length);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the system's permission dialog

        int[] granted = new int[22];
        granted[9] = PackageManager.PERMISSION_DENIED; // WRITE_SETTINGS: never through this dialog
        main.onRequestPermissionsResult(2, asked, granted);
        assertEquals(VictorKeyboard.class.getName(), nextStarted().getComponent().getClassName());

        // refused: the subtype test fails and the user is sent to keyboard setup
        MainActivity again = launch(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int[] refused = new int[22];
        refused[5] = PackageManager.PERMISSION_DENIED;
        again.onRequestPermissionsResult(2, asked, refused);
        assertEquals(SettingKeyboard.class.getName(), nextStarted().getComponent().getClassName());

        // refused, but this keyboard is the one in use: home
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app(), SoftKeyboard.class).flattenToShortString());
        MainActivity third = launch(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        third.onRequestPermissionsResult(2, asked, refused);
        assertEquals(VictorKeyboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeAsksForWriteSettingsOnceAndStaysBehindIt() {
        VictorKeyboard.writeSettingsAsked = false;
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_DEFAULT);
        ActivityController<VictorKeyboard> home = Robolectric.buildActivity(VictorKeyboard.class).setup();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home.get()).getNextStartedActivity().getAction());
        home.pause().resume(); // back from there without giving access
        assertFalse(home.get().isFinishing());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        home.pause();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void languageChosenFromLaunchGoesToSetup() {
        MyLanguage screen = Robolectric.buildActivity(MyLanguage.class,
                new Intent(app(), MyLanguage.class).putExtra("ss", "main")).setup().get();
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.english)).isChecked());
        screen.findViewById(R.id.chinese).performClick();
        assertEquals("zh", aaa().getString("language", null));
        assertEquals("zh", AppsConstant.langvalue);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingKeyboard.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void languageChosenFromHomeReturnsHome() {
        aaa().edit().putString("language", "zh").commit();
        ActivityController<VictorKeyboard> home = Robolectric.buildActivity(VictorKeyboard.class).setup();
        home.get().findViewById(R.id.mylanguagee_lay).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("home", open.getStringExtra("ss"));
        MyLanguage screen = Robolectric.buildActivity(MyLanguage.class, open).setup().get();
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.chinese)).isChecked());
        screen.findViewById(R.id.english).performClick();
        assertEquals("en", aaa().getString("language", null));
        assertEquals(VictorKeyboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupOpensSystemScreensAndGoesHomeOnceEnabled() {
        ActivityController<SettingKeyboard> setup = Robolectric.buildActivity(SettingKeyboard.class).setup();
        SettingKeyboard screen = setup.get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.enable_lay).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.select_lay).performClick();

        enableKeyboard();
        setup.pause().resume();
        assertEquals(VictorKeyboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
