/*
 * Exercises SoftKeyboard as a Robolectric-created service together with its LatinKeyboardView
 * input view. show binds it to a fresh EditText as the system would; tests then press keys either
 * through onKey/onPress or through real touch events on the view, and check the field's text.
 * Tests write preferences and then call show again before checking their effect. Speech goes
 * through the shadow SpeechRecognizer, and translation goes through the web service from Helpers.
 */
package main.victorkeyboard.com.victorkeyboard;

import static main.victorkeyboard.com.victorkeyboard.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToneGenerator;

/** Typing, speaking and translating through the input method and a real text field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    SoftKeyboard ime;
    LatinKeyboardView view;
    EditText field;

    @Before
    public void setUp() {
        // A static flag, reset so a long press in an earlier test cannot carry over.
        SoftKeyboard.isSpeakButtonLongPressed = false;
        ime = Robolectric.setupService(SoftKeyboard.class);
        // The input view is created once per test; later show calls reuse it, and key() reads
        // whatever keyboard it holds at that moment.
        view = (LatinKeyboardView) ime.onCreateInputView();
    }

    /** The system's part: the keyboard bound to a text field and shown. */
    void show() {
        // A new field on every show, so text() sees only what was typed since then; after the
        // second show in the swipe test, it is just "2".
        field = new EditText(app());
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
    }

    /**
     * Returns the first key whose primary code matches.
     */
    Keyboard.Key key(int code) {
        for (Keyboard.Key k : view.getKeyboard().getKeys()) {
            if (k.codes[0] == code) return k;
        }
        throw new AssertionError("no key " + code);
    }

    /** A finger on the key, held for the given time, lifted dy pixels lower. */
    void touch(int code, long holdMillis, int dy) {
        // The first touch attaches the view to an activity's window.
        if (view.getParent() == null) {
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Keyboard.Key k = key(code);
        // Touches the centre of the key.
        float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the looper clock forward by the hold time and runs timed callbacks. 2000 ms on
        // space starts speech, while 50 ms counts as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // The lift keeps the down time and is dy pixels lower. 30 px is taken as a swipe down,
        // giving the key's alternate, while 5 px still types the key.
        view.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text() {
        return field.getText().toString();
    }

    @Test
    public void typesLettersShiftDeleteSpaceAndOpensHome() {
        show();
        // Shift applies to the next letter only, so a becomes A; b is then deleted, which leaves
        // "hiA ".
        touch('h', 50, 0);
        ime.onKey(105, new int[] {105});
        ime.onKey(Keyboard.KEYCODE_SHIFT, null);
        ime.onKey(97, new int[] {97});
        ime.onKey(98, new int[] {98});
        ime.onKey(Keyboard.KEYCODE_DELETE, null);
        ime.onKey(32, new int[] {32});
        assertEquals("hiA ", text());

        // Switches to the symbol keyboard; the three keys touched append ~…! in that order.
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        touch(14141414, 50, 0);
        touch(15151515, 50, 0);
        touch(16161616, 50, 0);
        assertEquals("hiA ~…!", text());
        ime.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        // Switching back restores the letter layout, whose first key is q (113).
        assertEquals(113, view.getKeyboard().getKeys().get(0).codes[0]);

        ime.onKey(LatinKeyboardView.KEYCODE_OPTIONS, null);
        Intent home = shadowOf(ime).getNextStartedActivity();
        assertEquals(VictorKeyboard.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void swipeDownTypesAlternateOfTheType() {
        show();
        // The swipe types the alternate "1" and must leave the key unpressed; the 5 px lift then
        // types q, giving "1q".
        touch('q', 50, 30);
        assertFalse(key('q').pressed);
        touch('q', 50, 5); // too short: q itself
        assertEquals("1q", text());

        // With keyboard type 2, the swipe on a types "2" instead.
        aaa().edit().putString("keyboardtype", "2").commit();
        show();
        touch('a', 50, 30);
        assertEquals("2", text());
    }

    @Test
    public void languageSwitchGivesChineseKeys() {
        show();
        // The Chinese layout's first key has code 25163. A tap and three swipes below give 手1~…,
        // and a second switch returns to q.
        ime.onKey(LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH, null);
        assertEquals(25163, view.getKeyboard().getKeys().get(0).codes[0]);
        touch(25163, 50, 0);
        touch(25163, 50, 30);
        touch(19968, 50, 30);
        touch(37325, 50, 30);
        assertEquals("手1~…", text());
        ime.onKey(LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH, null);
        assertEquals(113, view.getKeyboard().getKeys().get(0).codes[0]);
    }

    @Test
    public void longPressOnSpaceSpeaksInMyLanguage() {
        // With language "zh", the recognizer is asked for "zh-CN". After release the flag is false
        // again, and only the first result is inserted.
        aaa().edit().putString("language", "zh").commit();
        show();
        touch(32, 2000, 0);
        assertFalse(SoftKeyboard.isSpeakButtonLongPressed);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("zh-CN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好", "您好")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("你好", text());
    }

    @Test
    public void translateKeyReplacesTextWithFriendsLanguage() throws Exception {
        // Translation needs the web service, so this test starts it even though setUp does not.
        useWebService();
        show();
        field.getText().append("Hello my friend");
        field.setSelection(field.length());
        // The whole field is replaced with the reply; it arrives asynchronously, hence the wait.
        ime.onKey(777777, null);
        waitFor(() -> text().equals("你好我的朋友"));

        serverDown();
        // On failure only a toast appears, and the earlier translation stays.
        ime.onKey(777777, null);
        assertEquals("Oops!! Please check server connection .", latestToast());
        assertEquals("你好我的朋友", text());
    }

    @Test
    public void settingsFromTheAppsScreensAreRead() {
        show(); // defaults: sound on, vibration off, type 1, English, theme 1
        ime.onPress('a');
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(R.drawable.keyboard_a, shadowOf(view.getBackground()).getCreatedFromResId());

        // Sound off, vibration on, type 3 and theme 3, picked up by the next show.
        aaa().edit().putString("sound", "off").putString("vibrate", "on").putString("keyboardtype", "3")
                .putString("keyboard", "3").commit();
        show();
        ime.onPress('a');
        // The tone count is still 1 from the first press, so this press played no tone.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((android.os.Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals('1', view.getKeyboard().getKeys().get(0).codes[0]);
        assertEquals(R.drawable.keyboard_c, shadowOf(view.getBackground()).getCreatedFromResId());

        aaa().edit().putString("language", "zh").commit();
        show();
        // With language "zh", show starts directly on the Chinese layout.
        assertEquals(25163, view.getKeyboard().getKeys().get(0).codes[0]);

        // A subtype change sets the space key's icon to the icon of the new subtype.
        InputMethodSubtype english = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeIconResId(R.drawable.subtype_en).build();
        ime.onCurrentInputMethodSubtypeChanged(english);
        assertEquals(R.drawable.subtype_en, shadowOf(key(32).icon).getCreatedFromResId());
    }
}
