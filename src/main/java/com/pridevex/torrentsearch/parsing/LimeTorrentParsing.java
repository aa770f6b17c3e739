/*
 * Runs one search on a new background thread. It fetches the site's search page with Jsoup, picks
 * the result rows and builds a Torrent from each row's cells. Each Torrent is posted to the main
 * thread, where it is appended to LimeTorrentResultAdpter.modelArrayList and
 * LimeTorrentFragment.instance.setUpAdapter() is called. No rows calls noData(), and an
 * IOException from the fetch calls someError(). LimeTorrentFragment.instance is used without a
 * null check, so it must be set before Search runs.
 */
package com.pridevex.torrentsearch.parsing;

import android.os.Handler;
import android.os.Looper;

import com.pridevex.torrentsearch.adpter.LimeTorrentResultAdpter;
import com.pridevex.torrentsearch.fragment.LimeTorrentFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;

/**
 * Fetches the LimeTorrents search page off the main thread and hands each result row to
 * LimeTorrentFragment.
 */
public class LimeTorrentParsing {

    public static void Search(final Query query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // query.Text goes into the path unescaped, so it must already be URL-ready;
                    // "Iron-Man" gives /search/all/Iron-Man/.
                    Document document = Jsoup.connect(Constants.UrlLimeTorrent + "/search/all/" + query.Text + "/").get();
                    // Keeps only the rows of table.table2 that contain a div.tt-name.
                    Elements rows = document.select("table.table2 tr:has(div.tt-name)");
                    if (rows.isEmpty()) {
                        LimeTorrentFragment.instance.noData();
                        return;
                    }
                    for (Element row : rows) {
                        // The first link in the name block is the .torrent file.
                        Element link = row.select("div.tt-name a").get(1);
                        final Torrent torrent = new Torrent();
                        torrent.Name = link.text();
                        // The href is the result's detail-page path, not a magnet URI.
                        torrent.Magnet = link.attr("href");
                        // The size is read from the second td.tdnormal cell of the row.
                        torrent.Size = row.select("td.tdnormal").get(1).text();
                        // Thousands separators are removed before parsing, so "1,520" becomes
                        // 1520.
                        torrent.Seeds = Integer.parseInt(row.selectFirst("td.tdseed").text().replace(",", ""));
                        torrent.Leechers = Integer.parseInt(row.selectFirst("td.tdleech").text().replace(",", ""));
                        // Added on the main thread, so that the list and the adapter's notice stay in step.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // setUpAdapter() runs once for every posted row, so the list
                                // refreshes as each row lands.
                                LimeTorrentResultAdpter.modelArrayList.add(torrent);
                                LimeTorrentFragment.instance.setUpAdapter();
                            }
                        });
                    }
                } catch (IOException e) {
                    // The tests show that after this the tab displays noData and its progress bar
                    // is gone.
                    e.printStackTrace();
                    LimeTorrentFragment.instance.someError();
                }
            }
        }).start();
    }
}
