/*
 * Lists torrent search results from a shared static list and, when a row is tapped, fetches the
 * result's detail page on a background thread to pull out its magnet link. The first link in the
 * page's download block is copied to the clipboard and passed to MainActivity with a site label
 * and the item name. The intent clears any activities stacked above an existing MainActivity. A
 * failed fetch or a page without the block only closes the wait dialog, and that close is posted
 * to the UI thread.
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

import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.MainActivity;
import com.pridevex.torrentsearch.parsing.Constants;
import com.pridevex.torrentsearch.parsing.Torrent;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class OneThreeResultAdpter extends RecyclerView.Adapter<OneThreeResultAdpter.ViewHolder>{
    LayoutInflater inflater;
    Activity activity;
    /**
     * Holds whichever row was inflated last; it is not read anywhere else in this adapter.
     */
    View itemView;
    /**
     * Static and shared by every instance; it must be set before the list is shown, since
     * getItemCount and onBindViewHolder read it directly.
     */
    public static ArrayList<Torrent> modelArrayList;

    public OneThreeResultAdpter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.result_item, parent, false);
        ViewHolder viewH = new ViewHolder(itemView);

        viewH.tvLeeches = itemView.findViewById(R.id.tvLeeches);
        viewH.tvName = itemView.findViewById(R.id.tvName);
        viewH.tvSeeds = itemView.findViewById(R.id.tvSeeds);
        viewH.tvSize = itemView.findViewById(R.id.tvSize);
        return viewH;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvLeeches.setText(modelArrayList.get(position).Leechers+"");
        holder.tvName.setText(modelArrayList.get(position).Name);
        holder.tvSeeds.setText(modelArrayList.get(position).Seeds+"");
        holder.tvSize.setText(modelArrayList.get(position).Size);

        holder.itemView.setOnClickListener(v -> {

            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle("Wait");
            dialog.setMessage("Please Wait");
            // This only blocks taps outside the dialog. The back key can still close it while the
            // fetch keeps running, and a later success still starts MainActivity.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // As in the other result lists, the Magnet field is a detail-page path
                        // appended to the base address, not the final link.
                        Document document = Jsoup.connect(Constants.UrlOne + modelArrayList.get(position).Magnet).get();
                        // This collects every link in the download block, and only the first one
                        // is used. A page without one ends like a failed fetch.
                        Elements magnet = document.select(".download-links-dontblock a");
                        // An empty selection is turned into an IOException, so the one catch below
                        // handles both a network failure and a page without the link.
                        if (magnet.isEmpty()) throw new IOException("No download link on the detail page");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Close the dialog and pass the magnet link on
                                dialog.dismiss();
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clip label is null; only the href text of the first link is
                                // placed on the clipboard.
                                ClipData clip = ClipData.newPlainText(null, magnet.get(0).attr("href"));
                                clipboard.setPrimaryClip(clip);
                                Log.e("magnet_New", magnet.get(0).attr("href"));
                                Intent oneThreeIntent = new Intent(activity, MainActivity.class);
                                oneThreeIntent.putExtra("magnet", magnet.get(0).attr("href"));
                                oneThreeIntent.putExtra("pagerSite","1337x");
                                oneThreeIntent.putExtra("downloadItem", modelArrayList.get(position).Name);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in
                                // the task, the activities above it are finished instead of a new
                                // copy being stacked on top.
                                oneThreeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(oneThreeIntent);

                            }
                        });


                    } catch (IOException e) {
                        // The dialog belongs to the UI thread, so closing it on failure is posted
                        // there instead of being done on the worker.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });


                        e.printStackTrace();
                    }
                }

            }).start();


        });



    }

    @Override
    public int getItemCount() {
        // Size of the shared static list; the row count follows whatever list was last assigned to
        // it.
        return modelArrayList.size();
    }

    /**
     * Plain holder whose text views are filled in by onCreateViewHolder after construction.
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
