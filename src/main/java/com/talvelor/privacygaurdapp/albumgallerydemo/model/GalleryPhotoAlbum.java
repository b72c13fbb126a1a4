package com.talvelor.privacygaurdapp.albumgallerydemo.model;

/**
 * One photo or video album (a MediaStore bucket): its id and name, the date taken and file path
 * of its newest item, and how many items it holds.
 */
public class GalleryPhotoAlbum {

	private long bucketId;
	private String bucketName;
	private String dateTaken;
	/**
	 * Path of the newest item in the bucket, as read from the cursor.
	 */
	private String data;
	/**
	 * Set by the caller; nothing here counts the items.
	 */
	private int totalCount;

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
