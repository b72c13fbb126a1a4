/*
 * A content provider registered under the MediaStore authority, holding "images" and "video"
 * tables in an in-memory SQLite database. install registers it; add then writes a small real PNG
 * to external storage and inserts its row through the ContentResolver, so media queries from the
 * app read it back through query. Both query and insert choose the table from the URI.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Stands in for the phone's media store: tables "images" and "video" queried as the old provider did. */
public class VaultMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    static void install() {
        // Creates the provider and registers it for the authority, so resolver calls on MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(VaultMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which lasts only as long as the provider.
        db = SQLiteDatabase.create(null);
        for (String t : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + t + "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER, duration INTEGER)");
        }
        return true;
    }

    /** A real PNG at external storage path {@code dir/name}, listed in the store's images (or video, duration not yet known) table. */
    static File add(android.content.Context ctx, boolean video, String dir, String name, int rgb, long time) throws IOException {
        // The file lies at dir/name under external storage; dir also becomes the album (bucket)
        // name.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) takes the colour, which is enough to make files with different colours
        // differ byte for byte.
        image.setRGB(0, 0, rgb);
        ImageIO.write(image, "png", file);
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        // Files in the same dir share a bucket id, so they group into one album.
        v.put("bucket_id", dir.hashCode());
        v.put("bucket_display_name", dir);
        v.put("datetaken", time);
        // datetaken is in milliseconds and date_added in seconds: 2000 becomes 2.
        v.put("date_added", time / 1000);
        ctx.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        return qb.query(db, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI ends with the new row id.
        return Uri.withAppendedPath(uri, "" + db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
