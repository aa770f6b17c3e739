/*
 * Shows the search results for the query in the "name" extra as three result fragments in
 * swipeable tabs. It also records that query with Crashlytics and Answers and shows a banner ad,
 * plus an interstitial on some visits. onCreate does this in a fixed order: it reads and logs the
 * query, builds the toolbar, pager and tabs, attaches the banner, wires the interstitial listener
 * before maybe loading it, and last shows a one-time dialog offering to find a torrent client. A
 * failed interstitial falls back to a StartApp ad through startAppShow, and onDestroy releases
 * both ad objects.
 */
package com.pridevex.torrentsearch.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.digiq.torrentmoviedownloader.R;
import com.digiq.torrentmoviedownloader.activity.DetailActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pridevex.torrentsearch.fragment.LimeTorrentFragment;
import com.pridevex.torrentsearch.fragment.OneThreeFragment;
import com.pridevex.torrentsearch.fragment.PirateBayFragment;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivityPager extends AppCompatActivity {
    /**
     * Search query taken from the launching intent's "name" extra; it is null when the extra is
     * absent, and both logUser and the Answers event read it.
     */
    public String title;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InterstitialAd interstitialAdMainActivityPager;
    private AdView adView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);



        // The Audience Network SDK is initialized before the banner and interstitial objects below
        // are created and loaded.
        AudienceNetworkAds.initialize(this);


        // Must be assigned before logUser runs, since logUser reads this field.
        title = getIntent().getStringExtra("name");
        logUser();

        Answers.getInstance().logCustom(new CustomEvent("Search")
                .putCustomAttribute("Name ", title));

        toolbar = findViewById(R.id.toolbar);



        setSupportActionBar(toolbar);
        // The toolbar has to be installed as the action bar first so there is an action bar here
        // to show the up arrow on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        // The adapter is set before setupWithViewPager below, so the tabs are created from the
        // adapter's pages and take their labels from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        SharedPreferences prefs = getSharedPreferences("COUNTER", MODE_PRIVATE);

        // Reads VISIT_COUNT from the "COUNTER" preferences and subtracts one, so with no stored
        // count this gives -1.
        int counterT = prefs.getInt("VISIT_COUNT", 0)-1;

        Log.e("Counter", "Inters Pager " + counterT);





        //================facebook===================


        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // The banner is added to its container first and then loaded asynchronously, so it fills
        // in the container whenever the load completes.
        adView.loadAd();


        //=========================================================
        // Instantiate an InterstitialAd object.

        interstitialAdMainActivityPager = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

        // The listener is registered before the conditional loadAd call below, so the load and
        // error callbacks have somewhere to go.
        interstitialAdMainActivityPager.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("MainActivitypager", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("MainActivitypager", "Interstitial ad dismissed.");
            }

            // A failed interstitial load is replaced by a StartApp ad, so a visit that tried to
            // load an interstitial still ends with an ad.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                startAppShow();

                Log.e("MainActivitypager", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("MainActivitypager", "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown the moment it finishes loading, so whether an interstitial
                // appears is decided only by whether loadAd is called.
                interstitialAdMainActivityPager.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("MainActivitypager", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("MainActivitypager", "Interstitial ad impression logged!");
            }
        });


        // Java's % keeps the sign of the dividend, so a count of 4 gives 1, but a missing count
        // (-1) gives -1 rather than 2; this value only goes to the logs.
        int value = counterT % 3;
        Log.d("MainActivitypager", "Inters Mod Value "+value);

        // Reads a static counter from DetailActivity, and the interstitial is loaded only when
        // that counter is odd. For example 3 (or -3, whose remainder is -1) loads it, while 0 or 4
        // does not.
        int counterValue = DetailActivity.counter;

        if(counterValue % 2 != 0) {

            interstitialAdMainActivityPager.loadAd();
            Log.d("MainActivitypager", "Inters Mod Value else "+value);

        }






        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE_", MODE_PRIVATE);


        // "firstrun_" defaults to true, so the dialog appears the first time this screen opens.
        // The flag is cleared right after the dialog is shown, before the user answers, so it
        // never appears again whichever button is pressed.
        if (sharedPreferences.getBoolean("firstrun_", true)) {
            // Do first run stuff here then set 'firstrun' as false

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so back presses and outside taps are ignored and the user has to
            // pick Yes or No.
            builder.setCancelable(false);

            builder.setTitle("Download Torrent Client");
            builder.setMessage("⦿ We only provide magnet link " +
                    "\nIf you want to download data from that link " +
                    "you have to install torrent client\n\n" +
                    "⦿⦿ Do you want download torrent client from play store");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A plain ACTION_VIEW on the store search address, so whichever app
                            // handles that link opens the search for torrent apps.
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/search?q=torrent" +
                                            "&c=apps"));
                            startActivity(rateIntent);
                        }
                    });

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "No" only closes the dialog; the first-run flag has already been
                            // cleared either way.
                            dialog.cancel();
                        }
                    });

            builder.show();

            sharedPreferences.edit().putBoolean("firstrun_", false).apply();
        }


    }

    /**
     * Called from the interstitial's error callback, never directly from onCreate.
     */
    public void startAppShow(){
        StartAppAd.showAd(MainActivityPager.this);
    }


    /**
     * Pages are added in a fixed order that sets the tab order. With three pages and an offscreen
     * limit of 2, every page stays within range of the current one, so all three are kept alive
     * once created.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setOffscreenPageLimit(2);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new PirateBayFragment(), "Pirate Bay");
        adapter.addFrag(new OneThreeFragment(), "1337x");
        adapter.addFrag(new LimeTorrentFragment(), "Lime Torrent");
        viewPager.setAdapter(adapter);
    }

    /**
     * Both ad objects are destroyed before the superclass teardown; the null checks cover an
     * onCreate that stopped before creating them.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAdMainActivityPager != null) {
            interstitialAdMainActivityPager.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps two parallel lists where index i of each describes the same page; addFrag is the only
     * writer and appends to both together, so getItem and getPageTitle stay in step.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Attaches the query both as a log line and as a custom key, so crash reports carry the search
     * that led to this screen.
     */
    private void logUser() {
        Crashlytics.log(title);

        Crashlytics.setString("Search Queary", title);
    }


}
