/*
 * Shows the device's phone contacts, minus numbers already in Db_Block_Number, in a searchable
 * list so the user can pick numbers to block. onCreate opens a Contacts cursor. LoadContact reads
 * that cursor off the main thread into SelectUser items, then hands them to ConactUser_Adapter and
 * reveals the search and done menu items. Picked numbers sit in the static
 * ConactUser_Adapter.block_ListsNumber. Done sets the "BlockedGo" preference to "1". Leaving any
 * other way (toolbar up, back, home) with that flag not "1" calls delPhone for each picked number,
 * and every exit opens activity_BlockedContacts. Banner and interstitial ads are set up one second
 * after creation, and a connectivity receiver shows or hides the banner.
 */
package com.talvelor.privacygaurdapp;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import me.wangyuwei.slackloadingview.SlackLoadingView;

public class activity_ContactDetail extends AppCompatActivity implements HomePress.OnHomePressedListener {

    /**
     * Reports home and recent-apps presses to this activity; it is started in onCreate and stopped
     * in onDestroy.
     */
    private HomePress homePress;
    private SearchView mSearchView;
    private MenuItem done;
    SearchView.OnQueryTextListener queryTextListener;
    private AdView mAdView;
    /**
     * Static, so it outlives this instance; it is replaced in the delayed setup and read by
     * displayInterstitial.
     */
    public static InterstitialAd interstitial;
    private SlackLoadingView mLoadingView;
    private MenuItem menuItem;
    /**
     * Numbers already stored in Db_Block_Number, re-read for each cursor row so a row is compared
     * with the current stored list.
     */
    private ArrayList<String> numbre;
    private Db_Block_Number db_block_number;
    RecyclerView contactsList;
    Cursor contactCursor;
    ContentResolver contentResolver;
    /**
     * Filled on the background thread by LoadContact and touched on the main thread only after
     * showContacts gives it to the adapter.
     */
    ArrayList<SelectUser> contacts;
    Toolbar toolbar;
    RelativeLayout blockLabelLayout;

    CheckConnectivity connectivityReceiver=new CheckConnectivity();

