/*
 * Implements the input method. onCreateInputView inflates the LatinKeyboardView, and loadSettings,
 * run again at each onStartInputView, reads sound, vibration, keyboard type, theme and language
 * from "aaa". Key codes from the view go to onKey, which edits through the current
 * InputConnection. It can switch between letters and symbols or between the two languages, open
 * home, or translate the text before the cursor through Utils.translate on a background task. A
 * long press on space, flagged by the static isSpeakButtonLongPressed, turns onPress into the
 * start of speech recognition and onRelease into its stop.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Toast;

import java.util.ArrayList;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;
import main.victorkeyboard.com.victorkeyboard.constant.Utils;

/**
 * The input method. It opens in my language and the stored keyboard type, on the background of
 * the stored theme, and reads the sound and vibration settings each time it shows.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Raised by LatinKeyboardView on a long press of the space key: speech input runs until the
     * key is released.
     */
    public static boolean isSpeakButtonLongPressed = false;

    /**
     * Backgrounds of the themes "1" to "4" that KeyboardTheme stores; they are its previews.
     */
    static final int[] THEMES = {R.drawable.keyboard_a, R.drawable.keyboard_b, R.drawable.keyboard_c, R.drawable.keyboard_d};

    /**
     * Created once in onCreateInputView. loadSettings and the key handlers rely on it being set.
     */
    LatinKeyboardView mInputView;
    String language = "en";
    String soundvalue = "on";
    String vibratevalue = "off";
    /**
     * Shift works for one character only: the next typed character clears it.
     */
    boolean shifted = false;
    /**
     * Tells which page the mode-change key goes to next. showLetters resets it.
     */
    boolean symbols = false;
    /**
     * Created at the first key press that sounds, then reused.
     */
    ToneGenerator tone;
    SpeechRecognizer speechRecognizer;

    @Override
    public View onCreateInputView() {
        mInputView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
        mInputView.setOnKeyboardActionListener(this);
        // Settings are read here too, so the first view already shows the stored layout and theme.
        loadSettings();
        return mInputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // The settings are read again each time the keyboard shows, so changes made in the app's
        // screens apply without restarting the service. This also returns a language flipped by
        // the language key to my stored language, and any symbols page to letters.
        loadSettings();
    }

    /**
     * Reads the settings that the app's screens store in "aaa" and shows the keyboard they ask for.
     */
    void loadSettings() {
        SharedPreferences shh = getSharedPreferences("aaa", MODE_PRIVATE);
        soundvalue = shh.getString("sound", "on");
        vibratevalue = shh.getString("vibrate", "off");
        // Kept in AppsConstant, where showLetters reads the type, both here and on later key
        // presses.
        AppsConstant.keyboard_type = shh.getString("keyboardtype", "1");
        AppsConstant.keyboard_number = shh.getString("keyboard", "1");
        language = Utils.myLanguage(this);
        showLetters();
        // The theme "1" to "4" maps to index 0 to 3 by its position in "1234". A value not found
        // gives -1, which is clamped to 0. For example, "3" selects keyboard_c and "9" selects
        // keyboard_a.
        mInputView.setBackgroundResource(THEMES[Math.max(0, "1234".indexOf(AppsConstant.keyboard_number))]);
        InputMethodSubtype subtype = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype();
        // With no current subtype, the space key's icon is left as it is.
        if (subtype != null) {
            mInputView.setSubtypeOnSpaceKey(subtype);
        }
    }

    /**
     * The letters of the current language: Chinese, or the English layout of the stored type.
     */
    void showLetters() {
        // Chinese takes precedence over the stored type. For English, type "2" is the nine-key
        // layout, "3" is qwerty with numbers, and anything else is plain qwerty.
        int layout = R.xml.qwerty;
        if (language.equals("zh")) {
            layout = R.xml.chinese;
        } else if (AppsConstant.keyboard_type.equals("2")) {
            layout = R.xml.ninekey;
        } else if (AppsConstant.keyboard_type.equals("3")) {
            layout = R.xml.qwerty_numbers;
        }
        symbols = false;
        // Replacing the keyboard here is also how the mode key returns from symbols to letters.
        mInputView.setKeyboard(new LatinKeyboard(this, layout));
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        mInputView.setSubtypeOnSpaceKey(subtype);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // With no field bound, key presses are dropped, shift included.
        if (ic == null) {
            return;
        }
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                shifted = !shifted;
                mInputView.setShifted(shifted);
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                // The mode key toggles. From symbols it goes back to the letters of the current
                // language; otherwise it opens the one symbols layout, which both languages share.
                if (symbols) {
                    showLetters();
                } else {
                    symbols = true;
                    mInputView.setKeyboard(new LatinKeyboard(this, R.xml.symbols));
                }
                break;
            // Code 10 is a line feed. sendKeyChar handles '\n' as the enter key, so the field's
            // editor action can run instead of a plain newline.
            case 10:
                sendKeyChar('\n');
                break;
            case LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH:
                // Flips only this view's letters, for example "en" to "zh". The stored setting
                // does not change, so translation and speech stay on my language.
                language = Utils.friendLanguage(language);
                showLetters();
                break;
            case LatinKeyboardView.KEYCODE_OPTIONS:
                Intent in = new Intent(this, VictorKeyboard.class);
                in.putExtra("ss", "home");
                // Starting an activity from a service context requires NEW_TASK.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                break;
            case 777777:
                // Translation uses the stored language, not the one flipped by the language key.
                translate(ic);
                break;
            default:
                // Any other code is typed as its UTF-16 character, so 97 gives "a", or "A" while
                // shifted. Shift is then dropped after that one character.
                String text = String.valueOf((char) primaryCode);
                if (shifted) {
                    text = text.toUpperCase();
                    shifted = false;
                    mInputView.setShifted(false);
                }
                ic.commitText(text, 1);
        }
    }

    /**
     * Sends the text before the cursor from my language into the friend's and puts the
     * translation in its place.
     */
    void translate(InputConnection ic) {
        // At most the last 1000 characters before the cursor are sent, and only those are
        // replaced. Any earlier text stays as it is.
        final CharSequence before = ic.getTextBeforeCursor(1000, 0);
        // Nothing is sent when no text is available or the text is blank.
        if (before == null || before.toString().trim().length() == 0) {
            return;
        }
        final String from = Utils.myLanguage(this);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The direction comes from the stored language: "en" goes to "zh", and "zh"
                    // goes to "en".
                    return Utils.translate(before.toString(), from, Utils.friendLanguage(from));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // The connection is fetched again because the field may have changed while the
                // request ran. When no field is bound, the result is dropped.
                InputConnection ic = getCurrentInputConnection();
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Oops!! Please check server connection .", Toast.LENGTH_SHORT).show();
                } else if (ic != null) {
                    // Removes as many characters before the cursor as were sent, then commits the
                    // translation in their place.
                    ic.deleteSurroundingText(before.length(), 0);
                    ic.commitText(result, 1);
                }
            }
        }.execute();
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // A long-pressed space starts speech and skips the click feedback.
        if (primaryCode == 32 && isSpeakButtonLongPressed) {
            startSpeech();
            return;
        }
        if (soundvalue.equalsIgnoreCase("on")) {
            if (tone == null) {
                // Volume 50 on the system stream. Each press plays a 20 ms beep.
                tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 20);
        }
        if (vibratevalue.equalsIgnoreCase("on")) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        // Releasing the long-pressed space clears the flag and stops listening. Speech heard so
        // far is still recognized and arrives through onResults.
        if (primaryCode == 32 && isSpeakButtonLongPressed) {
            isSpeakButtonLongPressed = false;
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
            }
        }
    }

    /**
     * Push to talk: listens in my language; the best result is typed into the field.
     */
    void startSpeech() {
        // The recognizer and its listener are created on first use and reused for later presses.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                public void onResults(Bundle results) {
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    InputConnection ic = getCurrentInputConnection();
                    // Only the first match, the best one, is committed, and only while a field is
                    // bound.
                    if (matches != null && !matches.isEmpty() && ic != null) {
                        ic.commitText(matches.get(0), 1);
                    }
                }

                public void onReadyForSpeech(Bundle params) {
                }

                public void onBeginningOfSpeech() {
                }

                public void onRmsChanged(float rmsdB) {
                }

                public void onBufferReceived(byte[] buffer) {
                }

                public void onEndOfSpeech() {
                }

                // On an error nothing is typed; the next long press starts listening again.
                public void onError(int error) {
                }

                public void onPartialResults(Bundle partialResults) {
                }

                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The recognition language follows the stored setting: "zh" uses "zh-CN", and anything
        // else uses "en-US".
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Utils.myLanguage(this).equals("zh") ? "zh-CN" : "en-US");
        speechRecognizer.startListening(intent);
    }

    /**
     * Swipes do nothing on this keyboard.
     */
    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
