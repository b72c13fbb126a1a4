/*
 * Feeds a GridView with theme thumbnails. The count comes from the thumbnail array, getItem and
 * getItemId return the theme id at the same position, and getView makes or reuses an ImageView for
 * each cell.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid of theme thumbnails for the theme dialog in newPreferenceFragment. Each cell is an
 * ImageView showing the thumbnail; the item id is the theme's id (posTheme).
 */
public class Theme_Adapter extends BaseAdapter {

    private Context context;
    /**
     * Must have an entry at each thumbnail position, since both arrays are read with the same
     * index.
     */
    private int[] themeIds;
    private int[] thumbnails;

    public Theme_Adapter(Context context, int[] themeIds, int[] thumbnails) {
        this.context = context;
        this.themeIds = themeIds;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.length;
    }

    @Override
    public Object getItem(int position) {
        return themeIds[position];
    }

    @Override
    public long getItemId(int position) {
        return themeIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // Sizes are 72 dp and 6 dp converted to pixels; at density 2.0 a cell is 144 px with
            // 12 px of padding.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
            imageView = new ImageView(context);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            // A recycled cell keeps its size and padding; only the image is replaced below.
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(thumbnails[position]);
        return imageView;
    }
}
