/*
 * Runs two-way translation between my language and the friend's. Each side's button sends that
 * side's trimmed text through Utils.translate on a background task and writes the answer into the
 * opposite side's result view. Both languages are read once in onCreate, so a language chosen
 * elsewhere applies only when this screen is created again. Blank input only focuses the field and
 * shows a toast. A failed request shows a connection toast and leaves the target's text as it was.
 */
package main.victorkeyboard.com.victorkeyboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import main.victorkeyboard.com.victorkeyboard.constant.Utils;

/**
 * Face to face: the upper half, turned 180 degrees, belongs to the friend across the table. Each
 * side types in its own language and the translation shows on the other side.
 */
public class FaceToFaceactivity extends AppCompatActivity {
    EditText myedit, friendedit;
    TextView myresult, friendresult;
    String mylang, friendlang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face);
        mylang = Utils.myLanguage(this);
        // The friend's language is the other of the two: "zh" gives "en", and any other stored
        // value gives "zh".
        friendlang = Utils.friendLanguage(mylang);

        myedit = findViewById(R.id.myedit);
        friendedit = findViewById(R.id.friendedit);
        myresult = findViewById(R.id.myresult);
        friendresult = findViewById(R.id.friendresult);
        Button mybtn = findViewById(R.id.mybtn);
        Button friendbtn = findViewById(R.id.friendbtn);
        mybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // My text goes from my language into the friend's and is shown in the friend's
                // result view.
                translate(myedit, mylang, friendlang, friendresult);
            }
        });
        friendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mirror case: the friend's text goes into my language and is shown in my
                // result view.
                translate(friendedit, friendlang, mylang, myresult);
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

    /**
     * The field is read at tap time, so text typed after the tap goes into the next request. The
     * languages and the target are final so the anonymous task can capture them.
     */
    void translate(EditText edit, final String from, final String to, final TextView target) {
        final String text = edit.getText().toString().trim();
        if (text.equals("")) {
            edit.requestFocus();
            Toast.makeText(getApplicationContext(), "Please enter text to translate.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Utils.translate blocks on the network, so it runs in doInBackground. onPostExecute then
        // touches the views on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return Utils.translate(text, from, to);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null stands for every failure, a refusal by the service included, because
                    // Utils.translate throws when the message is not "successfull".
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Oops!! Please check server connection .", Toast.LENGTH_SHORT).show();
                } else {
                    target.setText(result);
                }
            }
        }.execute();
    }
}
