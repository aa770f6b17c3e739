/*
 * Checks MainActivityPager's setup against the local TorrentSites server. It covers the toolbar's
 * up arrow, three titled tabs each showing the searched title, the logging of the search, and the
 * one-time first-run dialog whose positive button opens a store search. It also checks which ad
 * path runs for an even or an odd DetailActivity.counter.
 */
package com.pridevex.torrentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.DetailActivity;
import com.facebook.ads.AdView;
import com.pridevex.torrentsearch.activity.MainActivityPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPagerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that every search goes to the local server, even if an earlier
        // test wrote other addresses into Constants.
        Screens.pointAtStandIn();
    }

    @Test
    public void showsUpArrowThreeTabsAndTheTitle() {
        // openResults returns only once every tab shows rows or noData.
        MainActivityPager pager = Screens.openResults("Iron Man");

        assertNotNull(((Toolbar) pager.findViewById(R.id.toolbar)).getNavigationIcon());
        TabLayout tabs = pager.findViewById(R.id.tabs);
        String[] titles = {"Pirate Bay", "1337x", "Lime Torrent"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int tab = 0; tab < titles.length; tab++) {
            assertEquals(titles[tab], tabs.getTabAt(tab).getText());
            // Every tab's download_text shows the title passed in the "name" extra.
            assertEquals("Iron Man", Screens.text(Screens.page(pager, tab), R.id.download_text));
        }
        // The search is logged and its title attached to crash reports.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("Search"));
        // The expected message is the second Crashlytics log line of this run, and it must match
        // exactly, including its spelling.
        assertEquals("key Search Queary = Iron Man", ShadowLog.getLogsForTag("Crashlytics").get(1).msg);
    }

    @Test
    public void firstRunDialogShowsOnceAndYesOpensStoreSearch() {
        MainActivityPager pager = Screens.openResults("Iron Man");
        // Robolectric gives each test fresh app state, so this first results screen counts as a
        // first run and shows the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the main-looper work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/search?q=torrent&c=apps", store.getDataString());

        // reset() forgets earlier dialogs, so a null latest dialog after the second search proves
        // the dialog was not shown again.
        ShadowDialog.reset();
        Screens.openResults("Sintel");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialLoadsOnlyOnOddCounterAndFallsBackToStartApp() {
        // counter is set directly; 2 is even, so the banner AdView is added but nothing is logged
        // under StartAppAd.
        DetailActivity.counter = 2;
        MainActivityPager pager = Screens.openResults("Sintel");
        LinearLayout banner = pager.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());

        // 3 is odd, so the second results screen takes the interstitial path and StartAppAd gets
        // exactly one log entry.
        DetailActivity.counter = 3;
        Screens.openResults("Sintel");
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
    }
}
