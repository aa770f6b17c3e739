/*
 * Helpers that open the app's screens under Robolectric and read them back. pointAtStandIn must
 * run first so that the parsers fetch from the local TorrentSites server. openResults then builds
 * MainActivityPager, and through waitFor it alternates real sleeps with main-looper runs so the
 * parsers' worker threads can post rows back. page, rows and text read a tab's views, while narrow
 * and awaitRows drive and check a tab's filter box.
 */
package com.pridevex.torrentsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.digiq.torrentmoviedownloader.R;
import com.pridevex.torrentsearch.activity.MainActivityPager;
import com.pridevex.torrentsearch.parsing.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import torrentsites.TorrentSites;

/**
 * Drives the app's screens under Robolectric against the torrent-site stand-in; used by the tests
 * and by AppRun.
 */
public class Screens {
    /**
     * Kept in a static so that pointAtStandIn creates the server only while it is still null.
     */
    private static TorrentSites sites;

    /** Starts the stand-in once and points Constants at it. */
    public static void pointAtStandIn() throws IOException {
        if (sites == null) {
            sites = new TorrentSites();
        }
        // The Constants fields are plain statics, so this must run before any search, and again
        // after a test has written other addresses into them.
        Constants.UrlPirateBay = sites.url("piratebay");
        Constants.UrlOne = sites.url("1337x");
        Constants.UrlLimeTorrent = sites.url("limetorrents");
    }

    /** Opens the results screen as the launcher does and waits until each tab has answered. */
    public static MainActivityPager openResults(Intent intent) {
        MainActivityPager pager = Robolectric.buildActivity(MainActivityPager.class, intent).setup().get();
        // A tab counts as done once noData is visible or it has at least one row, so this can
        // return while later rows of the same page are still being posted.
        for (int tab = 0; tab < 3; tab++) {
            View page = page(pager, tab);
            waitFor(() -> page.findViewById(R.id.noData).getVisibility() == View.VISIBLE
                    || !rows(page).isEmpty());
        }
        return pager;
    }

    public static MainActivityPager openResults(String title) {
        return openResults(new Intent(RuntimeEnvironment.getApplication(), MainActivityPager.class).putExtra("name", title));
    }

    public static View page(MainActivityPager pager, int tab) {
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        // The tab's page is the view of the fragment that the pager's adapter returns for that
        // index.
        return ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(tab).getView();
    }

    /** The rows a tab shows, each as "name | size | seeds | leechers". */
    public static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.rcResult);
        List<String> rows = new ArrayList<>();
        // Only the children that the RecyclerView currently has attached are read, so rows that
        // are not laid out are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvName) + " | " + text(row, R.id.tvSize) + " | "
                    + text(row, R.id.tvSeeds) + " | " + text(row, R.id.tvLeeches));
        }
        return rows;
    }

    /** Types words into a tab's box, presses the keyboard's search key and lets the 2 s delay pass. */
    public static void narrow(View page, String words) {
        EditText box = page.findViewById(R.id.et_search);
        box.setText(words);
        // IME_ACTION_SEARCH acts like the keyboard's search key, and idling 2 s of looper time
        // passes the delay without any real wait.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Waits up to 10 s for the rows to equal expected, in order.
     */
    public static void awaitRows(View page, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor(() -> rows(page).equals(want));
        } catch (AssertionError e) {
            // On timeout this reports the expected and actual lists instead of a bare "timed out".
            assertEquals(want, rows(page));
        }
    }

    /** Runs the main looper, letting background fetches post back, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time; each pass sleeps 20 ms of real time so worker threads
        // can run, then idles 20 ms of looper time to run what they posted.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static String text(View parent, int id) {
        // The cast requires that id names a TextView or one of its subclasses.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
