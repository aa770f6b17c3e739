/*
 * Builds DetailActivity, types the title and clicks Search, which records an intent without
 * launching anything. That intent is handed to Screens.openResults, which builds MainActivityPager
 * and waits for every tab. After a short settling wait, the text of each tab is collected into one
 * string and printed.
 */
package com.pridevex.torrentsearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.DetailActivity;
import com.pridevex.torrentsearch.activity.MainActivityPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start: the host's part only. Starts the site stand-in, opens the launcher, types
 * the title from -Dname, presses Search, opens the screen it starts and prints what that shows.
 * Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Screens.pointAtStandIn();
        // setup() takes the activity through create, start and resume, so its views and click
        // listener exist.
        DetailActivity launcher = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.et_name)).setText(System.getProperty("name", "Iron Man"));
        launcher.findViewById(R.id.bt_search).performClick();

        // The started activity isn't launched by the launcher here; the intent it recorded is
        // passed on to build the results screen.
        MainActivityPager pager = Screens.openResults(shadowOf(launcher).getNextStartedActivity());
        // Every row of a page arrives at once; give the last posts a moment to land.
        Thread.sleep(300);
        // The real sleep lets the worker threads post; idleFor then runs those posts on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TabLayout tabs = pager.findViewById(R.id.tabs);
        StringBuilder screen = new StringBuilder("\n");
        // For each tab this prints the tab title, the shown title, the noData text when visible,
        // and then each row as "name | size | seeds | leechers".
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            View page = Screens.page(pager, tab);
            screen.append("== ").append(tabs.getTabAt(tab).getText()).append(" ==\n")
                    .append(Screens.text(page, R.id.download_text)).append('\n');
            if (page.findViewById(R.id.noData).getVisibility() == View.VISIBLE) {
                screen.append("  ").append(Screens.text(page, R.id.noData)).append('\n');
            }
            for (String row : Screens.rows(page)) {
                screen.append("  ").append(row).append('\n');
            }
        }
        System.out.println(screen);
    }
}
