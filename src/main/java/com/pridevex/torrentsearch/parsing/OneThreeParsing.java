/*
 * Runs one search on a new background thread. It fetches the site's search page with Jsoup and
 * builds a Torrent from each result row. Each Torrent is posted to the main thread, where it is
 * appended to OneThreeResultAdpter.modelArrayList and OneThreeFragment.instance.setUpAdapter() is
 * called. No rows calls noData(), and a failed fetch (IOException) calls someError().
 * OneThreeFragment.instance is used without a null check, so it must be set before Search runs.
 */
package com.pridevex.torrentsearch.parsing;

import android.os.Handler;
import android.os.Looper;

import com.pridevex.torrentsearch.adpter.OneThreeResultAdpter;
import com.pridevex.torrentsearch.fragment.OneThreeFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;

/**
 * Fetches the 1337x search page off the main thread and hands each result row to
 * OneThreeFragment.
 */
public class OneThreeParsing {

    public static void Search(final Query query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // query.Text goes into the path unescaped; "Iron-Man" gives
                    // /search/Iron-Man/1/.
                    Document document = Jsoup.connect(Constants.UrlOne + "/search/" + query.Text + "/1/").get();
                    // Keeps only the table-body rows that contain a td.name cell.
                    Elements rows = document.select("table.table-list tbody tr:has(td.name)");
                    if (rows.isEmpty()) {
                        OneThreeFragment.instance.noData();
                        return;
                    }
                    for (Element row : rows) {
                        // The first link in the name cell is the category icon.
                        Element link = row.select("td.name a").get(1);
                        final Torrent torrent = new Torrent();
                        torrent.Name = link.text();
                        // The href of the second link is the detail-page path that the row later
                        // opens.
                        torrent.Magnet = link.attr("href");
                        // ownText() takes only the cell's own text and leaves out text inside its
                        // child elements.
                        torrent.Size = row.selectFirst("td.size").ownText();
                        // Commas are removed before parsing, so "2,104" becomes 2104.
                        torrent.Seeds = Integer.parseInt(row.selectFirst("td.seeds").text().replace(",", ""));
                        torrent.Leechers = Integer.parseInt(row.selectFirst("td.leeches").text().replace(",", ""));
                        // Added on the main thread, so that the list and the adapter's notice stay in step.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The list grows one row per post, and setUpAdapter() follows each
                                // addition.
                                OneThreeResultAdpter.modelArrayList.add(torrent);
                                OneThreeFragment.instance.setUpAdapter();
                            }
                        });
                    }
                } catch (IOException e) {
                    // The tests show that a refused connection leaves the tab with noData visible
                    // and no progress bar.
                    e.printStackTrace();
                    OneThreeFragment.instance.someError();
                }
            }
        }).start();
    }
}
