/*
 * A KeyboardView subclass that adds swipe-down shortcuts, a long-press hook on the space key and
 * an extra icon on one key. onTouchEvent records the key under the finger at ACTION_DOWN via
 * getKeycode, and at ACTION_UP compares start and end points: three codes, and a downward swipe of
 * more than 10 pixels on mapped keys, send a fixed code through the action listener, then
 * endBasePress ends the base view's press. Other events fall through to KeyboardView. A long press
 * on space sets the static SoftKeyboard.isSpeakButtonLongPressed flag, which the UP handler checks
 * to send the matching release.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;

public class LatinKeyboardView extends KeyboardView {
    private String TAG = LatinKeyboardView.class.getSimpleName();
    /**
     * Primary code of the key under the finger at the last ACTION_DOWN, or -1 when the touch
     * started outside every key; read at ACTION_UP to choose the shortcut.
     */
    int downKeyCode = -1;
    /**
     * Kept for loading the drawable in onDraw.
     */
    Context context;
    /**
     * Touch-down coordinates; ACTION_UP measures swipe direction and distance from them.
     */
    float initialX, initialY;
    static final int KEYCODE_OPTIONS = -100;
    private float mPreviousX;
    private float mPreviousY;
    static final int KEYCODE_LANGUAGE_SWITCH = -101;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        // Only the space key (code 32) is intercepted: the flag tells onTouchEvent to send
        // onRelease(32) at ACTION_UP, and returning true tells KeyboardView the long press is
        // consumed so it skips its own handling such as a popup. Other keys keep the base
        // behaviour.
        if (key.codes[0] == 32) {
            SoftKeyboard.isSpeakButtonLongPressed = true;
            System.out.println("keyboard111111111111 = " + SoftKeyboard.isSpeakButtonLongPressed);
            // Notifies the listener with space's code, pairing with the onRelease(32) that
            // ACTION_UP sends while the flag is set.
            getOnKeyboardActionListener().onPress(32);
            return true;
        } else
            return super.onLongPress(key);
    }

    void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        // Assumes the current keyboard is a LatinKeyboard; any other Keyboard makes this cast
        // throw ClassCastException. invalidateAllKeys forces the keys to redraw with the subtype's
        // icon on space.
        final LatinKeyboard keyboard = (LatinKeyboard) getKeyboard();
        keyboard.setSpaceIcon(getResources().getDrawable(subtype.getIconResId()));
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the base drawing so the icon lands on top of the key. For each key whose
        // primary code is 777777 the drawable is inset 3px left and right, 17px at the top and
        // 12px at the bottom: a key at x=0, y=0, 100 wide and 60 high gets bounds (3, 17, 97, 48).
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == 777777) {
                Log.e("KEY", "Drawing key with code " + key.codes[0]);
                Drawable dr = context.getResources().getDrawable(R.drawable.frndlangicon);
                dr.setBounds(key.x + 3, key.y + 17, key.x + key.width - 3, key.y + key.height - 12);
                dr.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked drops the pointer-index bits; a second finger's ACTION_POINTER_DOWN or
        // ACTION_POINTER_UP matches none of the cases and only reaches the base view.
        int action = event.getActionMasked();

        switch (action) {

            case (MotionEvent.ACTION_DOWN):

                initialX = event.getX();
                initialY = event.getY();
                // The key is resolved once at touch-down; where the finger ends up doesn't change
                // it, so a swipe that leaves the key still acts on the key it started on.
                downKeyCode = getKeycode(initialX, initialY);
                Log.d(TAG, initialX + "," + initialY + "  " + downKeyCode + "  Action was DOWN");
                break;

            case (MotionEvent.ACTION_MOVE):
                Log.d(TAG, "Action was MOVE");
                // Move positions are only logged; the decision is made entirely at ACTION_UP.
                float moveX = event.getX();
                float moveY = event.getY();

                Log.d(TAG, moveX + "," + moveY + " " + downKeyCode + "   Action was move");
                break;

            case (MotionEvent.ACTION_UP):
                float finalX = event.getX();
                float finalY = event.getY();
                // yy equals finalY, held as a double for the distance calculation below.
                double yy = event.getY();
                Log.d(TAG, finalX + "," + finalY + "Action was UP");

                // onLongPress sets this flag and this view only reads it here, so while it stays
                // set every ACTION_UP sends onRelease(32) before any shortcut is handled.
                if (SoftKeyboard.isSpeakButtonLongPressed) {
                    System.out.println("keyboard11111222222 = " + SoftKeyboard.isSpeakButtonLongPressed);
                    getOnKeyboardActionListener().onRelease(32);
                }

                // These three codes send their fixed output on any release, whatever the swipe
                // distance. Each early return hands the base view a cancel instead of this UP, so
                // it ends the press without typing the key itself.
                if (downKeyCode == 14141414) {
                    getOnKeyboardActionListener().onKey(126, null);
                    return endBasePress(event);
                } else if (downKeyCode == 15151515) {
                    getOnKeyboardActionListener().onKey(8230, null);
                    return endBasePress(event);
                } else if (downKeyCode == 16161616) {
                    getOnKeyboardActionListener().onKey(33, null);
                    return endBasePress(event);
                }
                // Horizontal and upward swipes are only logged and then go to the base view as an
                // ordinary release.
                if (initialX < finalX) {
                    Log.d(TAG, "Left to Right swipe performed");

                }

                if (initialX > finalX) {
                    Log.d(TAG, "Right to Left swipe performed");

                }


                if (initialY < finalY) {
                    System.out.println("aaaaaaaaaaaaaaaa = 1 =" + initialY);
                    System.out.println("aaaaaaaaaaaa" + downKeyCode + "aaaa = 2 =" + finalY);
                    Log.d(TAG, "Up to Down swipe performed");
                    // Downward distance in pixels: pressing at y=40 and releasing at y=55 gives
                    // 15, which passes the 10px test.
                    double diff1 = yy - initialY;
                    System.out.println("aaaaaaaaaaaaa " + downKeyCode + "aaa = 3 =" + diff1 + " ==" + Double.compare(diff1, 10.00));
                    // A downward swipe of more than 10px on a key types that key's alternate character
                    if (Double.compare(diff1, 10.00) == 1) {

                        // Layout "2" maps groups of three or four key codes to one output each,
                        // e.g. a swipe down from the key with code 97, 98 or 99 sends 50; the
                        // choice depends on AppsConstant.keyboard_type as saved by KeyboardType.
                        if (AppsConstant.keyboard_type.equalsIgnoreCase("2")) {
                            if (downKeyCode == 64 || downKeyCode == 35 || downKeyCode == 41) {
                                getOnKeyboardActionListener().onKey(49, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 97 || downKeyCode == 98 || downKeyCode == 99) {
                                getOnKeyboardActionListener().onKey(50, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 100 || downKeyCode == 101 || downKeyCode == 102) {
                                getOnKeyboardActionListener().onKey(51, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 103 || downKeyCode == 104 || downKeyCode == 105) {
                                getOnKeyboardActionListener().onKey(52, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 106 || downKeyCode == 107 || downKeyCode == 108) {
                                getOnKeyboardActionListener().onKey(53, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 109 || downKeyCode == 110 || downKeyCode == 111) {
                                getOnKeyboardActionListener().onKey(54, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 112 || downKeyCode == 113 || downKeyCode == 114) {
                                getOnKeyboardActionListener().onKey(55, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 115 || downKeyCode == 116 || downKeyCode == 117 || downKeyCode == 118) {
                                getOnKeyboardActionListener().onKey(56, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 119 || downKeyCode == 120 || downKeyCode == 121) {
                                getOnKeyboardActionListener().onKey(57, null);
                                return endBasePress(event);
                            }
                        } else {
                            // Every other layout value uses a table in which each output is
                            // reachable from either of two key codes, e.g. a swipe down from code
                            // 113 or 25163 sends 49.
                            if (downKeyCode == 113 || downKeyCode == 25163) {
                                getOnKeyboardActionListener().onKey(49, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 119 || downKeyCode == 30000) {
                                getOnKeyboardActionListener().onKey(50, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 101 || downKeyCode == 27700) {
                                getOnKeyboardActionListener().onKey(51, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 114 || downKeyCode == 21475) {
                                getOnKeyboardActionListener().onKey(52, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 116 || downKeyCode == 24319) {
                                getOnKeyboardActionListener().onKey(53, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 121 || downKeyCode == 21340) {
                                getOnKeyboardActionListener().onKey(54, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 117 || downKeyCode == 23665) {
                                getOnKeyboardActionListener().onKey(55, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 105 || downKeyCode == 25096) {
                                getOnKeyboardActionListener().onKey(56, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 111 || downKeyCode == 20154) {
                                getOnKeyboardActionListener().onKey(57, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 112 || downKeyCode == 24515) {
                                getOnKeyboardActionListener().onKey(48, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 97 || downKeyCode == 26085) {
                                getOnKeyboardActionListener().onKey(64, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 115 || downKeyCode == 23608) {
                                getOnKeyboardActionListener().onKey(42, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 100 || downKeyCode == 26408) {
                                getOnKeyboardActionListener().onKey(43, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 102 || downKeyCode == 28779) {
                                getOnKeyboardActionListener().onKey(45, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 103 || downKeyCode == 22303) {
                                getOnKeyboardActionListener().onKey(61, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 104 || downKeyCode == 31481) {
                                getOnKeyboardActionListener().onKey(47, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 106 || downKeyCode == 21313) {
                                getOnKeyboardActionListener().onKey(35, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 107 || downKeyCode == 22823) {
                                getOnKeyboardActionListener().onKey(40, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 108 || downKeyCode == 20013) {
                                getOnKeyboardActionListener().onKey(41, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 122 || downKeyCode == 38627) {
                                getOnKeyboardActionListener().onKey(96, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 120 || downKeyCode == 37329) {
                                getOnKeyboardActionListener().onKey(58, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 99 || downKeyCode == 22899) {
                                getOnKeyboardActionListener().onKey(8220, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 118 || downKeyCode == 26376) {
                                getOnKeyboardActionListener().onKey(63, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 98 || downKeyCode == 24339) {
                                getOnKeyboardActionListener().onKey(33, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 110 || downKeyCode == 19968) {
                                getOnKeyboardActionListener().onKey(126, null);
                                return endBasePress(event);
                            } else if (downKeyCode == 109 || downKeyCode == 37325) {
                                getOnKeyboardActionListener().onKey(8230, null);
                                return endBasePress(event);
                            }
                        }

                    }
                }
                // Reached by short swipes and by keys with no shortcut; after logging, the event
                // goes to the base view, which handles the release as usual.
                if (initialY > finalY) {
                    Log.d(TAG, "Down to Up swipe performed");

                }
                break;
            // Cancel and outside events are only logged and passed on; downKeyCode keeps its value
            // until the next ACTION_DOWN.
            case (MotionEvent.ACTION_CANCEL):
                Log.d(TAG, "Action was CANCEL");
                break;
            case (MotionEvent.ACTION_OUTSIDE):
                Log.d(TAG, "Movement occurred outside bounds of current screen element");
                break;
        }

        // Events not consumed above, including DOWN and MOVE, reach KeyboardView so normal
        // presses, previews and key repeat keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Ends the base view's press, preview and pending long press or repeat for an UP that this view
     * has handled, without the base view typing the key.
     */
    private boolean endBasePress(MotionEvent event) {
        // A copy is used so the caller's event is left unchanged; recycle returns the copy to the
        // pool once the base view is done, and returning true reports the gesture as handled.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private int getKeycode(float x, float y) {
        // Returns the primary code of the first key, in keyboard order, whose rectangle contains
        // the point, edges included; a point on the border between two keys goes to the earlier
        // key, and a point outside every key yields -1. E.g. with a key at x=0 and width 100, the
        // points x=0 and x=100 both match it.
        int code = -1;
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key k : keys) {
            if (x >= k.x && x <= k.x + k.width && y >= k.y && y <= k.y + k.height) {
                code = k.codes[0];
                break;
            }
        }
        return code;
    }

}
