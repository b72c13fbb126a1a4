/*
 * Feeds a grid of image paths: each thumbnail is loaded from its path with Glide, and a selection
 * overlay is shown when that path also appears in a separate selected list. The constructor and
 * update both replace the path list and the selected list. update then calls notifyDataSetChanged
 * so the grid redraws with the new data. Row views are recycled through a ViewHolder stored as the
 * view's tag.
 */
package com.talvelor.privacygaurdapp.albumgallerydemo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvelor.privacygaurdapp.R;

import java.util.ArrayList;

public class HideImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Static, so each assignment in the constructor or update replaces the single list seen by
	 * every instance and by any code reading HideImageAdapter.hideImages.
	 */
	public static ArrayList<String> hideImages=new ArrayList<>();;
	boolean flag;
	private ArrayList<String> SelectedImages = new ArrayList<>();

	public HideImageAdapter(Context context, ArrayList<String> images,ArrayList<String> selectImages) {
		this.mContext = context;
		this.hideImages = images;
		this.flag = flag;
		this.SelectedImages=selectImages;
	}

	/**
	 * Count and items come from that shared static list, so replacing it through another instance
	 * changes what this grid reports.
	 */
	public int getCount() {
		return hideImages.size();
	}

	public Object getItem(int position) {
		return hideImages.get(position);
	}

	/**
	 * It will refresh the images displayed in grid.
	 */
	public void update(Context context, ArrayList<String> images,ArrayList<String> selectedImages) {
		this.mContext = context;
		this.hideImages = images;
		this.SelectedImages=selectedImages;
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Only a freshly inflated row gets a new holder and tag; a recycled row reuses the holder
		// already stored on its tag.
		if (convertView == null) {

			final LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			holder.position=position;
			convertView = inflater.inflate(R.layout.list_item_gallery,
					null);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.imgThumbnail);

			holder.done=(ImageView)convertView.findViewById(R.id.checkbox);
			holder.selectionFrame=(FrameLayout)convertView.findViewById(R.id.selectionFrame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(hideImages != null && hideImages.size() > 0){
		Glide.with(mContext)
				.load(hideImages.get(position))
				.centerCrop()
				.placeholder(R.drawable.placeholder)
				.crossFade()
				.into(holder.imgThumb);
		}
		Log.e("adaperPositionn:", "" + SelectedImages.size());
		// Visibility is set in every branch because a recycled row keeps the overlay state of the
		// path it showed before; an empty selected list hides the overlay on all rows.
		if (SelectedImages.size() > 0) {
			Log.e("adaperPosition1:", "" + SelectedImages.contains(hideImages.get(position)));
			if(!SelectedImages.contains(hideImages.get(position)))
			{
				holder.selectionFrame.setVisibility(View.GONE);
			}
			else
			{
				holder.selectionFrame.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.selectionFrame.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		FrameLayout selectionFrame ;
		public ImageView imgThumb;
		public ImageView done;
		public int position;

	}
}
