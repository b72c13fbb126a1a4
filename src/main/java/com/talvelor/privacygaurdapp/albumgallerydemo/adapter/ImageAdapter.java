package com.talvelor.privacygaurdapp.albumgallerydemo.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvelor.privacygaurdapp.R;
import com.talvelor.privacygaurdapp.albumgallerydemo.model.MediaObject;
import com.talvelor.privacygaurdapp.albumgallerydemo.utils.MediaType;
import com.talvelor.privacygaurdapp.albumgallerydemo.utils.ProcessGalleryFile;

/**
 * Grid adapter of the photos or videos of one album. Until the grid is first scrolled each cell
 * loads its own thumbnail (and a video's duration) with a ProcessGalleryFile task; after that a
 * cell shows the placeholder and the activity loads the thumbnails of the visible cells when the
 * scrolling stops.
 */
public class ImageAdapter extends CommonAdapter<MediaObject> {

	private Context mContext;

	/**
	 * While true every bind starts a thumbnail task. Once false, a cell keeps the placeholder
	 * until the activity loads it.
	 */
	private boolean firstTime = true;

	public ImageAdapter(Context context) {
		this.mContext = context;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_media, parent, false);
			holder = new ViewHolder();
			holder.imgThumb = (ImageView) convertView.findViewById(R.id.grid_item_media_thumb);
			holder.duration = (TextView) convertView.findViewById(R.id.grid_item_media_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MediaObject mediaObject = getItem(position);
		// Rebound on every call, so a recycled cell refers to its current item.
		holder.object = mediaObject;
		// Reset first so a recycled cell never shows the previous item's image.
		holder.imgThumb.setImageResource(R.drawable.placeholder);

		if (mediaObject.getMediaType() == MediaType.PHOTO) {
			holder.duration.setVisibility(View.GONE);
		} else {
			holder.duration.setVisibility(View.VISIBLE);
		}

		// THREAD_POOL_EXECUTOR runs the tasks in parallel; plain execute() would run them one at a
		// time.
		if (firstTime) {
			// ProcessGalleryFile casts its parameters to Void[], so a Void[] is passed.
			new ProcessGalleryFile(holder.imgThumb, holder.duration, mediaObject.getPath(),
					mediaObject.getMediaType(), mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
		}
		return convertView;
	}

	/**
	 * Views of one cell and the media it shows; set as the cell's tag.
	 */
	public static class ViewHolder {
		public MediaObject object;
		public ImageView imgThumb;
		/**
		 * Package-private, unlike the other fields.
		 */
		TextView duration;
	}
}
