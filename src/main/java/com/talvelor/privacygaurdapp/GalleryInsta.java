/*
 * Keeps a private vault of photos. Picked images are copied into a dot-prefixed folder on external
 * storage, each hidden/original path pair is recorded in Db_HideImage_Store, and the originals are
 * deleted. The vault is shown as a grid, with a full-screen pager for single photos. The FAB opens
 * the album picker, and onActivityResult does the copying. The edit menu item starts a selection
 * mode in which grid taps toggle entries in three lists kept in step. The unhide and delete
 * AsyncTasks then use those lists and clear them. hideImages backs both grid and pager and is
 * reloaded from the database after each change; interstitial and rewarded video ads are shown as
 * soon as each one loads.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.yangbingqiang.android.parallaxviewpager.ParallaxViewPager;

import com.bumptech.glide.Glide;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talvelor.privacygaurdapp.albumgallerydemo.adapter.HideImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.wangyuwei.slackloadingview.SlackLoadingView;

public class GalleryInsta extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    private static final String TAG = "GalleryInsta";
    /**
     * Shows the empty-vault layout when hideImages has no entries and hides it otherwise; it has
     * to be called again after every reassignment of hideImages, which is why it appears after
     * each reload.
     */
    public void noPhotos() {
        Log.e("Adapter: ",hideGrid.getAdapter()+"");
        if(hideImages.size() > 0){
            noPhotoLayout.setVisibility(View.GONE);
        }else{
            noPhotoLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Static, so the ad object is shared by all instances of this activity and outlives any one of
     * them.
     */
    public static InterstitialAd interstitial;
    private Db_HideImage_Store db_hideImage_store;
    Toolbar toolbar;
    /**
     * Vault (hidden) file paths as returned by the database, in the order the grid and the pager
     * both use for positions.
     */
    private ArrayList<String> hideImages;
    GridView hideGrid;
    /**
     * Paths currently chosen in selection mode; the same list is handed to each new
     * HideImageAdapter so it can mark the chosen cells.
     */
    private ArrayList<String> SelectedImages = new ArrayList<>();
    HideImageAdapter hideAdapter;
    private SlackLoadingView mLoadingView;
    FloatingActionButton addFab;
    private String colorTheme;
    private String colorStatus;
    /**
     * Null until onCreateOptionsMenu runs; the grid click handler checks edit for null before
     * treating a tap as a selection.
     */
    private MenuItem unhide, delete, edit;
    /**
     * Kept parallel with HidePathImages: index i of each list describes the same photo, and
     * UnhidePhoto and DeletePhoto read both by the same index.
     */
    private ArrayList<String> OriginalPathImages;
    public static ArrayList<String> HidePathImages;
    private RewardedVideoAd mRewardedVideoAd;
    private ParallaxViewPager mParallaxViewPager;
    PagerAdapter pagerAdapter;
    RelativeLayout noPhotoLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_insta);
        //Admob interstisial requ for vault
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial = new InterstitialAd(GalleryInsta.this);
        interstitial.setAdUnitId(getString(R.string.vault_interstitial_id));
        interstitial.loadAd(adRequest);

        // The listener calls displayInterstitial as soon as loading finishes, so the interstitial
        // appears shortly after the vault opens.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                GalleryInsta.this.displayInterstitial();

            }
        });

        mLoadingView = (SlackLoadingView) findViewById(R.id.loading_view2);
        toolbar = (Toolbar) findViewById(R.id.MaintoolbarAlbum);
        hideGrid = (GridView) findViewById(R.id.gallery_hide);
        addFab = (FloatingActionButton) findViewById(R.id.mainAlbum);
        mParallaxViewPager = (ParallaxViewPager) findViewById(R.id.viewpagerAlert);
        noPhotoLayout = (RelativeLayout) findViewById(R.id.noPhoto);

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // A stored ColorTheme other than "0" selects the saved theme and status colours; otherwise
        // a fixed default pair is used. Color.parseColor below throws on a malformed string, so
        // the saved values must be valid colour strings.
        if (!activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") &&
                activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") != null) {
            colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
            colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
        } else {
            colorTheme = "#049AE3";
            colorStatus = "#038ED2";
        }
        addFab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorTheme)));
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        toolbar.setBackgroundColor(Color.parseColor(colorTheme));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Photo Vault");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation first closes the full-screen pager and restores the grid, FAB and edit
        // item; only when the pager is already hidden does it finish the activity, matching
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParallaxViewPager.getVisibility() == View.VISIBLE) {
                    mParallaxViewPager.setVisibility(View.GONE);
                    hideGrid.setVisibility(View.VISIBLE);
                    addFab.setVisibility(View.VISIBLE);
                    if (edit != null) {
                        edit.setVisible(true);
                    }
                } else {
                    finish();
                }
            }
        });

        // Window.setStatusBarColor exists only from Lollipop, and it needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(colorStatus));
            }
        }

        db_hideImage_store = new Db_HideImage_Store(this);
        hideImages = new ArrayList<>();
        OriginalPathImages = new ArrayList<>();
        HidePathImages = new ArrayList<>();
        // An adapter is attached only when the database returns at least one path, so an empty
        // vault leaves the grid without one until the first photo is hidden.
        hideImages = db_hideImage_store.getImagesHide();
        if (hideImages != null && hideImages.size() > 0) {
            hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
            hideGrid.setAdapter(hideAdapter);
        }
        noPhotos();

        addFab.setOnClickListener(this);
        // Selection mode is recognised by the unhide item being visible, which only the edit
        // item's click handler sets. Outside that mode a tap opens the pager at the tapped
        // position.
        hideGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.i("onClick: ", db_hideImage_store.getImagesHide() + " :  " + hideImages.get(position));
                // Each branch re-checks that the path is still in the database, looks up its
                // original path, updates the three lists together and rebuilds the adapter so the
                // selection marks redraw. For example, tapping path A with nothing selected gives
                // [origA], [A], [A]; tapping A again empties all three.
                if (edit != null && unhide.isVisible()) {
                    // With nothing selected a tap can only add, so this branch does the same work
                    // as the final else branch.
                    if (HidePathImages.size() == 0) {
                        if (db_hideImage_store.getImagesHide().contains(hideImages.get(position))) {
                            String ImagesOriginal = db_hideImage_store.getImagesOriginal(hideImages.get(position));
                            String HidePaths = hideImages.get(position);
                            OriginalPathImages.add(ImagesOriginal);
                            HidePathImages.add(HidePaths);
                            hideImages = db_hideImage_store.getImagesHide();
                            SelectedImages.add((String) parent.getItemAtPosition(position));
                            Log.e("SelectedPosition: ", "" + String.valueOf(SelectedImages));
                            hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
                            hideGrid.setAdapter(hideAdapter);
                            hideAdapter.notifyDataSetChanged();
                            noPhotos();
                            Log.e("clickEvents: ", String.valueOf(OriginalPathImages) + " : " + HidePathImages);
                        }
                    } else {
                        // A path already in HidePathImages is deselected; the same original path
                        // is looked up again so the matching entry leaves OriginalPathImages too.
                        if (HidePathImages.contains(hideImages.get(position))) {
                            if (db_hideImage_store.getImagesHide().contains(hideImages.get(position))) {
                                String ImagesOriginal = db_hideImage_store.getImagesOriginal(hideImages.get(position));
                                String HidePaths = hideImages.get(position);
                                OriginalPathImages.remove(ImagesOriginal);
                                HidePathImages.remove(HidePaths);
                                SelectedImages.remove(parent.getItemAtPosition(position));
                                hideImages = db_hideImage_store.getImagesHide();
                                hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
                                hideGrid.setAdapter(hideAdapter);
                                hideAdapter.notifyDataSetChanged();
                                noPhotos();
                                Log.e("clickEventsRemove: ", String.valueOf(OriginalPathImages) + " : " + HidePathImages);
                            }
                        } else {
                            if (db_hideImage_store.getImagesHide().contains(hideImages.get(position))) {
                                String ImagesOriginal = db_hideImage_store.getImagesOriginal(hideImages.get(position));
                                String HidePaths = hideImages.get(position);
                                OriginalPathImages.add(ImagesOriginal);
                                HidePathImages.add(HidePaths);
                                SelectedImages.add((String) parent.getItemAtPosition(position));
                                Log.e("clickEvents: ", "" + String.valueOf(SelectedImages));
                                hideImages = db_hideImage_store.getImagesHide();
                                hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
                                hideGrid.setAdapter(hideAdapter);
                                hideAdapter.notifyDataSetChanged();
                                noPhotos();
                            }
                        }
                    }

                    // The title counts the selection, for example "2 selected", and falls back to
                    // the image_view string when the last item is deselected.
                    if (SelectedImages.size() > 0) {
                        toolbar.setTitle(SelectedImages.size() + " selected");
                    } else {
                        toolbar.setTitle(R.string.image_view);
                    }
                } else {
                    // Swaps the grid for the pager and hides edit so selection cannot start while
                    // a single photo is shown.
                    hideGrid.setVisibility(View.GONE);
                    addFab.setVisibility(View.GONE);
                    toolbar.setTitle("Photo Vault");
                    mParallaxViewPager.setVisibility(View.VISIBLE);
                    edit.setVisible(false);
                    initViewPager(position);
                }
            }
        });

    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing happens.
     */
    public  void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Requests a rewarded video only when none is loaded; onRewardedVideoAdLoaded then shows it
     * straight away.
     */
    private void loadRewardedVideoAd() {
        Log.e(TAG, "Ads: " + mRewardedVideoAd.isLoaded());
        if (!mRewardedVideoAd.isLoaded()) {
            Log.e(TAG, "Ads1: " + mRewardedVideoAd.isLoaded());
            mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    new AdRequest.Builder().build());
        }

    }

    /**
     * Builds a fresh adapter on every open. getCount and instantiateItem read the hideImages field
     * at call time, so the pages follow the current list, and the pager then jumps to the tapped
     * grid position.
     */
    private void initViewPager(int position) {
        pagerAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is inflated and filled by Glide from the vault file path. The page
                // view itself is returned as the key, which is why isViewFromObject compares by
                // identity and destroyItem removes the object as a View.
                View view = View.inflate(container.getContext(), R.layout.pager_item, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
                Glide.with(GalleryInsta.this.getApplicationContext()).load(hideImages.get(position)).into(imageView);
                container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public int getCount() {
                return hideImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        mParallaxViewPager.setAdapter(pagerAdapter);
        mParallaxViewPager.setCurrentItem(position);
    }

    /**
     * Only the loaded callback below acts; the other rewarded-video callbacks do nothing, so no
     * reward is granted or tracked.
     */
    @Override
    public void onRewarded(RewardItem reward) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Runs DeletePhoto on a worker thread behind the loading spinner. onPostExecute runs on the UI
     * thread after doInBackground returns, so it sees the hideImages list the background work
     * reloaded.
     */
    public class ImageDelete extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            DeletePhoto();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("onPreExecute: ", "onPreExecute Called");
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("onPostExecute: ", "onPostExecute Called");
            // Leaves selection mode: rebuilds the grid, clears the selection and restores the
            // menu, with edit shown only if photos remain.
            mLoadingView.setVisibility(View.GONE);
            toolbar.setTitle("Photo Vault");
            noPhotos();
            Log.e("ArrayImageHide: ", "" + hideImages.size());
            hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
            hideGrid.setAdapter(hideAdapter);
            SelectedImages.clear();
            if (hideImages.size() <= 0) {
                unhide.setVisible(false);
                edit.setVisible(false);
                delete.setVisible(false);
            } else {
                unhide.setVisible(false);
                edit.setVisible(true);
                delete.setVisible(false);
            }
        }
    }

    /**
     * Same flow as ImageDelete, but the background work restores files with UnhidePhoto.
     */
    public class ImageUnhide extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            UnhidePhoto();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("onPreExecute: ", "onPreExecute Called");
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("onPostExecute: ", "onPostExecute Called");
            mLoadingView.setVisibility(View.GONE);
            toolbar.setTitle("Photo Vault");
            noPhotos();
            Log.e("ArrayImageHide: ", "" + hideImages.size());
            hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
            hideGrid.setAdapter(hideAdapter);
            SelectedImages.clear();
            if (hideImages.size() <= 0) {
                unhide.setVisible(false);
                edit.setVisible(false);
                delete.setVisible(false);
            } else {
                unhide.setVisible(false);
                edit.setVisible(true);
                delete.setVisible(false);
            }
        }
    }

    /**
     * For each selected pair, the vault file is copied back to its original path. Only after a
     * successful copy are the record dropped, the original path rescanned and the vault copy
     * deleted. Both lists are cleared afterwards, including pairs whose copy failed, so those
     * photos stay hidden but are deselected.
     */
    public void UnhidePhoto() {
        Log.e("unhideClick: ", "" + OriginalPathImages.size());
        for (int i = 0; i < OriginalPathImages.size(); i++) {

            Log.e("unhideClickInner: ", "" + OriginalPathImages.get(i));
            //Original File; a copy that fails leaves the photo in the vault
            if (!moveFile(HidePathImages.get(i), OriginalPathImages.get(i))) {
                continue;
            }
            //Unhide the database
            db_hideImage_store.unhideImageHide(HidePathImages.get(i));
            //Delete the File
            UpdateGallery(getApplicationContext(), OriginalPathImages.get(i));
            deleteImage(getApplicationContext(), HidePathImages.get(i));
            hideImages = db_hideImage_store.getImagesHide();
        }
        Log.e("unhideClickEnd: ", "" + OriginalPathImages.size());
        OriginalPathImages.clear();
        HidePathImages.clear();
    }

    /**
     * Like UnhidePhoto but with no copy back: the record is removed and the vault file deleted, so
     * the photo is gone for good. With an empty selection the loop does nothing.
     */
    public void DeletePhoto() {
        for (int i = 0; i < OriginalPathImages.size(); i++) {
            Log.e("unhideClickInner: ", "" + OriginalPathImages.get(i));
            //Unhide the database
            db_hideImage_store.unhideImageHide(HidePathImages.get(i));
            //Delete the File
            UpdateGallery(getApplicationContext(), OriginalPathImages.get(i));
            deleteImage(getApplicationContext(), HidePathImages.get(i));
            hideImages = db_hideImage_store.getImagesHide();

        }
        Log.e("unhideClickEnd: ", "" + OriginalPathImages.size());
        OriginalPathImages.clear();
        HidePathImages.clear();
    }

    /**
     * The picker is capped at 20 images, and request code 2000 is the one onActivityResult checks.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mainAlbum) {
            Intent intent = new Intent(this, AlbumSelectActivity.class);
            //set limit on number of images that can be selected
            intent.putExtra("limit", 20);
            startActivityForResult(intent, 2000);
        }
    }


    /**
     * Each picked image is copied into the vault under a unique name and recorded as an
     * original/vault pair. The original is then deleted and its path rescanned, and the grid is
     * rebuilt from the reloaded list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2000 && resultCode == RESULT_OK && intent != null) {

            ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
            Log.e("ImagesArray: ", "" + images.size());
            if (images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    Log.e("Images: ", "" + images.get(i).path);
                    File hideImageFile = new File(images.get(i).path);
                    //file ext
                    String ext = getFileExt(hideImageFile.getName());
                    // replace removes every occurrence of the extension text and leaves the dot.
                    // For example, "IMG_1.jpg" gives ext "jpg", fileName "IMG_1." and vault name
                    // "IMG_1.privacyvault".
                    String fileName = hideImageFile.getName().replace(ext, "");

                    Log.e("ImagesFileName: ", "" + fileName);
                    //Add the file in our file direcory
                    File vaultFolder = new File(Environment.getExternalStorageDirectory() + "/.PrivacyGuardVault");
                    if (!vaultFolder.exists()) {
                        vaultFolder.mkdirs();
                    }
                    File vaultFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PrivacyGuardVault/" + fileName + "privacyvault");
                    //check for creating file; a name already in the vault gets a number
                    try {
                        // createNewFile returns false when the name exists, so a counter is
                        // inserted before the suffix: "IMG_1.privacyvault", then
                        // "IMG_1.1privacyvault", then "IMG_1.2privacyvault". An IOException ends
                        // the loop with the last name tried.
                        for (int n = 1; !vaultFile.createNewFile(); n++) {
                            vaultFile = new File(vaultFolder, fileName + n + "privacyvault");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the copy fails, nothing is recorded and the original is not deleted, so
                    // that picture stays where it was.
                    if (!moveFile(hideImageFile.getAbsolutePath(), vaultFile.getAbsolutePath())) {
                        continue;
                    }
                    //db implementation
                    db_hideImage_store.Hide_Images(hideImageFile.getAbsolutePath(), vaultFile.getAbsolutePath());
                    deleteImage(getApplicationContext(), images.get(i).path);
                    UpdateGallery(getApplicationContext(), images.get(i).path);
                    hideImages = db_hideImage_store.getImagesHide();
                    hideAdapter = new HideImageAdapter(getApplicationContext(), hideImages, SelectedImages);
                    hideGrid.setAdapter(hideAdapter);
                    noPhotos();
                }

                // Restores the non-selection menu state once all picked images are processed: edit
                // is shown only when the vault has photos.
                if (hideImages.size() <= 0) {
                    unhide.setVisible(false);
                    edit.setVisible(false);
                    delete.setVisible(false);
                } else {
                    unhide.setVisible(false);
                    edit.setVisible(true);
                    delete.setVisible(false);
                }

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the three items in fields so the grid handler, the AsyncTasks and onActivityResult
        // can toggle them later. This relies on onCreate having already loaded hideImages.
        getMenuInflater().inflate(R.menu.menu_action_bar, menu);
        unhide = menu.findItem(R.id.menu_item_remove_image);
        delete = menu.findItem(R.id.menu_item_delete_image);
        edit = menu.findItem(R.id.menu_item_edit);

        if (hideImages.size() <= 0) {
            unhide.setVisible(false);
            edit.setVisible(false);
            delete.setVisible(false);
        } else {
            unhide.setVisible(false);
            edit.setVisible(true);
            delete.setVisible(false);
        }
        // Unhide runs only when at least one pair is selected. Returning false leaves the click
        // unconsumed for further menu handling.
        unhide.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (OriginalPathImages.size() > 0) {
                    new ImageUnhide().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Select atleast one image for unhide.", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        // Enters selection mode: hiding edit and showing unhide is exactly what the grid click
        // handler tests for.
        edit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                edit.setVisible(false);
                unhide.setVisible(true);
                delete.setVisible(true);
                toolbar.setTitle(R.string.image_view);
                return true;
            }
        });
        // Delete has no selection check; an empty selection just runs the task, which resets the
        // title and menu.
        delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new ImageDelete().execute();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Before KitKat the whole external storage root is announced as mounted so it gets rescanned.
     * From KitKat only the given path is scanned, and the completion callback just logs the path
     * and resulting URI.
     */
    public static void UpdateGallery(Context context, String file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(context, new String[]{file}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }

    /**
     * Returns File.delete's result, which is false when the file is missing or cannot be removed;
     * the callers here ignore it.
     */
    public static boolean deleteImage(Context context, String filePath) {
        final File file = new File(filePath);
        return file.delete();
    }

    /**
     * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the substring
     * starts at 0 and the whole name comes back: "a.b.png" gives "png", "README" gives "README".
     */
    public static String getFileExt(String pathName) {
        return pathName.substring(pathName.lastIndexOf(".") + 1, pathName.length());
    }

    /**
     * Copies rather than moves: the source file is left in place, and callers delete it themselves
     * after a true result. Data is streamed in 1 KB chunks, and true is returned only after the
     * whole copy is flushed and closed. Any exception is logged and gives false, and the finally
     * block closes whichever streams were opened.
     */
    public static boolean moveFile(String inputPath, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1 ) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            Log.e("INPUT", "" + inputPath);
            return true;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar's up button: the first press leaves the pager, and the next press
        // closes the activity.
        if (mParallaxViewPager.getVisibility() == View.VISIBLE) {
            mParallaxViewPager.setVisibility(View.GONE);
            hideGrid.setVisibility(View.VISIBLE);
            addFab.setVisibility(View.VISIBLE);
            if (edit != null) {
                edit.setVisible(true);
            }
        } else {
            finish();
        }
    }

}
