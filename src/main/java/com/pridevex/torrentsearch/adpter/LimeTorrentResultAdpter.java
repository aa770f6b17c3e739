/*
 * Lists torrent search results from a shared static list and, when a row is tapped, fetches that
 * result's detail page to find its magnet link. The fetch runs on a background thread behind a
 * modal wait dialog, and the results go back to the UI thread. On success the link is copied to
 * the clipboard, a toast is shown and MainActivity is started with the link, a site label and the
 * item name. If the fetch fails or the page has fewer than three matching links, only the dialog
 * is closed and the stack trace printed.
 */
package com.pridevex.torrentsearch.adpter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.MainActivity;
import com.pridevex.torrentsearch.parsing.Constants;
import com.pridevex.torrentsearch.parsing.Torrent;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LimeTorrentResultAdpter extends RecyclerView.Adapter<LimeTorrentResultAdpter.ViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    /**
     * Overwritten on every inflate, so it holds whichever row was created last; the toast only
     * uses it to reach a Context.
     */
    View itemView;
    /**
     * Static, so every instance of this adapter reads the same list. It has to be assigned before
     * the RecyclerView asks for the item count, or getItemCount throws on null.
     */
    public static ArrayList<Torrent> modelArrayList;

    public LimeTorrentResultAdpter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        itemView = inflater.inflate(R.layout.result_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.tvLeeches = itemView.findViewById(R.id.tvLeeches);
        viewHolder.tvName = itemView.findViewById(R.id.tvName);
        viewHolder.tvSeeds = itemView.findViewById(R.id.tvSeeds);
        viewHolder.tvSize = itemView.findViewById(R.id.tvSize);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.tvLeeches.setText(modelArrayList.get(position).Leechers+"");
        viewHolder.tvName.setText(modelArrayList.get(position).Name);
        viewHolder.tvSeeds.setText(modelArrayList.get(position).Seeds+"");
        viewHolder.tvSize.setText(modelArrayList.get(position).Size);

        // The click shows the dialog on the main thread, then does the network fetch on a new
        // thread, because Android does not allow network access on the main thread.
        viewHolder.itemView.setOnClickListener(v -> {

            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle("Wait");
            dialog.setMessage("Please Wait");
            // Not cancelable, so the dialog stays until the success or catch path closes it.
            dialog.setCancelable(false);
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The Magnet field is appended to the site's base address, so here it
                        // holds the result's detail-page path rather than the final link.
                        Document document = Jsoup.connect(Constants.UrlLimeTorrent + modelArrayList.get(position).Magnet).get();
                        Log.d("URL", "LimeTorrent " + Constants.UrlLimeTorrent + modelArrayList.get(position).Magnet);
                        // This takes the third matching link on the page. With fewer than three
                        // matches it throws IndexOutOfBoundsException, which the catch below
                        // handles like a failed fetch.
                        Element magnet = document.select("a.csprite_dltorrent").get(2);

                        Log.e("New Magnet1", "Lime Torrent"+magnet);

                        magnet.children().select("a").first();

                        // Clipboard, toast and activity start must run on the UI thread, so this
                        // block is posted there from the worker.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The selected element is itself the anchor, so its href is the
                                // link that is copied, logged and passed on.
                                ClipData clip = ClipData.newPlainText(null, magnet.attr("href"));
                                clipboard.setPrimaryClip(clip);
                                dialog.dismiss();

                                Log.e("magnet_new", "Lime Torrent "+ magnet.attr("href") );
                                Toast.makeText(itemView.getContext(), "Magnet Link copied", Toast.LENGTH_LONG).show();

                                Intent limeTorrentIntent = new Intent(activity, MainActivity.class);

                                limeTorrentIntent.putExtra("magnet", magnet.attr("href"));
                                limeTorrentIntent.putExtra("pagerSite", "Lime Torrent");
                                limeTorrentIntent.putExtra("downloadItem", modelArrayList.get(position).Name);

                                activity.startActivity(limeTorrentIntent);
                            }
                        });


                    } catch (IOException | IndexOutOfBoundsException e) {
                        // This path only closes the dialog and prints the trace, so the user sees
                        // no message about the failure.
                        dialog.dismiss();



                        e.printStackTrace();
                    }


                }
            }).start();



        });

    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so any change to it must be followed by a notify call for
        // the view to match.
        return modelArrayList.size();
    }

    /**
     * The four text views are assigned in onCreateViewHolder rather than in this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLeeches;
        TextView tvName;
        TextView tvSeeds;
        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
