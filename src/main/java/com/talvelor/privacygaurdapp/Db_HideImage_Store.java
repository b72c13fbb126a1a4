/*
 * Records hidden images as pairs of paths, the original location and the hidden location, in the
 * Tbl_HideVault table of the DB_HideVault SQLite database. Hide_Images adds a pair, the list
 * methods return every original path or every hidden path, the two lookup methods translate one
 * path into its partner, and the unhide methods delete pairs by either path. Each method opens and
 * closes its own writable connection, so no handle is shared between calls.
 */
package com.talvelor.privacygaurdapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class Db_HideImage_Store extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB_HideVault";
    private static final String TABLE_VAULT = "Tbl_HideVault";

    private static final String ID = "id";
    private static final String ORIGINAL_PATH = "originalpath";
    private static final String HIDE_PATH = "hidepath";

    public Db_HideImage_Store(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // AUTOINCREMENT keeps SQLite from reusing id values of rows removed by the unhide methods.
        String CREATE_VAULT_TABLE = "CREATE TABLE "+ TABLE_VAULT +"(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ORIGINAL_PATH + " TEXT," + HIDE_PATH + " TEXT)";
        db.execSQL(CREATE_VAULT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Raising DATABASE_VERSION drops the table, discarding every stored path pair.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_VAULT);
        onCreate(db);
    }

    public void Hide_Images(String opath,String hpath)
    {
        SQLiteDatabase db = this.getWritableDatabase();      // Open db connection
        ContentValues values = new ContentValues ();      // Define the mapping to the db

        // Duplicate paths are accepted; the lookups below then resolve to the last matching row
        // the cursor visits.
        values.put(ORIGINAL_PATH, opath);
        values.put(HIDE_PATH, hpath);
        // Insert Row
        db.insert(TABLE_VAULT, null, values);           // Insert row
        db.close ();     // Close db connection
    }

    public  ArrayList<String> getImages()
    {
        ArrayList<String > pList = new ArrayList<>();
        String path = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_VAULT;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            // One entry per row in cursor order; an empty table returns an empty list, never null.
            do {
                path = c.getString (c.getColumnIndex (ORIGINAL_PATH));
                pList.add(path);
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return pList;
    }

    public  ArrayList<String> getImagesHide()
    {
        ArrayList<String > pList = new ArrayList<>();
        String path = null;
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection

        String selectQuery = "SELECT * FROM "+ TABLE_VAULT;
        Cursor c = db.rawQuery (selectQuery, null);

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                // Reads the hidden-path column in its own query, so this list is built
                // independently of getImages.
                path = c.getString (c.getColumnIndex (HIDE_PATH));
                  pList.add(path);
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return pList;
    }

    public String getImagess(String originalPath)
    {
        String path = null;
        // originalPath is bound to the placeholder and matched as exact text; a null argument
        // becomes the string "null" through String.valueOf.
        String selectQuery = "SELECT * FROM "+ TABLE_VAULT+" WHERE "+ORIGINAL_PATH+"=?";
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection
        Cursor c = db.rawQuery (selectQuery, new String[]{String.valueOf(originalPath)});

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            // Keeps the hidden path of the last matching row, or leaves null when nothing matches.
            do {
                path = c.getString (c.getColumnIndex (HIDE_PATH));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return path;
    }

    public String getImagesOriginal(String hidePath)
    {
        String path = null;
        // Reverse of getImagess: rows are found by hidden path and the original path of the last
        // match is returned, or null.
        String selectQuery = "SELECT * FROM "+ TABLE_VAULT+" WHERE "+HIDE_PATH+"=?";
        SQLiteDatabase db = this.getWritableDatabase ();     // Open db connection
        Cursor c = db.rawQuery (selectQuery, new String[]{String.valueOf(hidePath)});

        // Move to first row
        if (c.moveToFirst () && c.getCount()>0) {
            do {
                path = c.getString (c.getColumnIndex (ORIGINAL_PATH));
            } while (c.moveToNext ());
        }
        c.close ();                                       // Close cursor
        db.close ();     // Close db connection

        return path;
    }

    public void unhideImage(String originalPath)
    {
        // Every row with this original path is removed, so duplicate entries for one image all go
        // in one call.
        String sql_del = "DELETE FROM " + TABLE_VAULT + " WHERE "+ORIGINAL_PATH+"=?" ;
        SQLiteDatabase db = this.getWritableDatabase ();
        Log.e("image_delPos",""+sql_del);
        db.execSQL (sql_del, new Object[]{String.valueOf(originalPath)});
        db.close ();
    }

    public void unhideImageHide(String hidePath)
    {
        // Same deletion keyed on the hidden path instead of the original one.
        String sql_del = "DELETE FROM " + TABLE_VAULT + " WHERE "+HIDE_PATH+"=?" ;
        SQLiteDatabase db = this.getWritableDatabase ();
        Log.e("image_delPos",""+sql_del);
        db.execSQL (sql_del, new Object[]{String.valueOf(hidePath)});
        db.close ();
    }

}
