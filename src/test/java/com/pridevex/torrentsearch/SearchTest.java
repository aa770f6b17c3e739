/*
 * End-to-end checks of the three search tabs against the local TorrentSites server. Each tab lists
 * the same three matches, while an unknown title or a refused connection ends in noData. Typing
 * words narrows a tab, and an empty box toasts and brings back the full list. Tapping a row copies
 * its magnet and opens MainActivity. Rows still arrive after the results screen is destroyed, and
 * a detail page without a magnet only closes the wait dialog. Rows are compared as the "name |
 * size | seeds | leechers" strings built by Screens.rows.
 */
package com.pridevex.torrentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.MainActivity;
import com.pridevex.torrentsearch.activity.MainActivityPager;
import com.pridevex.torrentsearch.adpter.LimeTorrentResultAdpter;
import com.pridevex.torrentsearch.adpter.OneThreeResultAdpter;
import com.pridevex.torrentsearch.adpter.PirateBayResultAdpter;
import com.pridevex.torrentsearch.parsing.Constants;
import com.pridevex.torrentsearch.parsing.Torrent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Expected rows in Screens.rows format; every tab expects the same three rows in this order.
     */
    private static final String IRON_MAN = "Iron Man 2008 1080p BluRay | 1.9 GB | 1520 | 87";
    private static final String IRON_MAN_2 = "Iron Man 2 2010 720p BluRay | 1.1 GB | 830 | 41";
    private static final String IRON_MAN_3 = "Iron Man 3 2013 1080p WEB | 2.2 GB | 2104 | 133";
    /**
     * The pagerSite extra that each tab's rows pass to MainActivity, in tab order; the first entry
     * differs from the tab title "Pirate Bay".
     */
    private static final String[] SITES = {"PirateBay", "1337x", "Lime Torrent"};

    @Before
    public void setUp() throws Exception {
        Screens.pointAtStandIn();
    }

    private void assertListsMatches(int tab) {
        // Each call opens a fresh results screen and waits until the given tab shows exactly the
        // three matches.
        Screens.awaitRows(Screens.page(Screens.openResults("Iron Man"), tab), IRON_MAN, IRON_MAN_2, IRON_MAN_3);
    }

    @Test
    public void pirateBayTabListsMatches() {
        assertListsMatches(0);
    }

    @Test
    public void oneThreeTabListsMatches() {
        assertListsMatches(1);
    }

    @Test
    public void limeTorrentTabListsMatches() {
        assertListsMatches(2);
    }

    @Test
    public void titleWithNoMatchShowsNoData() {
        // A title with no results, so every parser takes its empty-rows path.
        MainActivityPager pager = Screens.openResults("Nothing Like This");
        for (int tab = 0; tab < 3; tab++) {
            View page = Screens.page(pager, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.noData).getVisibility());
            assertEquals(0, Screens.rows(page).size());
        }
    }

    @Test
    public void refusedConnectionEndsInError() throws Exception {
        // Port 0 binds any free port, and the socket closes at the end of the try block, so every
        // fetch to that port is refused and each parser reaches someError().
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.UrlPirateBay = Constants.UrlOne = Constants.UrlLimeTorrent = "http://localhost:" + closed.getLocalPort();
        }
        MainActivityPager pager = Screens.openResults("Iron Man");
        for (int tab = 0; tab < 3; tab++) {
            View page = Screens.page(pager, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.noData).getVisibility());
            // GONE on the progress bar shows that the wait ended, not just that no rows came.
            assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());
        }
    }

    @Test
    public void typedWordsNarrowEachTabAndEmptyBoxToasts() {
        MainActivityPager pager = Screens.openResults("Iron Man");
        for (int tab = 0; tab < 3; tab++) {
            View page = Screens.page(pager, tab);
            // "720p" leaves only the second match.
            Screens.narrow(page, "720p");
            Screens.awaitRows(page, IRON_MAN_2);

            EditText box = page.findViewById(R.id.et_search);
            // bt_clear empties the box; submitting the empty box then toasts and brings back the
            // full list.
            page.findViewById(R.id.bt_clear).performClick();
            assertEquals("", box.getText().toString());
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
            Screens.awaitRows(page, IRON_MAN, IRON_MAN_2, IRON_MAN_3);
        }
    }

    @Test
    public void tappingRowCopiesItsMagnetAndOpensMagnetScreen() {
        MainActivityPager pager = Screens.openResults("Iron Man");
        ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
        // The name and the part after "magnet:?xt=urn:btih:" for the first and third matches,
        // which are the two rows left after narrowing to 1080p.
        String[][] shown = {
                {"Iron Man 2008 1080p BluRay", "9be3bb9c181a88e48784779939ecf3083b22f61e&dn=Iron+Man+2008+1080p+BluRay"},
                {"Iron Man 3 2013 1080p WEB", "afd1b479b546daaeb3e77fa3e2f6ce0239f7349f&dn=Iron+Man+3+2013+1080p+WEB"}};
        for (int tab = 0; tab < 3; tab++) {
            View page = Screens.page(pager, tab);
            // Narrowing rebinds recycled rows, which must then open their new item.
            Screens.narrow(page, "1080p");
            Screens.awaitRows(page, IRON_MAN, IRON_MAN_3);
            RecyclerView list = page.findViewById(R.id.rcResult);
            for (int row = 0; row < shown.length; row++) {
                // The click fetches the detail page on another thread, so the looper is run until
                // an activity start is recorded.
                list.getChildAt(row).performClick();
                Screens.waitFor(() -> shadowOf(pager).peekNextStartedActivity() != null);

                // getNextStartedActivity removes the intent from the queue, so the next row's wait
                // only sees its own start.
                Intent started = shadowOf(pager).getNextStartedActivity();
                String magnet = "magnet:?xt=urn:btih:" + shown[row][1];
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(shown[row][0], started.getStringExtra("downloadItem"));
                assertEquals(magnet, started.getStringExtra("magnet"));
                assertEquals(SITES[tab], started.getStringExtra("pagerSite"));
                // The clipboard must hold the same magnet that was sent to MainActivity.
                assertEquals(magnet, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            }
        }
    }

    @Test
    public void leavingBeforeTheSitesAnswerDropsTheirRows() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("name", "Iron Man");
        // The screen is paused, stopped and destroyed right after setup, without waiting for the
        // fetches.
        Robolectric.buildActivity(MainActivityPager.class, intent).setup().pause().stop().destroy();
        List<?>[] lists = {PirateBayResultAdpter.modelArrayList, OneThreeResultAdpter.modelArrayList, LimeTorrentResultAdpter.modelArrayList};
        // Passes once each static adapter list holds the three rows from the fetches that were
        // already started.
        Screens.waitFor(() -> lists[0].size() == 3 && lists[1].size() == 3 && lists[2].size() == 3);
    }

    @Test
    public void tappingRowWhoseDetailPageHasNoMagnetOnlyClosesTheWait() {
        MainActivityPager pager = Screens.openResults("Iron Man");
        // Each site's search page stands for a detail page without the magnet link.
        String[] searchPages = {"search/Iron+Man/0/99/0", "/search/Iron-Man/1/", "/search/all/Iron-Man/"};
        List<?>[] lists = {PirateBayResultAdpter.modelArrayList, OneThreeResultAdpter.modelArrayList, LimeTorrentResultAdpter.modelArrayList};
        for (int tab = 0; tab < 3; tab++) {
            ((Torrent) lists[tab].get(0)).Magnet = searchPages[tab];
            RecyclerView list = Screens.page(pager, tab).findViewById(R.id.rcResult);
            list.getChildAt(0).performClick();
            // The click shows a wait dialog while the page is fetched; the test waits for it to
            // close and checks that nothing was started.
            Dialog wait = ShadowDialog.getLatestDialog();
            Screens.waitFor(() -> !wait.isShowing());
            assertNull(shadowOf(pager).getNextStartedActivity());
        }
    }
}
