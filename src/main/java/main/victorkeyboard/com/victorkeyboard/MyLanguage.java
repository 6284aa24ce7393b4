package main.victorkeyboard.com.victorkeyboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import main.victorkeyboard.com.victorkeyboard.constant.AppsConstant;
import main.victorkeyboard.com.victorkeyboard.constant.Utils;

/**
 * Language screen, opened from the launch screen (extra ss "main") and from home (ss "home"). The
 * choice is stored in "aaa" under "language" as "en" or "zh" and mirrored in AppsConstant.langvalue.
 */
public class MyLanguage extends AppCompatActivity {
    String ss = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_language);
        ss = getIntent().getStringExtra("ss");

        RadioButton english = findViewById(R.id.english);
        RadioButton chinese = findViewById(R.id.chinese);
        if (Utils.myLanguage(this).equals("zh")) {
            chinese.setChecked(true);
        } else {
            english.setChecked(true);
        }
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("en");
            }
        });
        chinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("zh");
            }
        });
        RelativeLayout back_btn = findViewById(R.id.backlay);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void choose(String language) {
        SharedPreferences.Editor edittt = getSharedPreferences("aaa", MODE_PRIVATE).edit();
        edittt.putString("language", language);
        edittt.commit();
        AppsConstant.langvalue = language;
        Intent in;
        if ("main".equalsIgnoreCase(ss)) {
            // From the launch screen: on to keyboard setup, which goes on to home once the
            // keyboard is enabled. The launch screen is cleared as its own routing does.
            in = new Intent(MyLanguage.this, SettingKeyboard.class);
            in.putExtra("aa", "");
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // Home finishes when it leaves the foreground, so it is opened again.
            in = new Intent(MyLanguage.this, VictorKeyboard.class);
        }
        in.putExtra("ss", "home");
        startActivity(in);
        finish();
    }
}
