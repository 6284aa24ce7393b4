/*
 * Lets the user pick one of four keyboard appearances and keeps the choice in the private
 * preferences file "aaa" under key "keyboard", as a string "1" to "4". onCreate loads the saved
 * value into the static AppsConstant.keyboard_number, shows the matching preview drawable and
 * marks the chosen tile by making only its overlay visible. Each tile's click listener repeats
 * that display update, commits the new value and copies it back into the static field, so other
 * code reading AppsConstant sees the choice at once. The back tile just closes the activity.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;

public class KeyboardTheme extends Activity {
    /**
     * Large preview that shows the drawable of the currently chosen appearance.
     */
    ImageView mainkeyboardimage;
    /**
     * Tappable tiles: back_btn closes the screen, keyboardlay1 to keyboardlay4 each select one
     * appearance.
     */
    RelativeLayout back_btn,keyboardlay1,keyboardlay2,keyboardlay3,keyboardlay4;
    /**
     * Overlays, one per tile; each selection makes its own overlay VISIBLE and the other three
     * GONE to mark the current choice.
     */
    RelativeLayout translay1,translay2,translay3,translay4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboardthemeactivity);
        // The value must be read before the branch below picks the preview; with nothing stored
        // yet, the default "1" selects the first appearance.
        SharedPreferences shh = KeyboardTheme.this.getSharedPreferences(
                "aaa", MODE_PRIVATE);
        AppsConstant.keyboard_number = shh.getString(
                "keyboard", "1");
         // findViewById only finds these views after setContentView above has inflated the layout.
         back_btn = findViewById(R.id.backlay);
        keyboardlay1 = findViewById(R.id.keyboard1);
        keyboardlay2 = findViewById(R.id.keyboard2);
        keyboardlay3 = findViewById(R.id.keyboard3);
        keyboardlay4 = findViewById(R.id.keyboard4);

        translay1 = findViewById(R.id.translay1);
        translay2 = findViewById(R.id.translay2);
        translay3 = findViewById(R.id.translay3);
        translay4 = findViewById(R.id.translay4);
        mainkeyboardimage = findViewById(R.id.mainimg);

        // Restores the stored choice on screen, comparing without regard to case; a value outside
        // "1" to "4" matches no branch, leaving the preview and overlays as the layout defines
        // them.
        if(AppsConstant.keyboard_number.equalsIgnoreCase("1")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_a);
            translay1.setVisibility(View.VISIBLE);
            translay2.setVisibility(View.GONE);
            translay3.setVisibility(View.GONE);
            translay4.setVisibility(View.GONE);
        }
        else if(AppsConstant.keyboard_number.equalsIgnoreCase("2")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_b);
            translay1.setVisibility(View.GONE);
            translay2.setVisibility(View.VISIBLE);
            translay3.setVisibility(View.GONE);
            translay4.setVisibility(View.GONE);

        }
        else if(AppsConstant.keyboard_number.equalsIgnoreCase("3")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_c);
            translay1.setVisibility(View.GONE);
            translay2.setVisibility(View.GONE);
            translay3.setVisibility(View.VISIBLE);
            translay4.setVisibility(View.GONE);
        }
        else if(AppsConstant.keyboard_number.equalsIgnoreCase("4")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_d);
            translay1.setVisibility(View.GONE);
            translay2.setVisibility(View.GONE);
            translay3.setVisibility(View.GONE);
            translay4.setVisibility(View.VISIBLE);
        }
        // Back leaves the stored choice as it is; every selection is committed as soon as its tile
        // is tapped, so nothing needs saving on exit.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tile listener updates the screen first, then persists; commit() writes
        // synchronously, so the read-back a few lines later already returns the new value, e.g.
        // tapping the second tile stores "2" and sets keyboard_number to "2".
        keyboardlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_a);
                translay1.setVisibility(View.VISIBLE);
                translay2.setVisibility(View.GONE);
                translay3.setVisibility(View.GONE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboard", "1");
                edittt.commit();
                // Reads the value back from the preferences instead of assigning the literal, so
                // the static mirrors what the preferences hold.
                AppsConstant.keyboard_number = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboard", "1");
            }
        });
        keyboardlay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_b);
                translay1.setVisibility(View.GONE);
                translay2.setVisibility(View.VISIBLE);
                translay3.setVisibility(View.GONE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboard", "2");
                edittt.commit();
                AppsConstant.keyboard_number = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboard", "1");
            }
        });
        keyboardlay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_c);
                translay1.setVisibility(View.GONE);
                translay2.setVisibility(View.GONE);
                translay3.setVisibility(View.VISIBLE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboard", "3");
                edittt.commit();
                AppsConstant.keyboard_number = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboard", "1");
            }
        });
        keyboardlay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_d);
                translay1.setVisibility(View.GONE);
                translay2.setVisibility(View.GONE);
                translay3.setVisibility(View.GONE);
                translay4.setVisibility(View.VISIBLE);
                SharedPreferences shh1 = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboard", "4");
                edittt.commit();
                AppsConstant.keyboard_number = KeyboardTheme.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboard", "1");
            }
        });
    }
}
