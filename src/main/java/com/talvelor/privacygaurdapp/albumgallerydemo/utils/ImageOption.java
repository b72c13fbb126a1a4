package com.talvelor.privacygaurdapp.albumgallerydemo.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvelor.privacygaurdapp.R;

/**
 * Universal Image Loader display options used by the album screens.
 */
public enum ImageOption {

	/**
	 * Gallery thumbnails: cached in memory and on disk, the placeholder while loading or on error.
	 */
	GALLERY_OPTIONS(new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.placeholder)
			.showImageForEmptyUri(R.drawable.placeholder)
			.showImageOnFail(R.drawable.placeholder)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build());

	/**
	 * Built once when the enum loads and shared by every display call. considerExifParams applies
	 * the EXIF orientation.
	 */
	private final DisplayImageOptions displayImageOptions;

	ImageOption(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}
}
