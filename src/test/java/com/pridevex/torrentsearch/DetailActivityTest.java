/*
 * Checks the launcher's two outcomes under Robolectric. A title is trimmed and sent to
 * MainActivityPager with the counter up by one. A blank box shows a toast and neither starts
 * anything nor counts.
 */
package com.pridevex.torrentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.DetailActivity;
import com.pridevex.torrentsearch.activity.MainActivityPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Builds a fresh resumed launcher, types the text and clicks Search; the returned activity
     * keeps the intent it started, if any.
     */
    private DetailActivity search(String text) {
        DetailActivity launcher = Robolectric.buildActivity(DetailActivity.class).setup().get();
        ((EditText) launcher.findViewById(R.id.et_name)).setText(text);
        launcher.findViewById(R.id.bt_search).performClick();
        return launcher;
    }

    @Test
    public void titleOpensResultsScreenAndCountsTheSearch() {
        // counter is static and shared by all tests in the process, so it is compared with the
        // value read just before the search, not with a fixed number.
        int before = DetailActivity.counter;
        // The padded title also checks trimming: "  Iron Man " must arrive as "Iron Man".
        Intent started = shadowOf(search("  Iron Man ")).getNextStartedActivity();

        assertEquals(MainActivityPager.class.getName(), started.getComponent().getClassName());
        assertEquals("Iron Man", started.getStringExtra("name"));
        assertEquals(before + 1, DetailActivity.counter);
    }

    @Test
    public void emptyBoxToastsAndOpensNothing() {
        int before = DetailActivity.counter;
        DetailActivity launcher = search("   ");

        // A null next intent shows that the blank search started no screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
        assertEquals(before, DetailActivity.counter);
    }
}
