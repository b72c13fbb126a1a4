/*
 * Shows the device's launchable apps, except this app itself, in a searchable list that appears
 * after a reveal animation. It also hosts a banner ad and an interstitial ad. When
 * RevealBackgroundView reports STATE_FINISHED, onStateChange starts AppLoad, which gathers the
 * apps off the main thread and then installs a Recycler_Adapter over appList. HomePress and a
 * connectivity receiver are registered in onCreate and released in onDestroy. A home or
 * recent-apps press closes the screen, and losing the network hides the banner.
 */
package com.talvelor.privacygaurdapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.wangyuwei.slackloadingview.SlackLoadingView;

public class MainActivity extends AppCompatActivity implements HomePress.OnHomePressedListener, RevealBackgroundView.OnStateChangeListener {
    RecyclerView recyclerView;
    ArrayList<AppList> appList = new ArrayList<>();
    Recycler_Adapter adapter;
    RelativeLayout mainLayout;
    private RevealBackgroundView vRevealBackground;
    /**
     * Set only on a fresh start and cleared the first time the options menu is built, so the
     * toolbar intro runs once.
     */
    private boolean pendingIntroAnimation;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    private HomePress homePress;
    public AdView mAdView;
    private SlackLoadingView mLoadingView;
    private SearchView mSearchView;
    private MenuItem menuItem;
    CheckConnectivity connectivityReceiver = new CheckConnectivity();
    /**
     * Stays 0 until AppLoad has installed the adapter, then becomes 1. A rebuilt menu reads it to
     * decide whether the search item may show.
     */
    int appsLoaded = 0;
    Toolbar toolbar;
    /**
     * Static, so every new MainActivity replaces the single shared interstitial.
     */
    public static InterstitialAd interstitial;
    private String colorTheme;
    private String colorStatus;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a fresh start the reveal waits for the first pre-draw, so the views looked up further
        // down exist before it can finish and load apps.
        if (savedInstanceState == null) {
            setupUserProfileGrid();
            setupRevealBackground(savedInstanceState);
            pendingIntroAnimation = true;

        } else {
            setupUserProfileGrid();
        }
        mainLayout = (RelativeLayout) findViewById(R.id.activity_main_layoot);
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        // This must follow setOnHomePressedListener, because HomePress only creates its receiver
        // there. onDestroy pairs it with stopPress.
        homePress.startPress();
        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);
        mLoadingView = (SlackLoadingView) findViewById(R.id.loading_view);
        mAdView = (AdView) findViewById(R.id.adView);
        // A restored screen shows the finished reveal at once, which loads the apps into the views
        // found above.
        if (savedInstanceState != null) {
            setupRevealBackground(savedInstanceState);
        }

        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");

        // Registered here and unregistered in onDestroy; each connectivity broadcast toggles the
        // banner's visibility.
        registerReceiver(connectivityReceiver, intentFilter);


        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // The banner appears only once an ad has loaded and is hidden if loading fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        AdRequest interstitialRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(interstitialRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Call displayInterstitial() function
                Log.e("LOADED", "LOADED");
                // The interstitial is shown as soon as its ad arrives; displayInterstitial still
                // checks isLoaded first.
                displayInterstitial();
            }
        });

        Log.e("COLOR_THEME", "" + activityCheckService.getpreferences(getApplicationContext(), "ColorTheme"));
        // A saved ColorTheme of "0" selects the built-in blue toolbar and status-bar pair. Any
        // other value uses the saved ColorTheme together with the saved ColorStatus.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        } else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");

        }

        toolbar = (Toolbar) findViewById(R.id.Maintoolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(Color.parseColor(colorTheme));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("AppLock");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        PackageManager localPackageManager = getPackageManager();
        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);
        // The resolved home launcher package is saved for later lookups.
        String homeLauncher = localPackageManager.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        Log.e("HomeLancherrr", "" + homeLauncher);
        // Stored under the key "HomeLancher" in the preferences managed by activityCheckService.
        activityCheckService.SavePreferences(getApplicationContext(), "HomeLancher", homeLauncher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // setStatusBarColor only takes effect while the window draws system bar backgrounds
            // and the translucent status flag is off, hence these two flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.parseColor(colorStatus));
                }
            }
        }
        // setupFeed reuses the recyclerView found in setupUserProfileGrid, so that must run first,
        // as it does at the top of onCreate.
        setupFeed();

    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform charset, as lowercase hex with
     * two digits per byte, 32 characters in all. For example, byte -1 becomes 0xFF & -1 = 255,
     * giving "ff", and byte 10 gives "a", which is padded to "0a". If MD5 is unavailable, the
     * exception is printed and the initial str is returned.
     */
    public static final String TestAds(String paramString) {
        String str = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
            StringBuffer localStringBuffer = new StringBuffer();
            localMessageDigest.update(paramString.getBytes());
            byte[] digestBytes = localMessageDigest.digest();
            for (int i = 0; i < digestBytes.length; i++) {
                int j = 0xFF & digestBytes[i];
                String sub = Integer.toHexString(j);
                while (sub.length() < 2) {
                    sub = "0" + sub;
                }
                localStringBuffer.append(sub);
            }
            return localStringBuffer.toString();
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            System.out.println(localNoSuchAlgorithmException.toString());
        }
        return str;
    }
        /**
         * super is not called; the screen finishes directly, with its own exit animation.
         */
        @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        homePress.stopPress();
        // Any exception from unregistering is swallowed. Setting the field to null makes a second
        // pass skip the unregister.
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);


    }

    private void setupFeed() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new FeedItemAnimator());

    }

    private void setupUserProfileGrid() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The int array is passed as the reveal's starting point, which setupRevealBackground reads
     * back from the intent on a fresh start.
     */
    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, MainActivity.class);
        intent.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        startingActivity.startActivity(intent);
    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground = (RevealBackgroundView) findViewById(R.id.revealView);
        vRevealBackground.setOnStateChangeListener(this);
        if (savedInstanceState == null) {
            final int[] startingLocation = getIntent().getIntArrayExtra(ARG_REVEAL_START_LOCATION);
            // The reveal is started in a pre-draw listener so the view has been measured first.
            // The listener removes itself so it runs once. Returning false cancels that first
            // frame, so the reveal begins from its starting state.
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startFromLocation(startingLocation);
                    return false;
                }
            });
        } else {
            // A restored screen jumps straight to the finished frame instead of animating.
            vRevealBackground.setToFinishedFrame();
        }
    }

    private void startIntroAnimation() {
        // Both the toolbar and the search action view start 56 dp above their place and slide
        // down, the toolbar after 300 ms and the search view after 500 ms. menuItem must already
        // be set, which holds because this is only called from onCreateOptionsMenu.
        int actionbarSize = Utils.dpToPx(56);
        toolbar.setTranslationY(-actionbarSize);
        menuItem.getActionView().setTranslationY(-actionbarSize);
        toolbar.animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(300);
        menuItem.getActionView().animate()
                .translationY(0)
                .setDuration(ANIM_DURATION_TOOLBAR)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                })
                .start();
    }

    //Invoke displayInterstitial() when you are ready to display an interstitial.
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onHomePressed() {
        // Closes the screen when HomePress reports the home key.
        finish();
    }

    @Override
    public void onRecentPressed() {
        // On Lollipop and later, finishAndRemoveTask also removes the task from the recent-apps
        // list; earlier versions only finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onStateChange(int state) {
        // Only STATE_FINISHED shows the content and starts a new AppLoad; every other state keeps
        // the layout invisible while the reveal runs.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            mainLayout.setVisibility(View.VISIBLE);
            new AppLoad().execute();
        } else {
            mainLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchview, menu);
        menuItem = menu.findItem(R.id.action_search);
        // The search item stays hidden until apps have loaded, because the query listener filters
        // through the adapter, which is null before then.
        menuItem.setVisible(appsLoaded == 1);
        mSearchView = (SearchView) menuItem.getActionView();
        if (pendingIntroAnimation) {
            pendingIntroAnimation = false;
            startIntroAnimation();
        }
        mSearchView.setQueryHint(getString(R.string.search));
        // The SearchView's inner text field is looked up by its id so its hint can be drawn in
        // white.
        EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.white));
        mSearchView.setOnQueryTextListener(queryListener);

        return true;
    }


    /**
     * Queries every activity in the launcher category and sorts them by display label. For each
     * one it builds this class's own ApplicationInfo, not the framework type, holding the package,
     * activity name, label and icon. An app with two launcher activities therefore appears twice.
     */
    public static List<ApplicationInfo> getApplicationsInfo(Context context) {

        List<ApplicationInfo> ailist = new ArrayList<>();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo ri : list) {
            Log.v("my_logs", "package and activity name = " + ri.activityInfo.packageName
                    + "    " + ri.activityInfo.name);
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = ri.activityInfo.packageName;
            ai.name = ri.activityInfo.name;
            ai.label = ri.loadLabel(pm).toString();
            ai.icon = ri.activityInfo.loadIcon(pm);
            ailist.add(ai);
        }


        return ailist;
    }


    /**
     * loadApps runs on the background thread through doInBackground, and showLoadedApps runs on
     * the main thread through onPostExecute. Each run appends to the shared appList.
     */
    public class AppLoad extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();
        }

        protected Void loadApps(Void... voids) {
            List<ApplicationInfo> applicationInfoList = getApplicationsInfo(getApplicationContext());


            for (ApplicationInfo info : applicationInfoList) {
                // This app's own package is left out of the list.
                if (info.packageName.equalsIgnoreCase("com.talvelor.privacygaurdapp")) {
                    info.packageName = "";
                } else {
                    AppList newApp = new AppList();
                    newApp.setPackageName(info.packageName);
                    newApp.setAppName(info.label);
                    newApp.setAppIcon(info.icon);
                    newApp.setActivityName(info.name);
                    // Each list entry gets the package name, label and activity name.
                    appList.add(new AppList(info.packageName, info.label, info.name));

                }
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadApps(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showLoadedApps(aVoid);
        }

        protected void showLoadedApps(Void aVoid) {

            super.onPostExecute(aVoid);
            mLoadingView.setVisibility(View.GONE);
            // The layout manager is set again here before the adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new Recycler_Adapter(MainActivity.this, appList);

            recyclerView.setAdapter(adapter);
            // A restored screen loads at once and may finish before its menu is made.
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
            // Recording the load lets a later onCreateOptionsMenu show the search item too.
            appsLoaded = 1;
        }
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String queryText) {
            // Whitespace is trimmed from both ends before filtering, so "  mail " filters on
            // "mail". notifyDataSetChanged then redraws the list.
            adapter.getFilter().filter(queryText.toString().trim());
            recyclerView.getAdapter().notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; filtering already happens
            // as the text changes.
            return false;
        }
    };

    /**
     * This nested type shadows the framework's ApplicationInfo, which this file does not import.
     * toString requires icon to be non-null.
     */
    public static class ApplicationInfo {
        public String label;
        public String name;
        public String packageName;
        public Drawable icon;

        @Override
        public String toString() {
            return "label:" + label + " name:" + name +
                    " packageName:" + packageName + " icon: " + icon.toString();
        }
    }

    public class CheckConnectivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without the extra counts as connected, so the banner is shown unless the
            // broadcast explicitly reports no connectivity. That also applies to a banner hidden
            // earlier by a failed load.
            boolean noConnectivity = intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            if (noConnectivity) {
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }
}
