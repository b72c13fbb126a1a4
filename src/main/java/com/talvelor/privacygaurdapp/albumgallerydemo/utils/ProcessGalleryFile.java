/*
 * Fills a gallery cell's thumbnail and duration views for one media file, doing the video
 * thumbnail work on a background thread. doInBackground looks up a bitmap cached under the file's
 * URI plus "_" in the Universal Image Loader memory cache, or else builds a MINI_KIND video
 * thumbnail and caches it; photos skip this and yield null. onPostExecute hands photos to the
 * image loader at the fixed thumbnail size, or for other types writes the duration text and sets
 * the bitmap, then releases the metadata retriever. Tasks compare equal by file path.
 */
package com.talvelor.privacygaurdapp.albumgallerydemo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelor.privacygaurdapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * An AsyncTask which get the thumbnail and the duration of a media file
 * (if it is a music file or a video file).
 */
public class ProcessGalleryFile extends AsyncTask {


    /**
     * Height of the thumbnail images
     */
    private static int HEIGHT = 80;

    /**
     * Both sizes start at 80 but are static and reassigned from the thumbnail_width dimension by
     * every constructor, so all tasks share the value set last.
     */
    private static int WIDTH = 80;

    private final ImageLoader imageLoader;
    /**
     * The thumbnail image.
     */
    ImageView thumbView;

    /**
     * The duration text view.
     */
    TextView durationView;

    /**
     * The path of the media file.
     */
    String filePath;

    /**
     * The type of the media.
     */
    MediaType mediaType;

    /**
     * Context of the application
     */
    Context context;
    /**
     * Meta data retriever of the file
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /**
     * Construct a ProcessGalleryFile object,
     *
     * @param thumbView    the thumbnail image view
     * @param durationView the duration text view
     * @param filePath     the file path of the file
     */
    public ProcessGalleryFile(ImageView thumbView, TextView durationView,
                              String filePath, MediaType mediaType, Context context) {
        // Height and width both come from the thumbnail_width dimension, giving a square target
        // size.
        ProcessGalleryFile.HEIGHT = (int) thumbView.getContext().getResources()
                .getDimension(R.dimen.thumbnail_width);
        ProcessGalleryFile.WIDTH = ProcessGalleryFile.HEIGHT;
        this.filePath = filePath;
        this.durationView = durationView;
        this.thumbView = thumbView;
        this.mediaType = mediaType;
        this.context = context;

        // Uses the library's shared singleton, initialised with a default configuration before
        // this task uses its cache or display calls.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is only cast and passed on; the result depends on filePath and
        // mediaType alone.
        return createThumbnail((Void[])params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showThumbnail((Bitmap)obj);
    }

    protected Bitmap createThumbnail(Void... unused) {
        Log.d(this.getClass().getSimpleName(), ""+Thread.getAllStackTraces().keySet().size());
        Bitmap bitmap = null;
        // Only non-photo files get a bitmap here; for PHOTO the result stays null and loading
        // happens in showThumbnail instead.
        if (mediaType != MediaType.PHOTO) {
            // Create the video thumbnail
            try {
                bitmap = ImageLoader.getInstance().getMemoryCache().get(Uri.fromFile(new File(filePath)).toString() + "_");
            } catch(Exception e) {
                Log.e(ProcessGalleryFile.class.getSimpleName(), ""+e);
            }
            if(bitmap==null){
                try {
                    // Any exception or OutOfMemoryError is logged and leaves bitmap null, so the
                    // cell receives a null bitmap instead of the task failing.
                    bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        ImageLoader.getInstance().getMemoryCache().put(Uri.fromFile(new File(filePath)).toString() + "_", bitmap);
                    }
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(),
                            "Exception when rotating thumbnail for gallery",
                            e);
                } catch (OutOfMemoryError e) {
                    Log.e(ProcessGalleryFile.class.getSimpleName(), ""+e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Poplate the UI after an duration is worked out.
     */
    protected void showThumbnail(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (mediaType == MediaType.PHOTO) {
            durationView.setVisibility(View.GONE);

            // The wrapper reports the fixed WIDTH and HEIGHT instead of the view's own size, so
            // the loader sizes the image to the thumbnail dimension.
            ImageViewAware imageViewWrapper = new ImageViewAware(thumbView) {
                @Override
                public int getWidth() {
                    return WIDTH;
                }
                @Override
                public int getHeight() {
                    return HEIGHT;
                }
            };

            imageLoader.displayImage(Uri.fromFile(new File(filePath)).toString(), imageViewWrapper, ImageOption.GALLERY_OPTIONS.getDisplayImageOptions());

        } else {
            // mediaType == MediaType.AUDIO || mediaType == MediaType.VIDEO
            durationView.setText(Utils.getDurationMark(filePath, retriever));
            durationView.setVisibility(View.VISIBLE);
            // Update the thumbnail image
            thumbView.setImageBitmap(bitmap);
        }
        // The retriever is released after the duration has been read, so each task's retriever
        // serves a single duration lookup.
        try {
            retriever.release();
        } catch (Exception e) {
            Log.e(ProcessGalleryFile.class.getSimpleName(), ""+e);
        }
    }

    @Override
    public int hashCode() {
        // Hash and equality both use filePath, so two tasks for the same path are equal; with a
        // null path hashCode falls back to identity while equals returns false even against
        // itself.
        return filePath != null ? filePath.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessGalleryFile) {
            ProcessGalleryFile newObj = (ProcessGalleryFile)obj;
            result = filePath != null && newObj.filePath != null && filePath.equals(newObj.filePath);
        }
        return result;
    }


}
