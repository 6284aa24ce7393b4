package main.victorkeyboard.com.victorkeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * Keyboard setup: enable this keyboard in the system's input-method settings, then select it in
 * the system's picker. Each time the screen comes to the front it goes on to home once the
 * keyboard is enabled.
 */
public class SettingKeyboard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_keyboard);

        RelativeLayout enablelay = findViewById(R.id.enable_lay);
        RelativeLayout selectlay = findViewById(R.id.select_lay);
        enablelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
        selectlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The same test as the launch screen's: this package among the enabled input methods.
        if (im.getEnabledInputMethodList().toString().contains(getPackageName())) {
            Intent in = new Intent(SettingKeyboard.this, VictorKeyboard.class);
            in.putExtra("ss", "home");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        }
    }
}
