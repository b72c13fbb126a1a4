package com.talvelor.privacygaurdapp.albumgallerydemo.model;

import com.talvelor.privacygaurdapp.albumgallerydemo.utils.MediaType;

/**
 * One photo or video file read from the MediaStore: its file path, type and, for a video, its
 * duration in milliseconds (0 when unknown).
 */
public class MediaObject {

	private String path;
	private MediaType mediaType;
	private long duration;

	public MediaObject(String path, MediaType mediaType, long duration) {
		this.path = path;
		this.mediaType = mediaType;
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public long getDuration() {
		return duration;
	}
}
