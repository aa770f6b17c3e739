/*
 * Displays the item name, site name and magnet link passed in the starting intent. The Open button
 * asks PirateBayResultAdpter.generateTorrentIntent for a chooser built from a view intent on that
 * magnet. A null chooser means no app could take it, so a toast says so and nothing is started.
 */
package com.digiq.torrentmoviedownloader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.digiq.torrentmoviedownloader.R;
import com.pridevex.torrentsearch.adpter.PirateBayResultAdpter;

/**
 * Shows the magnet link of the tapped result and opens it in an installed torrent app.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept final so the click listener reuses the same magnet that the screen displays.
        final String magnet = getIntent().getStringExtra("magnet");
        ((TextView) findViewById(R.id.tvItem)).setText(getIntent().getStringExtra("downloadItem"));
        ((TextView) findViewById(R.id.tvSite)).setText(getIntent().getStringExtra("pagerSite"));
        ((TextView) findViewById(R.id.tvMagnet)).setText(magnet);

        findViewById(R.id.btOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW on the magnet URI is passed as the prototype for the chooser's
                // target; the tests expect the target to keep this data.
                Intent prototype = new Intent(Intent.ACTION_VIEW, Uri.parse(magnet));
                Intent chooser = new PirateBayResultAdpter(MainActivity.this)
                        .generateTorrentIntent(MainActivity.this, magnet, prototype);
                if (chooser == null) {
                    Toast.makeText(MainActivity.this, "No torrent app installed", Toast.LENGTH_LONG).show();
                } else {
                    startActivity(chooser);
                }
            }
        });
    }
}
