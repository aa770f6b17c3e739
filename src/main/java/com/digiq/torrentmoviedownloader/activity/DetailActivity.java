/*
 * Reads a title from the text box and, when it isn't blank after trimming, bumps the shared search
 * counter and starts MainActivityPager with the title under the "name" extra. A blank box only
 * shows a toast, so neither the counter nor any screen changes.
 */
package com.digiq.torrentmoviedownloader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.digiq.torrentmoviedownloader.R;
import com.pridevex.torrentsearch.activity.MainActivityPager;

/**
 * Launcher: takes a title and opens the results screen with it.
 */
public class DetailActivity extends AppCompatActivity {
    /**
     * Searches started so far; MainActivityPager loads its interstitial when this is odd.
     */
    public static int counter = 0;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        et_name = findViewById(R.id.et_name);
        findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  Iron Man " is sent as "Iron Man", and a box of only spaces
                // counts as empty.
                String name = et_name.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(DetailActivity.this, "Please fill search input", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The counter goes up only after the blank check, so a rejected search never
                // changes it.
                counter++;
                Intent intent = new Intent(DetailActivity.this, MainActivityPager.class);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
    }
}