    ConactUser_Adapter contactAdapter;
    LoadContact contactLoad;
    Handler setupHandler = new Handler();
    private String colorTheme;
    private String colorStatus;
    private int i = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__home_page);



        overridePendingTransition(R.anim.activity_openede, R.anim.activity_close_scale);

        // Attached to the SearchView in onCreateOptionsMenu; filtering needs contactAdapter, which
        // exists only once LoadContact has finished.
        queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Trimmed so surrounding spaces do not take part in the filter, e.g. " ann "
                // filters as "ann".
                contactAdapter.getFilter().filter(newText.trim());
                contactsList.getAdapter().notifyDataSetChanged();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling, since
                // filtering already happens as the user types.
                return false;
            }
        };

        mLoadingView=(SlackLoadingView)findViewById(R.id.loading_view);
        blockLabelLayout=(RelativeLayout)findViewById(R.id.blocklabelContact);
        homePress=new HomePress(activity_ContactDetail.this);
        homePress.setOnHomePressedListener(this);
        homePress.startPress();
        // Each visit starts unconfirmed; only this visit's done sets "BlockedGo" to "1".
        activityCheckService.SavePreferences(getApplicationContext(), "BlockedGo", "0");
        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The one-second delay puts ad loading and receiver registration after the first layout
        // pass.
        setupHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAdView=(AdView)findViewById(R.id.adViewContact);
                IntentFilter intentFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                // The receiver is registered only inside the delayed runnable; onDestroy drops the
                // runnable if it has not run yet and unregisters the receiver only once mAdView is set.
                registerReceiver(connectivityReceiver, intentFilter);
                AdRequest adRequest=new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The banner becomes visible only once an ad has loaded and is hidden again if
                // loading fails.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        mAdView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                interstitial = new InterstitialAd(activity_ContactDetail.this);
                interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                interstitial.loadAd(adRequest);
                // The interstitial is shown as soon as it loads, with no user action.
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }
        }, 1000L);

        Log.e("COLOR_THEME", activityCheckService.getpreferences(getApplicationContext(),"ColorTheme")+"");
        //GET_COLOR_THEME
        if(activityCheckService.getpreferences(getApplicationContext(),"ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(),"ColorTheme")==null) {
            colorTheme = "#049AE3";
            colorStatus="#038ED2";
        }
        else{
            colorTheme=activityCheckService.getpreferences(getApplicationContext(),"ColorTheme");
            colorStatus=activityCheckService.getpreferences(getApplicationContext(),"ColorStatus");
        }


        toolbar=(Toolbar)findViewById(R.id.toolbarContact);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contact");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(colorTheme));

        // Up navigation with "BlockedGo" at "1" only resets the flag. Otherwise it deletes every
        // picked number through delPhone. Either way it then goes to the blocked-contacts screen.
        // onHomePressed and onBackPressed repeat this same logic.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activityCheckService.getpreferences(getApplicationContext(), "BlockedGo").equalsIgnoreCase("1")) {
                    activityCheckService.SavePreferences(getApplicationContext(), "BlockedGo", "0");

                } else {
                    final Db_Block_Number db_block_number = new Db_Block_Number(activity_ContactDetail.this);
                    if (ConactUser_Adapter.block_ListsNumber.size() > 0) {

                        for (int i = 0; i < ConactUser_Adapter.block_ListsNumber.size(); i++) {
                            db_block_number.delPhone(ConactUser_Adapter.block_ListsNumber.get(i));
                        }
                    }

                }

                startActivity(new Intent(activity_ContactDetail.this, activity_BlockedContacts.class));
                finish();
            }
        });


        contacts = new ArrayList<>();
        contentResolver = getContentResolver();
        contactsList = (RecyclerView)findViewById(R.id.contacts_list);
        // The cursor is opened on the main thread and read and closed by LoadContact; onStop
        // closes it only once the load is over, so the two never overlap.
        contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                "display_name ASC");

        //asynctask to load contacts
        contactLoad = new LoadContact();
        contactLoad.execute();

        // Status-bar colouring needs API 21. The translucent flag is cleared so that the colour
        // set here is shown.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }



    }

    /**
     * Shows the interstitial only if it is already loaded; otherwise it only logs.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("ADDS LOADED", "ADDS LOADED");

        }
        else{
            Log.e("ADDS NOT LOADED", "ADDS NOT LOADED");
        }
    }


    /**
     * Treats pressing home like leaving without confirming, unless done already set "BlockedGo" to
     * "1".
     */
    @Override
    public void onHomePressed() {
        if (activityCheckService.getpreferences(getApplicationContext(), "BlockedGo").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "BlockedGo", "0");

        } else {
            final Db_Block_Number db_block_number = new Db_Block_Number(activity_ContactDetail.this);
            if (ConactUser_Adapter.block_ListsNumber.size() > 0) {

                for (int i = 0; i < ConactUser_Adapter.block_ListsNumber.size(); i++) {
                    db_block_number.delPhone(ConactUser_Adapter.block_ListsNumber.get(i));
                }
            }



        }

        startActivity(new Intent(activity_ContactDetail.this, activity_BlockedContacts.class));
        finish();
    }

    /**
     * On API 21 and above, finishAndRemoveTask also drops the task from the recent-apps list;
     * older versions only finish.
     */
    @Override
    public void onRecentPressed() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            finishAndRemoveTask();
        }else{
            finish();
        }

    }

    //asynctask class to load saved contacts
    class LoadContact extends AsyncTask<Void,Void,Void> {
        /**
         * Holds the last number taken from list_number and is reused across rows.
         */
        public String singleNumber;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner shows while the cursor
            // is read.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String contactId,contact_name,phoneNumber,photo_thumb_uri;
            int contactidindex;
            Bitmap src;
            if(contactCursor!=null){
                Log.e("count",""+contactCursor.getCount());
                if(contactCursor.getCount()==0){
                }
                else{
                    while(contactCursor.moveToNext()){
                        contactidindex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        contactId = contactCursor.getString(contactidindex);
                        contact_name = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        phoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Spaces are stripped so that numbers compare the same however they were
                        // typed, e.g. "12 34 56" becomes "123456".
                        phoneNumber=phoneNumber.replace(" ","");
                        contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        photo_thumb_uri = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                        src = null;
                        if (photo_thumb_uri != null) {
                            try {
                                // If the thumbnail cannot be read, src stays null and the contact
                                // is still listed, just without a photo.
                                src= MediaStore.Images.Media.getBitmap(contentResolver, Uri.parse(photo_thumb_uri) );
                            } catch (IOException e) {
                                e.printStackTrace();
                                src = null;
                            }
                        }
                        // list_number always holds one entry, so singleNumber ends up equal to
                        // phoneNumber.
                        ArrayList<String> list_number=new ArrayList<String>();
                        list_number.add(phoneNumber);
                        for(int m=0;m<list_number.size(); m++) {
                            singleNumber = list_number.get(m);
                        }
                        //initan the object
                        db_block_number = new Db_Block_Number(activity_ContactDetail.this);
                        //get all Numbers
                        numbre=db_block_number.ListPhone();
                        // The contact ID goes into the email field of SelectUser, and every row
                        // starts unchecked.
                        SelectUser user = new SelectUser();
                        user.setThumb(src);
                        user.setName(contact_name);
                        user.setPhone(phoneNumber);
                        user.setEmail(contactId);
                        user.setCheckedBox(false);

                        //check adding condition
                        if(!hasUserWithPhone(contacts,singleNumber) && !containsNumber(numbre,singleNumber))
                                contacts.add(user);
                        //remove duplicates from loaded contact list if any
                        Object[] st = contacts.toArray();
                        // Iterates over a snapshot array, so removals do not disturb the loop.
                        // Whenever equals finds an item twice, its last copy is removed.
                        for (Object s : st) {
                            if (contacts.indexOf(s) != contacts.lastIndexOf(s)) {
                                contacts.remove(contacts.lastIndexOf(s));
                            }
                        }
                    }
                }
            }
            else{
                Log.e("Cursor close 1", "----------------");
            }

            // A null query result has nothing to close and shows the empty label.
            if (contactCursor != null) contactCursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground, so the views and the menu can be
            // touched here.
            showContacts(aVoid);
        }

        /**
         * Creates the adapter only now, after the list is complete. The search and done items are
         * reached through fields set in onCreateOptionsMenu, so the menu must already be inflated.
         */
        protected void showContacts(Void aVoid) {
            super.onPostExecute(aVoid);
            contactsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
            contactAdapter = new ConactUser_Adapter(contacts,activity_ContactDetail.this);
            contactsList.setAdapter(contactAdapter);
            contactAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(View.GONE);
            // A non-empty list shows the search and done actions; an empty list shows the
            // empty-state label.
            if(contactAdapter.getItemCount()!=0){
                menuItem.setVisible(true);
                done.setVisible(true);
            }
            else{
                blockLabelLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True if any listed phone contains phone as a substring, e.g. "123456" matches a listed
     * "+44123456"; an empty phone matches any user.
     */
    boolean hasUserWithPhone(ArrayList<SelectUser> users, String phone)
    {
        for(SelectUser user: users)
        {
            if(user.getPhone().contains(phone))
                return true;
        }
        return false;
    }

    /**
     * Same substring rule as hasUserWithPhone, applied to the stored blocked numbers.
     */
    boolean containsNumber(ArrayList<String> numbers, String singleNumber){
        for(String number : numbers){
            if(number.contains(singleNumber))
                return true;
        }
        return false;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the cursor only when the load is finished. While the task is still running, the
        // background thread keeps sole use of the cursor.
        if (contactCursor != null && contactLoad.getStatus() == AsyncTask.Status.FINISHED) contactCursor.close();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.contect, menu);
        // The search and done items are kept so that showContacts can reveal them once contacts
        // are loaded.
        menuItem=menu.findItem(R.id.action_search);
        done=menu.findItem(R.id.action_done);
        mSearchView= (SearchView) menuItem.getActionView();
        mSearchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_done) {
            // Done needs at least one picked number. The flag it sets tells the exit paths not to
            // delete the picked numbers.
            if(ConactUser_Adapter.block_ListsNumber.size()>0) {
                activityCheckService.SavePreferences(getApplicationContext(), "BlockedGo", "1");
                startActivity(new Intent(activity_ContactDetail.this, activity_BlockedContacts.class));
                finish();
                return true;
            }
            else{
                Toast.makeText(this, "Please select atleast 1 contact", Toast.LENGTH_SHORT).show();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (activityCheckService.getpreferences(getApplicationContext(), "BlockedGo").equalsIgnoreCase("1")) {
            activityCheckService.SavePreferences(getApplicationContext(), "BlockedGo", "0");

        } else {
            final Db_Block_Number db_block_number = new Db_Block_Number(activity_ContactDetail.this);
            if (ConactUser_Adapter.block_ListsNumber.size() > 0) {

                for (int i = 0; i < ConactUser_Adapter.block_ListsNumber.size(); i++) {
                    db_block_number.delPhone(ConactUser_Adapter.block_ListsNumber.get(i));
                }
            }
        }
        startActivity(new Intent(activity_ContactDetail.this, activity_BlockedContacts.class));
        finish();

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops home-press detection and drops the pending ad setup if it has not run yet.
        homePress.stopPress();
        setupHandler.removeCallbacksAndMessages(null);
        // mAdView is set only inside the delayed runnable, so a non-null value means the receiver
        // was registered.
        if (mAdView != null) unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Hides the banner while the system reports no connectivity and shows it again otherwise.
     */
    public class CheckConnectivity extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast without this extra counts as connected, so the banner is shown.
            boolean noConnectivity=intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
            if(noConnectivity){
                mAdView.setVisibility(View.GONE);
            }
            else{
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

}
