/*
 * Builds one title for each entry of Tutorials.para, prefixed with the matching Tutorials.number
 * and a dot, and shows them in a plain list. A tap opens Tutorials with the tapped position as the
 * int extra "pos".
 */
package main.victorkeyboard.com.victorkeyboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * The numbered list of Tutorials' titles; a tap opens that tutorial.
 */
public class TutorialList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_list);

        // The list length follows para, so number needs at least as many entries. For example,
        // number "1" with para "Enable" gives "1. Enable".
        String[] titles = new String[Tutorials.para.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Tutorials.number[i] + ". " + Tutorials.para[i];
        }
        ListView list = findViewById(R.id.tutoriallist);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(TutorialList.this, Tutorials.class);
                // The position equals the index into para, because the titles keep its order.
                i.putExtra("pos", position);
                startActivity(i);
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
}
