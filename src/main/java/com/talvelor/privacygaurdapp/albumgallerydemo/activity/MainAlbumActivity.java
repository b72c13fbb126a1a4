/*
 * Lists the device's image or video albums from MediaStore and lets the user hide or unhide one
 * file by tapping it. A ViewFlipper switches between the album grid (child 0) and a grid of one
 * album's files (child 1). Tapping an album queries its files into cursorData and starts a thread
 * running imageLoaderTask, which posts back to the UI thread to set up the file grid and its tap
 * handler. Hiding copies a file into a dot-prefixed vault folder on external storage and records
 * the pair in Db_HideImage_Store. Unhiding copies it back and drops the record.
 */
package com.talvelor.privacygaurdapp.albumgallerydemo.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.talvelor.privacygaurdapp.Db_HideImage_Store;
import com.talvelor.privacygaurdapp.GalleryInsta;
import com.talvelor.privacygaurdapp.R;
import com.talvelor.privacygaurdapp.activityCheckService;
import com.talvelor.privacygaurdapp.albumgallerydemo.adapter.GalleryAlbumAdapter;
import com.talvelor.privacygaurdapp.albumgallerydemo.adapter.ImageAdapter;
import com.talvelor.privacygaurdapp.albumgallerydemo.model.GalleryPhotoAlbum;
import com.talvelor.privacygaurdapp.albumgallerydemo.model.MediaObject;
import com.talvelor.privacygaurdapp.albumgallerydemo.utils.MediaType;
import com.talvelor.privacygaurdapp.albumgallerydemo.utils.ProcessGalleryFile;
import com.talvelor.privacygaurdapp.albumgallerydemo.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class MainAlbumActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = MainAlbumActivity.class.getSimpleName();

	private Button btnGalleryImage, btnGalleryVideo;

	/**
	 * Child 0 holds the album grid and child 1 the file grid; onItemClick and onBackPressed read
	 * the displayed child to decide what to do.
	 */
	private ViewFlipper viewFlipperGallery;

	/**
	 * Album grid. This grid and mGridView both start with this activity as their item listener.
	 */
	private GridView lvPhotoAlbum;

	private GalleryAlbumAdapter galleryAlbumAdapter;

	/**
	 * Albums currently shown. It is cleared on each button tap and refilled by getPhotoList or
	 * getVideoList, and onItemClick indexes it by the tapped position.
	 */
	private ArrayList<GalleryPhotoAlbum> arrayListAlbums;

	/**
	 * Set by the image and video buttons: true makes an album tap load photos, false loads videos.
	 */
	private boolean isImage = true;

	/**
	 * Each cursor is held only inside initPhotoImages or initVideoImages and is closed there right
	 * after its rows are copied out.
	 */
	private Cursor mPhotoCursor = null;
	private Cursor mVideoCursor = null;

	/**
	 * Files of the tapped album. They are written on the UI thread before the loader thread
	 * starts, then read by that thread and by the UI-thread code it posts.
	 */
	private List<MediaObject> cursorData;

	private GridView mGridView = null;

	private ImageAdapter mAdapter;
	/**
	 * Scratch holder shared by the scroll and tap listeners; each use overwrites it from a view's
	 * tag.
	 */
	ImageAdapter.ViewHolder viewHolder;

	private String colorTheme, colorStatus;
	private String img;
	Toolbar toolbar;
	/**
	 * Created when the file grid is set up. The tap handler uses it to look up, add and remove
	 * hidden-file records.
	 */
	Db_HideImage_Store hideImageStore;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		toolbar = (Toolbar) findViewById(R.id.MainAlbumtoolbar);
		btnGalleryImage = (Button) findViewById(R.id.fragment_create_gallery_btn_image);
		mGridView = (GridView) findViewById(R.id.gridview);
		btnGalleryVideo = (Button) findViewById(R.id.fragment_create_gallery_btn_video);
		viewFlipperGallery = (ViewFlipper) findViewById(R.id.fragment_create_gallery_flipper);
		lvPhotoAlbum = (GridView) findViewById(R.id.fragment_create_gallery_listview);

		lvPhotoAlbum.setOnItemClickListener(this);
		btnGalleryVideo.setOnClickListener(this);
		btnGalleryImage.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);

		arrayListAlbums = new ArrayList<>();

		// Photos are the default list, matching the initial true value of isImage.
		getPhotoList();

		btnGalleryImage.setBackgroundColor(getResources().getColor(R.color.blue_400));
		btnGalleryVideo.setBackgroundColor(getResources().getColor(R.color.blue_400));

		// Same "ColorTheme"/"ColorStatus" choice as DetailActivity: "0" selects the default blue
		// pair.
		if (activityCheckService.getpreferences(getApplicationContext(), "ColorTheme").equalsIgnoreCase("0") || activityCheckService.getpreferences(getApplicationContext(), "ColorTheme") == null) {
			colorTheme = "#049AE3";
			colorStatus = "#038ED2";
		} else {
			colorTheme = activityCheckService.getpreferences(getApplicationContext(), "ColorTheme");
			colorStatus = activityCheckService.getpreferences(getApplicationContext(), "ColorStatus");
		}

		toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
		toolbar.setBackgroundColor(Color.parseColor(colorTheme));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Photo Vault");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
			}
		});


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.setStatusBarColor(Color.parseColor(colorStatus));
			}
		}

	}

	/**
	 * Builds one GalleryPhotoAlbum for each image bucket that has a non-empty name, then shows the
	 * list through setData.
	 */
	private void getPhotoList() {
		//getPhotos Albums from Android Device

		final String[] projection = new String[]{
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.DATA
		};

		//Get the base URI for All the Images
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		//Make the query.
		Cursor cursor = this.getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
		// The resolver turns the selection "1) GROUP BY 1,(2" into WHERE (1) GROUP BY 1,(2), so
		// the query above returns one row per bucket id and name, with buckets ordered by newest
		// DATE_TAKEN first.
		Log.v("ListingImages", " query count=" + cursor.getCount());

		if (cursor.moveToFirst()) {
			String bucketName;
			String date;
			String data;
			long bucketId;

			// Column indexes are looked up once, outside the loop, because every row has the same
			// layout.
			final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			final int bucketDateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			final int bucketDataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

			do {
				bucketName = cursor.getString(bucketNameColumn);
				date = cursor.getString(bucketDateColumn);
				data = cursor.getString(bucketDataColumn);
				bucketId = cursor.getInt(bucketIdColumn);

				// Buckets without a display name are skipped, because both the album count and the
				// file list are queried by that name.
				if (bucketName != null && bucketName.length() > 0) {
					GalleryPhotoAlbum galleryPhotoAlbum = new GalleryPhotoAlbum();
					galleryPhotoAlbum.setBucketId(bucketId);
					galleryPhotoAlbum.setBucketName(bucketName);
					galleryPhotoAlbum.setDateTaken(date);
					galleryPhotoAlbum.setData(data);
					// Each album costs one more MediaStore query here, run on the UI thread.
					galleryPhotoAlbum.setTotalCount(photoCountByAlbum(bucketName));
					arrayListAlbums.add(galleryPhotoAlbum);
					Log.e("ListingImages", " bucket=" + bucketName + "  date_taken=" + date + "  _data=" + data + " bucket_id=" + bucketId);
				}

			} while (cursor.moveToNext());

		}

		cursor.close();

		// Refreshes the album grid with whatever was added; both list builders end with this call.
		setData();
	}

	/**
	 * Counts image rows whose bucket display name equals albumName. It returns 0 when the query
	 * throws, for example when the resolver returns null and getCount fails.
	 */
	private int photoCountByAlbum(String albumName) {
		int photoCount = 0;

		try {
			//where clause to match the album name.
			String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";

			//make the query.
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{albumName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

			if (cursor.getCount() > 0) {
				photoCount = cursor.getCount();
			}
			cursor.close();
			return photoCount;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoCount;
	}

	/**
	 * Same as photoCountByAlbum but over the video table. The image BUCKET_DISPLAY_NAME constant
	 * is the same column name there, so the where clause matches video buckets.
	 */
	private int videoCountByAlbum(String albumName) {
		int photoCount = 0;

		try {
			//where clause to match the album name.
			String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";

			//make the query.
			Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{albumName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

			if (cursor.getCount() > 0) {
				photoCount = cursor.getCount();
			}
			cursor.close();
			return photoCount;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return photoCount;
	}

	/**
	 * Video version of getPhotoList: the same grouped query on the video table, one
	 * GalleryPhotoAlbum per named bucket, with counts from videoCountByAlbum.
	 */
	private void getVideoList() {
		//getVideos Albums from Android Device

		final String[] projection = new String[]{
				MediaStore.Video.Media.BUCKET_ID,
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media.DATA
		};

		//Get the base URI for All the Videos
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		//Make the query.
		Cursor cursor = this.getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
		Log.v("ListingImages", " query count=" + cursor.getCount());

		if (cursor.moveToFirst()) {
			String bucketName;
			String date;
			String data;
			long bucketId;

			final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			final int bucketDateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
			final int bucketDataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

			do {
				bucketName = cursor.getString(bucketNameColumn);
				date = cursor.getString(bucketDateColumn);
				data = cursor.getString(bucketDataColumn);
				bucketId = cursor.getInt(bucketIdColumn);

				if (bucketName != null && bucketName.length() > 0) {
					GalleryPhotoAlbum galleryVideoAlbum = new GalleryPhotoAlbum();
					galleryVideoAlbum.setBucketId(bucketId);
					galleryVideoAlbum.setBucketName(bucketName);
					galleryVideoAlbum.setDateTaken(date);
					galleryVideoAlbum.setData(data);
					galleryVideoAlbum.setTotalCount(videoCountByAlbum(bucketName));
					arrayListAlbums.add(galleryVideoAlbum);
					Log.v("ListingImages", " bucket=" + bucketName + "  date_taken=" + date + "  _data=" + data + " bucket_id=" + bucketId);
				}

			} while (cursor.moveToNext());

		}

		cursor.close();

		setData();
	}

	/**
	 * Builds the album adapter on the first call and reuses it afterwards, giving it the current
	 * list and reattaching it to the grid. An empty list leaves the grid showing whatever it had.
	 */
	private void setData() {
		if (arrayListAlbums.size() > 0) {
			if (galleryAlbumAdapter == null) {
				galleryAlbumAdapter = new GalleryAlbumAdapter(this);
			} else {
				galleryAlbumAdapter.notifyDataSetChanged();
			}
			galleryAlbumAdapter.setData(arrayListAlbums);
			lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
		}
	}

	@Override
	public void onClick(final View v) {

		// Cleared first so the reloaded list replaces the previous albums instead of extending
		// them; positions in onItemClick index this list.
		arrayListAlbums.clear();

		switch (v.getId()) {

			case R.id.fragment_create_gallery_btn_image:
				getPhotoList();
				// Switching media type always returns to the album grid.
				viewFlipperGallery.setDisplayedChild(0);
				isImage = true;
				btnGalleryImage.setBackgroundColor(getResources().getColor(R.color.blue_400));
				btnGalleryVideo.setBackgroundColor(getResources().getColor(R.color.blue_400));
				break;

			case R.id.fragment_create_gallery_btn_video:
				getVideoList();
				viewFlipperGallery.setDisplayedChild(0);
				isImage = false;
				btnGalleryVideo.setBackgroundColor(getResources().getColor(R.color.blue_400));
				btnGalleryImage.setBackgroundColor(getResources().getColor(R.color.blue_400));
				break;

		}
	}

	/**
	 * Handles album taps. It loads the tapped album's photos when the album grid is shown and
	 * isImage is set, otherwise its videos, then flips to the file grid. The position indexes
	 * arrayListAlbums, so the list must stay in the order setData gave the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (viewFlipperGallery.getDisplayedChild() == 0 && isImage) {
			initPhotoImages(arrayListAlbums.get(position).getBucketName());
		} else {
			initVideoImages(arrayListAlbums.get(position).getBucketName());
		}
		viewFlipperGallery.showNext();
	}

	/**
	 * Queries all images in the named bucket, newest first, copies them into cursorData as PHOTO
	 * media objects and starts the loader thread. The cursor can be closed straight away because
	 * the thread only reads cursorData. An empty album starts no thread, and any failure is
	 * printed and swallowed.
	 */
	private void initPhotoImages(String mBucketName) {
		try {
			//where clause to match the album name.
			String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";

			//make the query.
			mPhotoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{mBucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (mPhotoCursor.getCount() > 0) {
				cursorData = new ArrayList<>();

				cursorData.addAll(Utils.extractMediaList(mPhotoCursor, MediaType.PHOTO));
				new Thread(imageLoaderTask).start();

			}
			mPhotoCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Video version of initPhotoImages: it reads the video table and produces VIDEO media objects.
	 */
	private void initVideoImages(String mBucketName) {
		try {
			//where clause to match the album name.
			String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";

			//make the query.
			mVideoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{mBucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
			if (mVideoCursor.getCount() > 0) {
				cursorData = new ArrayList<>();

				cursorData.addAll(Utils.extractMediaList(mVideoCursor, MediaType.VIDEO));
				new Thread(imageLoaderTask).start();


			}
			mVideoCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back from the file grid returns to the album grid; back from the album grid closes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (viewFlipperGallery.getDisplayedChild() == 1) {
			viewFlipperGallery.setDisplayedChild(0);
		} else {
			finish();
		}
	}

	/**
	 * Tasks that cancelAll stops and removes whenever the file grid leaves the idle scroll state.
	 */
	Set<ProcessGalleryFile> processingTasks = new HashSet<>();
	/**
	 * Runs on a worker thread started for each album tap. If cursorData has rows, it creates a
	 * fresh ImageAdapter and does all view work inside runOnUiThread, so each tap replaces the
	 * file grid's adapter and listeners.
	 */
	Runnable imageLoaderTask = new Runnable() {

		@Override
		public void run() {

			if (!cursorData.isEmpty()) {
				Log.v("cursorData.size", String.valueOf(cursorData.size()));

				mAdapter = new ImageAdapter(MainAlbumActivity.this);


				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setData(cursorData);

						mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView absListView, int scrollState) {

								// Thumbnails load only after scrolling stops. The adapter's
								// first-time flag is cleared, and Glide loads each visible cell's
								// file into its thumbnail, stopping at the first cell without a
								// holder tag. In any other scroll state, pending tasks are
								// cancelled instead.
								if (scrollState == SCROLL_STATE_IDLE) {
									mAdapter.setFirstTime(false);
									int left = absListView.getChildCount();
									for (int i = 0; i < left; i++) {
										View child = absListView.getChildAt(i);
										viewHolder = (ImageAdapter.ViewHolder) child.getTag();
										if (viewHolder == null) {
											break;
										}

										Glide.with(getApplicationContext()).load(viewHolder.object.getPath()).centerCrop().placeholder(R.drawable.ic_launcher).crossFade().into(viewHolder.imgThumb);
									}
									return;
								}

								// Exceptions from cancelling are ignored so the scroll handling
								// carries on.
								try {
									cancelAll();
								} catch (Exception e) {

								}

							}

							public void cancelAll() throws Exception {
								// Removing through the iterator lets the set shrink while it is
								// being walked.
								for (Iterator<ProcessGalleryFile> iterator = processingTasks.iterator(); iterator.hasNext(); ) {
									ProcessGalleryFile cancelTasks = iterator.next();
									cancelTasks.cancel(true);
									iterator.remove();
								}
							}

							@Override
							public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


							}
						});


						mGridView.setAdapter(mAdapter);

						hideImageStore = new Db_HideImage_Store(MainAlbumActivity.this);

						// Replaces this activity as the file grid's tap listener. A tap hides the
						// file, or unhides it if its path is already recorded in hideImageStore.
						mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								viewHolder = (ImageAdapter.ViewHolder) view.getTag();
								// With no records at all, a tap can only hide.
								if (hideImageStore.getImages() == null || hideImageStore.getImages().size() == 0) {
									File mediaFile = new File(viewHolder.object.getPath());
									String ext = GalleryInsta.getFileExt(mediaFile.getName()); //Get the file extension
									// Removes every occurrence of the text returned by getFileExt
									// from the name, giving the vault file's base name.
									String strFileName = mediaFile.getName().replace(ext, "");
									Log.e("strFileName: ", strFileName + "");

									File folder = new File(Environment.getExternalStorageDirectory() + "/.PrivacyGuardVault");

									if (!folder.exists()) {
										folder.mkdirs();
									}

									// Picks a vault name that does not exist yet, because
									// createNewFile returns false for an existing file. For base
									// name "cat" it tries "catprivacyvault", then
									// "cat1privacyvault", "cat2privacyvault" and so on. An
									// IOException ends the search, and the last name tried is
									// used.
									File hideimg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PrivacyGuardVault/" + strFileName + "privacyvault");
									try {
										for (int n = 1; !hideimg.createNewFile(); n++) {
											hideimg = new File(folder, strFileName + n + "privacyvault");
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
									// moveFile only copies. If the copy fails, nothing is recorded
									// and the original stays.
									if (!moveFile(mediaFile.getAbsolutePath(), hideimg.getAbsolutePath())) {
										return;
									}
									// The original path is recorded against the vault path before
									// the original is touched, so the file can be restored later.
									hideImageStore.Hide_Images(mediaFile.getAbsolutePath(), hideimg.getAbsolutePath());
									Log.e("VideoclickAdd: ", viewHolder.object.getPath() + "");

									// The original path is passed to deleteImage and UpdateGallery
									// only after the vault copy and its record both exist.
									GalleryInsta.deleteImage(getApplicationContext(), viewHolder.object.getPath());
									GalleryInsta.UpdateGallery(getApplicationContext(), viewHolder.object.getPath());

									setData();
								} else {
									// Unhide: getImagess returns the vault path stored for this
									// original path, and the vault file is copied back. Only after
									// a good copy is the vault file passed to deleteImage and the
									// record removed.
									if (hideImageStore.getImages().contains(viewHolder.object.getPath())) {
										if (!moveFile(hideImageStore.getImagess(viewHolder.object.getPath()), viewHolder.object.getPath())) {
											return;
										}
										GalleryInsta.deleteImage(getApplicationContext(), hideImageStore.getImagess(viewHolder.object.getPath()));
										hideImageStore.unhideImage(viewHolder.object.getPath());
										Log.e("VideoclickRemove: ", hideImageStore.getImages() + "");
										GalleryInsta.UpdateGallery(getApplicationContext(), viewHolder.object.getPath());

									} else {
										// Path not yet recorded: it is hidden exactly as in the
										// empty-store branch above.
										File mediaFile = new File(viewHolder.object.getPath());
										String ext = GalleryInsta.getFileExt(mediaFile.getName()); //Get the file extension
										String strFileName = mediaFile.getName().replace(ext, "");
										Log.e("strFileName: ", strFileName + "");

										File folder = new File(Environment.getExternalStorageDirectory() + "/.PrivacyGuardVault");

										if (!folder.exists()) {
											folder.mkdirs();
										}

										File hideimg = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.PrivacyGuardVault/" + strFileName + "privacyvault");
										try {
											for (int n = 1; !hideimg.createNewFile(); n++) {
												hideimg = new File(folder, strFileName + n + "privacyvault");
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (!moveFile(mediaFile.getAbsolutePath(), hideimg.getAbsolutePath())) {
											return;
										}
										hideImageStore.Hide_Images(mediaFile.getAbsolutePath(), hideimg.getAbsolutePath());
										Log.e("VideoclickAddElse: ", viewHolder.object.getPath() + "");

										GalleryInsta.deleteImage(getApplicationContext(), viewHolder.object.getPath());
										GalleryInsta.UpdateGallery(getApplicationContext(), viewHolder.object.getPath());

										setData();
									}

								}
							}
						});


					}
				});
			}
		}
	};

	/**
	 * Copies inputPath to outputPath in 1 KB blocks and returns true only when every byte was
	 * written and both streams closed; the source file is left in place. Any exception is logged
	 * and gives false. Streams are set to null after a normal close, so the finally block only
	 * closes those a failure left open.
	 */
	public static boolean moveFile(String inputPath, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			in = new FileInputStream(inputPath);
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			out.flush();
			out.close();
			out = null;

			Log.e("INPUT", inputPath + "");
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
}
