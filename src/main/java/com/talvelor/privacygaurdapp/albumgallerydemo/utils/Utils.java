package com.talvelor.privacygaurdapp.albumgallerydemo.utils;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import com.talvelor.privacygaurdapp.albumgallerydemo.model.MediaObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for the album screens: reading media rows and formatting durations.
 */
public class Utils {

	/**
	 * Reads every row of a MediaStore images or video cursor (from its first row) into a list of
	 * MediaObject of the given type. The cursor is left open.
	 */
	public static List<MediaObject> extractMediaList(Cursor cursor, MediaType mediaType) {
		List<MediaObject> list = new ArrayList<>();
		// A null or empty cursor gives an empty list.
		if (cursor == null || !cursor.moveToFirst()) {
			return list;
		}
		// -1 when the column is absent; every row is then skipped.
		int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
		do {
			String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
			// continue in a do-while jumps to the condition, so moveToNext still runs.
			if (path == null) {
				continue;
			}
			list.add(new MediaObject(path, mediaType));
		} while (cursor.moveToNext());
		return list;
	}

	/**
	 * The duration of a media file as m:ss, read with the given retriever; "" when the file
	 * cannot be read.
	 */
	public static String getDurationMark(String path, MediaMetadataRetriever retriever) {
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration == null) {
				return "";
			}
			// Example: "125400" ms gives 125 s, shown as "2:05". Minutes are not capped, so an
			// hour gives "60:00". Non-numeric text throws and returns "".
			long seconds = Long.parseLong(duration) / 1000;
			return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
		} catch (Exception e) {
			Log.e(Utils.class.getSimpleName(), "" + e);
			return "";
		}
	}
}
