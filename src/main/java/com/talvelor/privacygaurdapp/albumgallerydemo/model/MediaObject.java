package com.talvelor.privacygaurdapp.albumgallerydemo.model;

import com.talvelor.privacygaurdapp.albumgallerydemo.utils.MediaType;

/**
 * One photo or video file read from the MediaStore: its file path and type.
 */
public class MediaObject {

	private String path;
	private MediaType mediaType;

	/**
	 * Neither value is checked. extractMediaList only builds one with a non-null path.
	 */
	public MediaObject(String path, MediaType mediaType) {
		this.path = path;
		this.mediaType = mediaType;
	}

	public String getPath() {
		return path;
	}

	public MediaType getMediaType() {
		return mediaType;
	}
}
