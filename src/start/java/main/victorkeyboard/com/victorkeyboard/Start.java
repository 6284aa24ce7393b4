/*
 * Runs the app inside Robolectric as a JUnit test, started from main or from a test runner, and
 * shows it in a Swing window. The test thread loops about every 50 ms. Each pass feeds queued
 * mouse and key input to the top screen, a showing dialog or the keyboard, then advances the main
 * looper. system() then acts on started intents, finishing activities, the picker, web views and
 * toasts, and a new frame is rendered. The activity controllers sit in a list used as the back
 * stack, with the top screen last.
 */
package main.victorkeyboard.com.victorkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import main.victorkeyboard.com.victorkeyboard.constant.HttpUrlPath;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the Android host here. It launches MainActivity as the launcher does
 * and draws the app in a window, with the keyboard (SoftKeyboard) under it while a text field has
 * focus. Mouse clicks and typed keys are passed on. It plays the system's part and no more: the
 * activity stack, the permission dialog, the input-method settings and picker, the web view's page
 * load (no network here); other apps' intents are printed.
 *
 * -Dweb.url points the app at the web service stand-in; -Dstart.seconds stops it (0: until closed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = Start.Picker.class)
public class Start {
    /**
     * Pixels added below the activity in the window's image for the keyboard. Touches at or below
     * the activity's height go to the keyboard.
     */
    static final int KEYBOARD_HEIGHT = 260;

