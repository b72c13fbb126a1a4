package com.talvelor.privacygaurdapp.albumgallerydemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvelor.privacygaurdapp.R;
import com.talvelor.privacygaurdapp.albumgallerydemo.model.GalleryPhotoAlbum;

/**
 * This is the adapter class used for binding the data
 * to Album gallery layout.
 */
public class GalleryAlbumAdapter extends CommonAdapter<GalleryPhotoAlbum> {

	/**
	 * A context object.
	 */
	private Context mContext;

	public GalleryAlbumAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This is a hold object and is used here to reduce
		// the number expensive calls during a scroll motion.
		ViewHolder holder;

		// Rows are inflated only when no recycled view is offered; a recycled row already carries
		// its holder as its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_gallery_album,
					null);

			holder.albumName = (TextView) convertView
					.findViewById(R.id.list_gallery_album_tv_albumname);
			holder.albumCount = (TextView) convertView
					.findViewById(R.id.list_gallery_album_tv_count);
			holder.rightArrow = (ImageView) convertView
					.findViewById(R.id.list_gallery_album_ib_right_arrow);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bound field below is reset on each call, so a recycled row never keeps the
		// previous album's name, count or image.
		GalleryPhotoAlbum photoAlbum = getItem(position);

		holder.albumName.setText(photoAlbum.getBucketName());
		holder.albumCount.setText(String.valueOf(photoAlbum.getTotalCount()));
		// The album's data is loaded into the view held as rightArrow, so that view shows the
		// album image rather than a fixed icon.
		Glide.with(mContext)
				.load(photoAlbum.getData())
				.centerCrop()
				.placeholder(R.drawable.ic_launcher)
				.crossFade()
				.into(holder.rightArrow);
		// The tag is set again on every call; only the first time matters, since a recycled row
		// already holds the same holder.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Holder for the album component.
	 */
	private class ViewHolder {
		private TextView albumName;
		private TextView albumCount;
		ImageView rightArrow;
	}

}
