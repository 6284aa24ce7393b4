/*
 * Lets the user pick one of three keyboard layouts and stores the choice under key "keyboardtype"
 * in the same private preferences file "aaa" used for the appearance setting, as a string "1" to
 * "3". onCreate copies the stored value into the static AppsConstant.keyboard_type, which
 * LatinKeyboardView reads when deciding what a downward swipe types, then shows the matching
 * preview and overlay. Each layout tile's listener updates the preview, shows only its own
 * overlay, commits the value and reads it back into the static field.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;

public class KeyboardType extends Activity {
    ImageView mainkeyboardimage;
    RelativeLayout back_btn,keyboardlay1,keyboardlay2,keyboardlay3,keyboardlay4;
    /**
     * Selection overlays; there are three selection branches and each of them hides translay4.
     */
    RelativeLayout translay1,translay2,translay3,translay4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyboardtype);
        // Default "1" selects the first layout when nothing is stored yet; the value must be
        // loaded before the branch below restores the preview.
        SharedPreferences shh = KeyboardType.this.getSharedPreferences(
                "aaa", MODE_PRIVATE);
        AppsConstant.keyboard_type = shh.getString(
                "keyboardtype", "1");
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

        // The first layout reuses the keyboard_a drawable that KeyboardTheme shows for its first
        // appearance. A stored value other than "1" to "3" matches no branch and leaves the
        // overlays as the layout defines them.
        if(AppsConstant.keyboard_type.equalsIgnoreCase("1")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_a);
            translay1.setVisibility(View.VISIBLE);
            translay2.setVisibility(View.GONE);
            translay3.setVisibility(View.GONE);
            translay4.setVisibility(View.GONE);
        }
        else if(AppsConstant.keyboard_type.equalsIgnoreCase("2")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboardtype2);
            translay1.setVisibility(View.GONE);
            translay2.setVisibility(View.VISIBLE);
            translay3.setVisibility(View.GONE);
            translay4.setVisibility(View.GONE);

        }
        else if(AppsConstant.keyboard_type.equalsIgnoreCase("3")){
            mainkeyboardimage.setBackgroundResource(R.drawable.keyboardtype3);
            translay1.setVisibility(View.GONE);
            translay2.setVisibility(View.GONE);
            translay3.setVisibility(View.VISIBLE);
            translay4.setVisibility(View.GONE);
        }

        // Closing discards nothing, since each tile commits its choice immediately.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order in each listener: update preview and overlays, commit synchronously, then refresh
        // keyboard_type from storage so LatinKeyboardView applies the new layout on the next
        // downward swipe.
        keyboardlay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboard_a);
                translay1.setVisibility(View.VISIBLE);
                translay2.setVisibility(View.GONE);
                translay3.setVisibility(View.GONE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboardtype", "1");
                edittt.commit();
                // Read back rather than assigned, keeping the static equal to the preferences;
                // e.g. after tapping the second tile both hold "2".
                AppsConstant.keyboard_type = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboardtype", "1");
            }
        });
        keyboardlay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboardtype2);
                translay1.setVisibility(View.GONE);
                translay2.setVisibility(View.VISIBLE);
                translay3.setVisibility(View.GONE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                edittt.putString("keyboardtype", "2");
                edittt.commit();
                AppsConstant.keyboard_type = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboardtype", "1");
            }
        });
        keyboardlay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainkeyboardimage.setBackgroundResource(R.drawable.keyboardtype3);
                translay1.setVisibility(View.GONE);
                translay2.setVisibility(View.GONE);
                translay3.setVisibility(View.VISIBLE);
                translay4.setVisibility(View.GONE);

                SharedPreferences shh1 = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE);
                SharedPreferences.Editor edittt = shh1.edit();
                // Storing "3" sends LatinKeyboardView into its non-"2" mapping, the same one used
                // for "1".
                edittt.putString("keyboardtype", "3");
                edittt.commit();
                AppsConstant.keyboard_type = KeyboardType.this.getSharedPreferences(
                        "aaa", MODE_PRIVATE).getString("keyboardtype", "1");
            }
        });

    }
}
