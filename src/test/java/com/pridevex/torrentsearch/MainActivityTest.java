/*
 * Starts MainActivity with fixed magnet, site and item extras, then checks what it shows and what
 * its Open button starts. Robolectric's package manager is used to register which apps answer a
 * view intent on the magnet, so the test controls whether a torrent app is present.
 */
package com.pridevex.torrentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used both as the magnet extra and as the data that the registered apps answer for.
     */
    private static final String MAGNET = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Sintel";

    private MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("magnet", MAGNET).putExtra("pagerSite", "1337x").putExtra("downloadItem", "Sintel 2010 720p");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Registers an activity named package + ".Open" as a handler for ACTION_VIEW on MAGNET.
     */
    private void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Open";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET)), info);
    }

    @Test
    public void showsMagnetAndOpensItThroughATorrentApp() {
        install("org.example.viewer");
        // With a plain viewer and a torrent client both registered, the chooser's target must name
        // only the torrent client's package.
        install("org.example.torrentclient");
        MainActivity screen = open();
        View shown = screen.findViewById(android.R.id.content);
        assertEquals("Sintel 2010 720p", Screens.text(shown, R.id.tvItem));
        assertEquals("1337x", Screens.text(shown, R.id.tvSite));
        // The three text views must show the extras unchanged.
        assertEquals(MAGNET, Screens.text(shown, R.id.tvMagnet));

        screen.findViewById(R.id.btOpen).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the intent that the chooser will send.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.torrentclient", target.getPackage());
        assertEquals(MAGNET, target.getDataString());
    }

    @Test
    public void withoutTorrentAppSaysSo() {
        // With only the viewer registered, the chooser comes back null, so no activity starts and
        // the toast shows instead.
        install("org.example.viewer");
        MainActivity screen = open();
        screen.findViewById(R.id.btOpen).performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No torrent app installed", ShadowToast.getTextOfLatestToast());
    }
}