    public static void main(String[] args) {
        // Runs this class's test and exits with 0 only when it passed, so a failure shows in the
        // exit code.
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The system's input-method picker: the user picks this keyboard there. */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Set by the app's call to showInputMethodPicker and cleared by system() when it acts on
         * it, so each call selects the keyboard once.
         */
        static volatile boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    /**
     * The back stack, with the top screen last. Entries leave only through close(), which ends
     * their lifecycle.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Filled by Swing's event thread and drained by the test loop, which is why a concurrent queue
     * is used.
     */
    final ConcurrentLinkedQueue<Object> input = new ConcurrentLinkedQueue<>(); // int[]{action, x, y} or Character
    /**
     * The last URL handled for each web view. The keys are weak, so views of destroyed screens
     * drop out. A page load is reported once per new URL.
     */
    final Map<WebView, String> loaded = new WeakHashMap<>();
    Application app;
    SoftKeyboard ime;
    LatinKeyboardView keyboard;
    View boundField;
    /**
     * The target and its offset are fixed at ACTION_DOWN, so the drag and release that follow go
     * to the same view with the same offset.
     */
    View touched;
    int touchX, touchY;
    /**
     * Counts the toasts already picked up, so each new one is seen once. toastUntil is the time
     * its drawing stops.
     */
    int toasts;
    String toast = "";
    long toastUntil;

    @Test
    public void run() throws Exception {
        System.setProperty("java.awt.headless", "false"); // RobolectricTestRunner set it to true
        // The service base URL can be replaced before any screen uses it. Without the property it
        // keeps its default.
        HttpUrlPath.urlPath = System.getProperty("web.url", HttpUrlPath.urlPath);
        app = RuntimeEnvironment.getApplication();
        // as after an install: write-settings access follows the WRITE_SETTINGS grant, which no dialog gives
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The first screen must exist before render, which reads the top activity's size.
        launch();
        // A one-element array, so the panel's paint code reads the frame the loop keeps replacing.
        BufferedImage[] frame = {render()};
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(frame[0], 0, 0, null);
            }
        };
        panel.setPreferredSize(new Dimension(frame[0].getWidth(), frame[0].getHeight()));
        // Focusable so that typed keys reach the key listener.
        panel.setFocusable(true);
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) { input.add(new int[] {MotionEvent.ACTION_DOWN, e.getX(), e.getY()}); }
            @Override public void mouseDragged(MouseEvent e) { input.add(new int[] {MotionEvent.ACTION_MOVE, e.getX(), e.getY()}); }
            @Override public void mouseReleased(MouseEvent e) { input.add(new int[] {MotionEvent.ACTION_UP, e.getX(), e.getY()}); }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addKeyListener(new KeyAdapter() {
            // keyTyped delivers characters, so Esc arrives as char 27 and Backspace as '\b' for
            // type().
            @Override public void keyTyped(KeyEvent e) { input.add(e.getKeyChar()); }
        });
        JFrame[] window = new JFrame[1];
        // The window is built on the Swing thread, and invokeAndWait returns once it is visible.
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new JFrame("Victor Keyboard (Robolectric)");
            window[0].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            window[0].add(panel);
            window[0].pack();
            window[0].setVisible(true);
            panel.requestFocusInWindow();
        });
        System.out.println("start: window shown; Esc is the back key");
        long seconds = Long.getLong("start.seconds", 0);
        // A value of 0 or less runs until the window is closed.
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        while (window[0].isDisplayable() && System.currentTimeMillis() < end) {
            // All queued input is dispatched in arrival order before the looper advances.
            for (Object event; (event = input.poll()) != null; ) {
                if (event instanceof Character) type((Character) event);
                else touch((int[]) event);
            }
            // Advances the paused main looper by 50 ms of clock, so posted messages and delayed
            // work due in that time run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Runs after the looper, so intents and finishes from this step take effect before the
            // frame is drawn.
            system();
            frame[0] = render();
            panel.repaint();
            Thread.sleep(50);
        }
        SwingUtilities.invokeLater(() -> window[0].dispose());
    }

    void launch() {
        System.out.println("launcher: Victor Keyboard tapped");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        // setup() takes the activity through create, start, resume and a visible layout.
        stack.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    Activity top() {
        // Expects a non-empty stack; system() launches again whenever the stack empties.
        return stack.get(stack.size() - 1).get();
    }

    Dialog dialog() {
        // Keeps the last dialog in the shown list that is still showing, taken as the one on top.
        // Returns null when none shows.
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown = d;
        }
        return shown;
    }

    /** What the system does between two frames. */
    void system() {
        // Each started intent is taken once from the shadow application, in order.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        // Walks from the top down, so removing index i leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Only when the top screen finishes does the one below come back. A finishing
                // screen below the top is just removed.
                boolean wasTop = i == stack.size() - 1;
                close(i);
                if (wasTop && !stack.isEmpty()) {
                    System.out.println("system: back to " + top().getClass().getSimpleName());
                    // restart then resume, because that screen was stopped when the one above it
                    // started.
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        // An empty stack is treated like tapping the app again, since the window still needs a
        // screen to draw.
        if (stack.isEmpty()) {
            System.out.println("system: the app's last screen closed");
            launch();
        }
        if (Picker.shown) {
            Picker.shown = false;
            // Picking this keyboard also enables it, sets a subtype with the English icon and
            // makes it the default input method.
            enableKeyboard();
            shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                    new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeIconResId(R.drawable.subtype_en).build());
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    new ComponentName(app, SoftKeyboard.class).flattenToShortString());
            System.out.println("input method picker: Victor Keyboard selected");
        }
        for (WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            String url = shadowOf(web).getLastLoadedUrl();
            // Map.put returns the previous URL, so onPageFinished fires only when a view's URL
            // changes and the view has a client.
            if (url != null && !url.equals(loaded.put(web, url)) && shadowOf(web).getWebViewClient() != null) {
                System.out.println("web view: " + url + " (no network here: the page stays blank)");
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        }
        // Compares counts rather than texts, so two equal toasts in a row are both picked up.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            toast = ShadowToast.getTextOfLatestToast();
            toastUntil = System.currentTimeMillis() + 2500;
            System.out.println("toast: " + toast);
        }
        // Runs last, so binding sees the focus of screens just started or resumed.
        bindKeyboard();
    }

    void start(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // Only activities of this package are started here. A null component, or a class outside
        // the package, goes to other().
        if (name == null || !name.startsWith(app.getPackageName())) {
            other(intent);
            return;
        }
        // CLEAR_TASK closes every screen first.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.size() - 1);
        }
        // CLEAR_TOP closes the first screen of the same class and everything above it, then a
        // fresh instance is started. For example, a stack of Main, Setting, Victor plus an intent
        // for Victor with CLEAR_TOP leaves Main, Setting before the new Victor is added.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).get().getClass().getName().equals(name)) {
                    while (stack.size() > i) close(stack.size() - 1);
                }
            }
        }
        // The screen below is paused and stopped unless it is already finishing; system() closes
        // it later in that case.
        if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        System.out.println("system: start " + name.substring(name.lastIndexOf('.') + 1));
        try {
            stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            // A class of this package that cannot be loaded ends the run.
            throw new IllegalStateException(e);
        }
    }

    void close(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        // Skips the lifecycle calls for an activity the app already destroyed.
        if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    /** Intents for the system and other apps. */
    void other(Intent intent) {
        // valueOf turns a null action into "null", so such an intent falls through to the last
        // branch.
        String action = String.valueOf(intent.getAction());
        if (action.equals(Settings.ACTION_INPUT_METHOD_SETTINGS)) {
            // Opening the settings enables the keyboard at once and returns to the calling screen
            // with a pause and resume, which runs that screen's onResume.
            enableKeyboard();
            System.out.println("input method settings: Victor Keyboard enabled; back to the app");
            stack.get(stack.size() - 1).pause().resume();
        } else if (action.equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // as on Android, the dialog never grants WRITE_SETTINGS: that has a system screen of its own
            int[] results = new int[names.length];
            List<String> allowed = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(android.Manifest.permission.WRITE_SETTINGS)) results[i] = PackageManager.PERMISSION_DENIED;
                else allowed.add(names[i]);
            }
            shadowOf(app).grantPermissions(allowed.toArray(new String[0]));
            System.out.println("permission dialog: allowed " + allowed.size() + " of " + names.length + " permissions");
            // The result goes straight to the top activity, with the request code of its last
            // permission request.
            top().onRequestPermissionsResult(shadowOf(top()).getLastRequestedPermission().requestCode, names, results);
        } else if (action.equals(Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
            // The calling screen is paused and resumed as if the user came back without giving
            // access. A screen that finished meanwhile is not resumed.
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause();
            System.out.println("write settings screen: the user goes back without giving access");
            if (!below.get().isFinishing()) below.resume();
        } else {
            System.out.println("system: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras())
                    + " (another app's: not followed)");
        }
    }

    void enableKeyboard() {
        // The list holds only this keyboard, and its package name is what SettingKeyboard's
        // enabled test looks for in the list's text.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), SoftKeyboard.class.getName(), "Victor Keyboard", null)));
    }

    /** The keyboard shows for the focused text field, bound to its InputConnection. */
    void bindKeyboard() {
        Dialog d = dialog();
        // Focus is looked up in a showing dialog first, otherwise in the top screen.
        View focus = (d != null ? d.getWindow() : top().getWindow()).getDecorView().findFocus();
        // With no text editor in focus, the keyboard is unbound, so render hides it and type
        // ignores characters.
        if (focus == null || !focus.onCheckIsTextEditor()) {
            boundField = null;
            return;
        }
        // For the same field the binding is kept, so its connection is not recreated every frame.
        if (focus == boundField) return;
        if (ime == null) {
            // The service is created once. Its input view is attached to a blank activity so it is
            // laid out and can be drawn and touched.
            ime = Robolectric.setupService(SoftKeyboard.class);
            keyboard = (LatinKeyboardView) ime.onCreateInputView();
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(keyboard); // the keyboard's window
        }
        EditorInfo info = new EditorInfo();
        InputConnection ic = focus.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        ime.onStartInputView(info, false);
        boundField = focus;
        System.out.println("keyboard: shown for " + focus.getClass().getSimpleName());
    }

    void touch(int[] e) {
        int height = top().getWindow().getDecorView().getHeight();
        if (e[0] == MotionEvent.ACTION_DOWN) {
            Dialog d = dialog();
            // The target is chosen at the press. At or below the screen's height it is the
            // keyboard if one is shown, otherwise nothing. Above it, the target is a showing
            // dialog's window or else the top screen.
            touched = e[2] >= height ? (boundField != null ? keyboard : null) : d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
            // Offsets map window pixels into the target view. A dialog is drawn centred, so a
            // screen 640 tall with a dialog 200 tall gives touchY 220.
            touchY = e[2] >= height ? height : d != null ? (height - touched.getHeight()) / 2 : 0;
            touchX = d != null && e[2] < height ? (top().getWindow().getDecorView().getWidth() - touched.getWidth()) / 2 : 0;
        }
        if (touched == null) return;
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no meta state.
        MotionEvent me = MotionEvent.obtain(now, now, e[0], e[1] - touchX, e[2] - touchY, 0);
        touched.dispatchTouchEvent(me);
        me.recycle();
    }

    void type(char c) {
        // Char 27, Esc, is the back key: it cancels a showing dialog, otherwise it calls the top
        // screen's onBackPressed.
        if (c == 27) {
            Dialog d = dialog();
            if (d != null) d.cancel();
            else top().onBackPressed();
            return;
        }
        // Typing reaches only a bound field, through the keyboard service's connection, as the
        // keyboard's own keys would.
        InputConnection ic = boundField == null ? null : ime.getCurrentInputConnection();
        if (ic == null) return;
        // Backspace deletes one character before the cursor, Enter goes through sendKeyChar like
        // the keyboard's enter key, and any other character is committed as typed.
        if (c == '\b') ic.deleteSurroundingText(1, 0);
        else if (c == '\n') ime.sendKeyChar('\n');
        else ic.commitText(String.valueOf(c), 1);
    }

    /**
     * Collects every WebView in the view tree, depth first, into out, which is also returned.
     */
    static List<WebView> webViews(View v, List<WebView> out) {
        if (v instanceof WebView) out.add((WebView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static BufferedImage draw(View v) {
        // At least 1×1, so a view not yet laid out still yields an image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Both sides use ARGB ints row by row, so the pixels copy unchanged.
        image.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), argb, 0, bitmap.getWidth());
        return image;
    }

    /** The screen: the top activity, a shown dialog over it, the keyboard under it, a toast. */
    BufferedImage render() {
        View screen = top().getWindow().getDecorView();
        // The image is the screen plus KEYBOARD_HEIGHT tall, filled dark gray wherever nothing is
        // drawn.
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight() + KEYBOARD_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.drawImage(draw(screen), 0, 0, null);
        Dialog d = dialog();
        if (d != null) {
            View v = d.getWindow().getDecorView();
            // A translucent black layer dims the screen behind the dialog, which is centred as
            // touch() expects.
            g.setColor(new Color(0, 0, 0, 120));
            g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
            g.drawImage(draw(v), (screen.getWidth() - v.getWidth()) / 2, (screen.getHeight() - v.getHeight()) / 2, null);
        }
        // The keyboard is drawn only while it is bound to a field, directly below the screen.
        if (boundField != null) g.drawImage(draw(keyboard), 0, screen.getHeight(), null);
        if (System.currentTimeMillis() < toastUntil) {
            g.setColor(new Color(50, 50, 50, 230));
            // The toast box sits 60 px above the bottom of the screen for 2.5 s after system()
            // picks the toast up.
            g.fillRoundRect(10, screen.getHeight() - 60, screen.getWidth() - 20, 36, 16, 16);
            g.setColor(Color.WHITE);
            g.drawString(toast, 20, screen.getHeight() - 37);
        }
        g.dispose();
        return image;
    }
}
