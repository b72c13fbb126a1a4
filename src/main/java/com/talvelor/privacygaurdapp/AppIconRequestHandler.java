/*
 * Lets Picasso load an installed app's icon from a URI whose scheme is app-icon. canHandleRequest
 * picks out those requests, load looks the package up in the package manager, and the icon
 * drawable is turned into a bitmap for Picasso.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Picasso handler for "app-icon:&lt;package name&gt;" requests: loads that package's icon from the
 * package manager.
 */
public class AppIconRequestHandler extends RequestHandler {

    private static final String SCHEME_APP_ICON = "app-icon";

    private final PackageManager packageManager;

    public AppIconRequestHandler(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && SCHEME_APP_ICON.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // The scheme-specific part is the text after the colon; for example,
        // app-icon:com.example.app gives com.example.app.
        String packageName = request.uri.getSchemeSpecificPart();
        Drawable icon;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package becomes an IOException, which Picasso treats as a failed load.
            throw new IOException("No package " + packageName);
        }
        return new Result(drawableToBitmap(icon), Picasso.LoadedFrom.DISK);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed icon is returned as it is, without drawing a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that reports a size of 0 or less is drawn on a 96 × 96 bitmap instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
