/*
 * Runs one search on a new background thread. It fetches the site's search page with Jsoup and
 * turns each result row into a Torrent: the name and detail path come from the detLink anchor, the
 * size from the description text, and the counts from the right-aligned cells. Each Torrent is
 * posted to the main thread, where it is appended to PirateBayResultAdpter.modelArrayList and
 * PirateBayFragment.instance.setUpAdapter() is called. No rows calls noData(), and an IOException
 * from the fetch calls someError().
 */
package com.pridevex.torrentsearch.parsing;

import android.os.Handler;
import android.os.Looper;

import com.pridevex.torrentsearch.adpter.PirateBayResultAdpter;
import com.pridevex.torrentsearch.fragment.PirateBayFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches the Pirate Bay search page off the main thread and hands each result row to
 * PirateBayFragment.
 */
public class PirateBayParsing {
    /**
     * Lazily captures the text between "Size " and the next comma, so "Size 1.9 GB, ULed by x"
     * gives "1.9 GB".
     */
    private static final Pattern SIZE = Pattern.compile("Size (.+?),");

    public static void Search(final Query query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // query.Text goes in unescaped; "Iron+Man" gives /search/Iron+Man/0/99/0.
                    Document document = Jsoup.connect(Constants.UrlPirateBay + "/search/" + query.Text + "/0/99/0").get();
                    // Keeps only the rows of table#searchResult that contain an a.detLink.
                    Elements rows = document.select("table#searchResult tr:has(a.detLink)");
                    if (rows.isEmpty()) {
                        PirateBayFragment.instance.noData();
                        return;
                    }
                    for (Element row : rows) {
                        Element link = row.selectFirst("a.detLink");
                        // The first two right-aligned cells are read below as seeds and then
                        // leechers, in that order.
                        Elements counts = row.select("td[align=right]");
                        // Non-breaking spaces become plain spaces first, because the pattern needs
                        // a plain space after "Size".
                        Matcher size = SIZE.matcher(row.select("font.detDesc").text().replace('\u00a0', ' '));
                        final Torrent torrent = new Torrent();
                        torrent.Name = link.text();
                        // The href starts with "/"; the adapter adds its own.
                        torrent.Magnet = link.attr("href").replaceFirst("^/", "");
                        // When the description has no size, the size is set to an empty string
                        // rather than throwing.
                        torrent.Size = size.find() ? size.group(1) : "";
                        torrent.Seeds = Integer.parseInt(counts.get(0).text().replace(",", ""));
                        torrent.Leechers = Integer.parseInt(counts.get(1).text().replace(",", ""));
                        // Added on the main thread, so that the list and the adapter's notice stay in step.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Rows are added on the main thread one at a time, each followed
                                // by setUpAdapter().
                                PirateBayResultAdpter.modelArrayList.add(torrent);
                                PirateBayFragment.instance.setUpAdapter();
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed fetch prints its trace and hands off to the fragment's error
                    // display.
                    e.printStackTrace();
                    PirateBayFragment.instance.someError();
                }
            }
        }).start();
    }
}
