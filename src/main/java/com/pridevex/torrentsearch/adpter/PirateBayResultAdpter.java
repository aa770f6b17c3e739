/*
 * Lists torrent search results from a shared static list and, when a row is tapped, loads the
 * result's detail page on a background thread to get its magnet link. The first link in the page's
 * download block is copied to the clipboard, confirmed with a toast and passed to MainActivity
 * with a site label and the item name. A failed fetch or an empty block only closes the wait
 * dialog. The separate helper generateTorrentIntent builds an app chooser limited to installed
 * apps whose package name contains "torrent".
 */
package com.pridevex.torrentsearch.adpter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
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
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PirateBayResultAdpter extends RecyclerView.Adapter<PirateBayResultAdpter.ViewHolder> {
    LayoutInflater inflater;
    Activity activity;
    /**
     * Overwritten by each inflate; the success toast takes its Context from this last-created row.
     */
    View itemView;
    /**
     * Shared by every instance because it is static; it must be assigned before the list is
     * displayed or getItemCount fails on null.
     */
    public static ArrayList<Torrent> modelArrayList;

    public PirateBayResultAdpter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        viewHolder.tvLeeches.setText(modelArrayList.get(position).Leechers + "");
        viewHolder.tvName.setText(modelArrayList.get(position).Name);
        viewHolder.tvSeeds.setText(modelArrayList.get(position).Seeds + "");
        viewHolder.tvSize.setText(modelArrayList.get(position).Size);

        // The tap shows a non-cancelable wait dialog, then fetches on a new thread because network
        // calls are not allowed on the main thread.
        viewHolder.itemView.setOnClickListener(v -> {

            final ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setTitle("Wait");
            dialog.setMessage("Please Wait");
            dialog.setCancelable(false);
            dialog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike the other result lists, a "/" is inserted between the base
                        // address and the stored detail-page path.
                        Document document = Jsoup.connect(Constants.UrlPirateBay + "/" + modelArrayList.get(position).Magnet).get();
                        // This takes the links inside the ".download" block, and only the first is
                        // used. A page without one ends like a failed fetch.
                        Elements element = document.select(".download a");
                        // Throwing here sends a page without download links down the same catch
                        // path as a failed connection.
                        if (element.isEmpty()) throw new IOException("No download link on the detail page");

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(null, element.get(0).attr("href"));
                                clipboard.setPrimaryClip(clip);
                                // The toast is shown before the dialog closes, and both happen
                                // before MainActivity starts.
                                Toast.makeText(itemView.getContext(), "Magnet Link copied", Toast.LENGTH_LONG).show();

                                dialog.dismiss();

                                Log.e("magnet_new", element.get(0).attr("href"));
                                Intent pirateBayIntent = new Intent(activity, MainActivity.class);
                                pirateBayIntent.putExtra("magnet", element.get(0).attr("href"));
                                // The "pagerSite" extra tells MainActivity which tab the link came
                                // from; the name extra carries the row's title.
                                pirateBayIntent.putExtra("pagerSite","PirateBay");
                                pirateBayIntent.putExtra("downloadItem", modelArrayList.get(position).Name);

                                activity.startActivity(pirateBayIntent);
                            }
                        });

                    } catch (IOException e) {
                        // Only the dialog is closed and the trace printed; nothing tells the user
                        // the fetch failed.
                        dialog.dismiss();
                        e.printStackTrace();
                    }


                }
            }).start();



        });

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLeeches;
        TextView tvName;
        TextView tvSeeds;
        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Returns a chooser over the installed apps that can handle prototype and whose package name
     * contains "torrent", or null when none can handle it or none matches. For example, with three
     * handlers of which two match, the first match becomes the chooser's main target and the
     * second is added as an extra choice.
     */
    public Intent generateTorrentIntent(Context context, String url, Intent prototype)
    {
        List<Intent> targetedShareIntents = new ArrayList<>();

        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, the same ones
        // startActivity with an implicit intent could reach.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(prototype, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty())
        {
            // Keep only the apps whose package name mentions "torrent"
            for (ResolveInfo resolveInfo : resInfo)
            {
                // Each candidate gets its own copy, so setting its package leaves the prototype
                // and the other targets unchanged.
                Intent target = (Intent) prototype.clone();
                target.setPackage(resolveInfo.activityInfo.packageName);
                // The test is a case-sensitive substring match on the package name, so a package
                // containing "Torrent" with a capital letter is left out.
                if(resolveInfo.activityInfo.packageName.contains("torrent"))
                    targetedShareIntents.add(target);
            }
            if (!targetedShareIntents.isEmpty())
            {
                // The first kept intent becomes the chooser's main target and is removed from the
                // list, so the rest are passed as initial intents without listing it twice.
                Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] { } ));
                return chooser;
            }
        }
        // Reached when nothing resolves or nothing matches, so callers must check for null before
        // starting the result.
        return null;
    }
}
