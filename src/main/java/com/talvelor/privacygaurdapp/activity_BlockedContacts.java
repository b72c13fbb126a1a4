/*
 * Shows the blocked numbers stored in Db_Block_Number and lets the user add more through a boom
 * menu. onCreate reads the theme colours from preferences and loads names and phones from the
 * database into two lists. It builds a BlockList_Adapter when there is at least one entry and
 * registers emptyLabel on it. A block posted one second later loads a banner and an interstitial
 * ad and registers the connectivity receiver, which shows or hides the banner. Sub-button 1 opens
 * NumberDialog, which inserts a row, reloads both lists and replaces the adapter; onDestroy undoes
 * the home-press watching, the pending block and the receiver.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.PlaceType;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The activity is its own listener for view clicks, HomePress callbacks, boom-menu animation steps
 * and boom-menu sub-button clicks.
 */
public class activity_BlockedContacts extends AppCompatActivity implements View.OnClickListener,
        HomePress.OnHomePressedListener, BoomMenuButton.AnimatorListener,BoomMenuButton.OnSubButtonClickListener {

    BlockList_Adapter blockListAdapter;

    /**
     * Filled from two separate database queries and replaced as whole lists on each reload rather
     * than edited in place.
     */
    ArrayList<String> contactNames, contactPhones;


    RecyclerView blockedListView;

    Db_Block_Number blockDb = new Db_Block_Number(this);

    Toolbar toolbar;


    BoomMenuButton addBlockButton;

    /**
     * Hex colour strings passed to Color.parseColor; colorTheme tints the toolbar and boom button,
     * colorStatus the status bar.
     */
    String colorTheme, colorStatus;

    RelativeLayout blockLabelLayout;

    private HomePress homePress;

    CheckConnectivity connectivityReceiver;

    private AdView mAdView;

    /**
     * Created with the activity, so it posts to the thread's looper; onDestroy clears everything
     * still queued on it.
     */
    Handler setupHandler = new Handler();

    /** Shows the empty-list label again once the row of the last blocked number is unblocked. */
    RecyclerView.AdapterDataObserver emptyLabel = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Only onChanged is overridden, so the label is recomputed on a whole-set change
            // notification, while item-range notifications leave it as it is.
            blockLabelLayout.setVisibility(blockListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };


    private InterstitialAd interstitial;





    /**
     * Index 0 is the "Add From Contacts" button and index 1 "Add New Contact", matching the index
     * switch in onClick(int).
     */
    Drawable[] subButtonIcons = new Drawable[2];
    /**
     * Each sub-button gets a pair of colours, and both entries are set to black in onCreate.
     */
    int[][] subButtonColors = new int[2][2];
    String[] subButtonLabels = new String[2];

    {
        // Runs before any constructor body, so the lists are non-null and the receiver exists
        // before onCreate replaces or uses them.
        contactNames = new ArrayList<>();
        contactPhones = new ArrayList<>();

        subButtonLabels[0] = "Add From Contacts";
        subButtonLabels[1] = "Add New Contact";
        connectivityReceiver = new CheckConnectivity();
    }

    @Override
    public void onHomePressed() {
        finish();
    }

    @Override
    public void onRecentPressed() {
        // finishAndRemoveTask exists only from API 21, so older devices just finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            finishAndRemoveTask();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__blocked_contacts);

        overridePendingTransition(R.anim.activity_openede,R.anim.activity_close_scale);
        homePress = new HomePress(this);
        homePress.setOnHomePressedListener(this);
        // Paired with stopPress in onDestroy; the listener must be set before starting so no press
        // is missed.
        homePress.startPress();


        // Ad loading and receiver registration wait 1000 ms after onCreate instead of running
        // during layout setup.
        setupHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdView = (AdView) findViewById(R.id.adViewBlock);
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver is registered only when this delayed block runs; onDestroy drops the
                // block if it has not run yet, so it is not registered if the activity is destroyed
                // within the first second.
                registerReceiver(connectivityReceiver, filter);
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // One request object is reused for both the banner and the interstitial load.
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The banner is made visible only once an ad actually arrives and is set
                        // to GONE on failure, so no empty space is kept.
                        mAdView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mAdView.setVisibility(View.GONE);


                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                });


                interstitial = new InterstitialAd(activity_BlockedContacts.this);
                interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The interstitial is shown as soon as it finishes loading, without
                        // waiting for any user action.
                        displayInterstitial();
                    }
                });
            }
        },1000);

        Log.e("COLOR_THEME",""+activityCheckService.getpreferences(getApplicationContext(),"ColorTheme"));
        // A stored value of "0" selects the built-in blue pair; any other value is used as the
        // stored theme and status colours.
        if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") ||
                activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";

        }
        else {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");

        }

        int[] subButtons = {R.drawable.add_contact_block,R.drawable.add_contact};
        // The bound of 2 matches the sizes of the three sub-button arrays.
        for(int i = 0; i < 2; ++i){
            subButtonIcons[i] = ContextCompat.getDrawable(getApplicationContext(),subButtons[i]);
        }

        int color = Color.parseColor(colorTheme);

        for(int i = 0; i < 2; ++i){
            subButtonColors[i][1] = ContextCompat.getColor(getApplicationContext(),R.color.black);
            subButtonColors[i][0] = ContextCompat.getColor(getApplicationContext(),R.color.black);
        }

        contactNames = blockDb.getListName();
        Log.e("contactNameList",""+contactNames);
        contactPhones = blockDb.ListPhone();
        Log.e("contactNumberList",""+contactPhones);
        blockedListView = (RecyclerView) findViewById(R.id.recyclerviewBlockedList);
        toolbar = (Toolbar) findViewById(R.id.toolbarBlockedList);
        addBlockButton = (BoomMenuButton) findViewById(R.id.AddBlock);
        blockLabelLayout=(RelativeLayout)findViewById(R.id.blocklabel);


            // The same theme colour is passed for both background arguments, so the button does
            // not change colour between its two states.
            addBlockButton.setBoomButtonBackgroundColor(Color.parseColor(colorTheme), Color.parseColor(colorTheme));


        addBlockButton.setAnimationCacheEnabled(true);

        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(Color.parseColor(colorTheme));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blocked Contact");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });


        // Drawing system bar backgrounds and clearing translucent status are needed for
        // setStatusBarColor to take effect on API 21 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }
        // Decided from the phone list here, while the adapter below is created only if the name
        // list is non-empty.
        if(contactPhones.size()==0){
            blockLabelLayout.setVisibility(View.VISIBLE);
        }else {
            blockLabelLayout.setVisibility(View.GONE);
        }

       blockedListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
       Log.e("contactNameList_SIZE",""+contactNames.size());

        // With no names, no adapter or observer is attached; the first successful add in
        // NumberDialog creates both.
        if(contactNames.size() > 0) {
            blockListAdapter = new BlockList_Adapter(getApplicationContext(), contactNames, contactPhones);
            blockedListView.setAdapter(blockListAdapter);
            blockListAdapter.registerAdapterDataObserver(emptyLabel);
        }

        addBlockButton.setOnClickListener(this);
    }

    /**
     * Called from the interstitial's onAdLoaded, where isLoaded is normally true; the else branch
     * only logs.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("ADDS LOADED","ADDS LOADED");
        }
        else {
            Log.e("ADDS NOT LOADED","ADDS NOT LOADED");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain and loss, re-initialising addBlockButton each time with the
        // same icons, colours and labels.
        new BoomMenuButton.Builder()
                .subButtons(subButtonIcons,subButtonColors,subButtonLabels)
                .subButtonTextColor(Color.BLACK)
                .subButtonsShadow(0.0f,0.0f)
                .button(ButtonType.HAM)
                .boom(BoomType.LINE)
                .place(PlaceType.HAM_2_1)
                .onSubButtonClick(this)
                .animator(this)
                .init(addBlockButton);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){

            }
        }



    /**
     * Builds a dialog with name and number fields; the dialog stays open until an entry is saved
     * or it is cancelled by an outside touch.
     */
    public void NumberDialog(){
        final MaterialDialog materialDialog = new MaterialDialog(this);

        View v = LayoutInflater.from(this).inflate(R.layout.addnumber,null);
        final EditText addName= (EditText) v.findViewById(R.id.addName);
        final EditText addNumber= (EditText)v.findViewById(R.id.addNumber);

        Button add=(Button)v.findViewById(R.id.btnadd);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Db_Block_Number dbBlockNumber=new Db_Block_Number(activity_BlockedContacts.this);
                String number=addNumber.getText().toString();
                String name=addName.getText().toString();

                Log.e("nameBlock",""+name);

                // An empty name is rejected before the number is checked, so only one field shows
                // an error at a time.
                if(name.length()==0){
                    addName.setError("Name is required");
                }
                else {
                    // The number must match Patterns.PHONE; input such as "abc" fails and leaves
                    // the dialog open with an error on the number field.
                    if (isValidMobile(number) == true) {

                        // After the insert both lists are re-read, so the new adapter reflects the
                        // database rather than the typed values.
                        dbBlockNumber.Insert_Phone(number, name);

                        contactNames = dbBlockNumber.getListName();
                        contactPhones = dbBlockNumber.ListPhone();

                        if (contactNames.size() > 0) {
                            // A fresh adapter replaces the old one, so emptyLabel is registered
                            // again on it; the old adapter's registration is not carried over.
                            blockListAdapter = new BlockList_Adapter(getApplicationContext(), contactNames, contactPhones);
                            blockedListView.setAdapter(blockListAdapter);
                            blockListAdapter.registerAdapterDataObserver(emptyLabel);
                            blockLabelLayout.setVisibility(View.GONE);
                            materialDialog.dismiss();

                        }


                    } else {
                       addNumber.setError("Enter valid mobile number");

                    }
                }
            }
        });
        materialDialog.setCanceledOnTouchOutside(true);

        materialDialog.setView(v).show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void hided() {

    }

    @Override
    public void hiding(float v) {

    }

    @Override
    public void showed() {

    }

    @Override
    public void showing(float v) {

    }

    @Override
    public void toHide() {

    }

    @Override
    public void toShow() {

    }


    @Override
    public void onClick(int index) {
        // Index 1 opens the manual dialog; any other index, meaning 0 here, opens
        // activity_ContactDetail and closes this screen.
        switch(index){

            case 1:
                NumberDialog();
                break;

            default:
                startActivity(new Intent(this, activity_ContactDetail.class));
                finish();

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        homePress.stopPress();
        // Drops the delayed ad and receiver block if it has not run yet, so it cannot touch a
        // destroyed activity.
        setupHandler.removeCallbacksAndMessages(null);
        try{
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when the delayed block was removed before running.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception e){}
    }
    private boolean isValidMobile(String phone) {
        // Pattern-based check only: it accepts digits with the separators Patterns.PHONE allows
        // and does not check that the number exists.
        return Patterns.PHONE.matcher(phone).matches();
    }

    public class CheckConnectivity extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // A missing extra defaults to false, so any broadcast without it is treated as
            // connected and shows the banner.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            if (noConnectivity) {
                // mAdView is assigned in the delayed block before the receiver is registered, so
                // it is set by the time any broadcast arrives.
                mAdView.setVisibility(View.GONE);
            } else {
                mAdView.setVisibility(View.VISIBLE);

            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the exit animation whenever the activity is paused, including when it is covered by
        // another activity.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }
}
