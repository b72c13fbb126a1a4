/*
 * Lists contacts in a RecyclerView, inserts a banner ad row at every seventh position after the
 * first, and lets the user call a contact or tick it for blocking. A tick updates two static lists
 * shared by every adapter instance and the Db_Block_Number store, and each row's checkbox is drawn
 * from the static number list. getItemCount, getItemViewType and onBindViewHolder all use the same
 * layout rule: positions 7, 14, 21 … hold ads, and row position p shows contact p - p / 7.
 * getFilter narrows _data by name prefix, searching a copy of the list taken at construction.
 */
package com.talvelor.privacygaurdapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ConactUser_Adapter extends RecyclerView.Adapter<ConactUser_Adapter.ViewHolder> {


    private String TAG = "ConactUser_Adapter";
    Context context;
    SelectUser currentUser;
    public ArrayList<SelectUser> _data = new ArrayList<SelectUser>();
    /**
     * Holds the last contact row view that was inflated; each new contact row overwrites it.
     */
    View listItemView = null;
    /**
     * A separate copy of the list given to the constructor. getFilter always searches this copy,
     * so a shorter query can bring back contacts that a longer query hid.
     */
    private ArrayList<SelectUser> arraylist;
    private final LayoutInflater inflater;
    private Picasso mPicasso;
    private byte[] byteArray;
    Db_Block_Number blockDb = new Db_Block_Number(context);
    private ArrayList<String> numbre = new ArrayList<String>();
    private String blockNum = null;

    /**
     * Static, so every adapter instance shares these lists; the constructor clears them, so they
     * hold what was ticked in this visit of the picker.
     */
    public static ArrayList<String> block_ListsNumber = new ArrayList<>();
    public static ArrayList<String> block_ListsName = new ArrayList<>();

    public ConactUser_Adapter(ArrayList<SelectUser> listAppInfo, Context context) {
        // _data is the caller's list itself, not a copy, so remove() changes the caller's list
        // until a filter replaces _data.
        this._data = listAppInfo;
        this.context = context;
        this.arraylist = new ArrayList<SelectUser>();
        this.arraylist.addAll(_data);
        // Both adapters read the same static lists, so creating a second adapter also wipes the
        // ticks the first one shows.
        block_ListsNumber.clear();
        block_ListsName.clear();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Picasso.Builder builder = new Picasso.Builder(context);
        builder.addRequestHandler(new AppIconRequestHandler(context));
        // Picasso's memory cache is capped at 5,000,000 bytes.
        builder.memoryCache(new LruCache(5000000));
        mPicasso = builder.build();
        // getItemId gives the positions themselves, so an id follows a slot rather than a contact
        // and the ids are not stable.
        setHasStableIds(false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns 0 for ad positions. The ad row is a RelativeLayout built in code
        // that holds a banner AdView, rather than an inflated layout.
        if (viewType == 0) {
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            final RelativeLayout layout = new RelativeLayout(context);


            final AdRequest adRequest = new AdRequest.Builder().build();

            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(context.getResources().getString(R.string.banner_ad_unit_id));
            // Loading starts before the view is attached to anything, and the listener below
            // reacts when the request finishes.
            adView.loadAd(adRequest);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            adView.setLayoutParams(layoutParams);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "onAdLoadedOnBind  onAdLoaded");

                    try {
                        // The banner is already a child of layout, from the addView further down,
                        // so it is detached first. Adding a view that still has a parent throws
                        // IllegalStateException.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        layout.addView(adView);
                    } catch (Exception ex) {

                        Log.i(TAG, "EXC_BIND: " + ex.toString());

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i(TAG, "onAdFailedToLoad  onAdFailedToLoad" + errorCode);

                    // On failure, a second banner is created with visibility GONE, loaded, and
                    // added to the same layout. The failed banner stays where it is.
                    AdView adView = new AdView(context);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(context.getResources().getString(R.string.banner_ad_unit_id));
                    adView.setVisibility(View.GONE);
                    adView.loadAd((new AdRequest.Builder()).build());

                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    layout.addView(adView);

                }

                @Override
                public void onAdOpened() {
                    Log.i(TAG, "onAdOpened  onAdOpened");

                }

                @Override
                public void onAdLeftApplication() {
                    Log.i(TAG, "onAdLeftApplication  onAdLeftApplication");

                }

                @Override
                public void onAdClosed() {
                    Log.i(TAG, "onAdClosed  onAdClosed");

                }

            });
            // Attached at once, so the row holds its banner before any load result arrives.
            layout.addView(adView);

            // ViewHolder looks up the contact views by id, and in this layout every one of them is
            // null. That is harmless only because onBindViewHolder never touches ad positions.
            ViewHolder viewHolder = new ViewHolder(layout);
            return viewHolder;


        } else {
            listItemView = inflater.inflate(R.layout.contact_listitem, parent, false);
            ViewHolder viewHolder = new ViewHolder(listItemView);
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a contact, and 7, 14, 21 … are ads. The same test in
        // onBindViewHolder and the formula in getItemCount must stay in step with this one.
        if (position != 0 && position % 7 == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Ad rows need no binding; their content comes from the AdView made in onCreateViewHolder.
        // They sit between the contacts, so the row at position p shows the contact at p - p / 7.
        final int index = position - position / 7;
        if (position != 0 && position % 7 == 0) {
        } else {

            // A new helper is built with the adapter's context on every bind, and the click
            // handlers below use this shared field.
            blockDb = new Db_Block_Number(context);
            numbre = blockDb.ListPhone();

            currentUser = _data.get(index);

            holder.nameView.setText(currentUser.getName());
            holder.phoneView.setText(currentUser.getPhone());
            holder.photoView.setImageResource(R.drawable.contacts);
            // The tick reflects only the static list, which the constructor empties, not what
            // Db_Block_Number holds.
            holder.blockButton.setImageResource(block_ListsNumber.contains(currentUser.getPhone())
                    ? R.drawable.ic_check_box_grey600_24dp : R.drawable.ic_check_box_outline_blank_);

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // index is captured when the row is bound; remove() and the filter rebind every
                    // row, so it stays the row's contact.
                    callIntent.setData(Uri.parse("tel:" + _data.get(index).getPhone()));
                    // Without the CALL_PHONE grant the click does nothing, and no permission is
                    // requested here.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    context.startActivity(callIntent);

                }
            });

            holder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String BlockNo = _data.get(index).getPhone();
                    Log.e("BLOCKED", "" + BlockNo);

                    // With an empty list there is nothing to search, so the else branch adds at
                    // once. Both add paths do the same three steps: add the number, add the name,
                    // insert the database row.
                    if (block_ListsNumber.size() > 0) {
                        // containsNumber matches the exact entry that remove() below takes out.
                        if (containsNumber(block_ListsNumber, BlockNo)) {
                            // Each list drops its first entry equal to this contact's phone or
                            // name. The two removals are by value, not by a shared index.
                            block_ListsNumber.remove(_data.get(index).getPhone());
                            block_ListsName.remove(_data.get(index).getName());

                            // The database row is deleted too, so unticking undoes the block and
                            // not just the view.
                            blockDb.delPhone(_data.get(index).getPhone());

                            holder.blockButton.setImageResource(R.drawable.ic_check_box_outline_blank_);

                        } else {
                            block_ListsNumber.add(_data.get(index).getPhone());
                            block_ListsName.add(_data.get(index).getName());

                            // The number is also written to the database, so it outlives the
                            // static lists, which the next adapter clears.
                            blockDb.Insert_Phone(_data.get(index).getPhone(),_data.get(index).getName());
                            holder.blockButton.setImageResource(R.drawable.ic_check_box_grey600_24dp);

                        }

                    } else {

                        block_ListsNumber.add(_data.get(index).getPhone());
                        block_ListsName.add(_data.get(index).getName());

                        blockDb.Insert_Phone(_data.get(index).getPhone(),_data.get(index).getName());
                        holder.blockButton.setImageResource(R.drawable.ic_check_box_grey600_24dp);
                    }

                }
            });

        }
    }

    //CHECK WHETHER ANY ENTRY OF THE BLOCK LIST IS THE NUMBER
    boolean containsNumber(ArrayList<String> block_ListsNumber, String phone) {
        for (String aBlock_ListsNumber : block_ListsNumber) {
            if (aBlock_ListsNumber.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the contact's index in _data; every row is bound again, so the ad rows and the indexes
     * the rows captured follow the shorter list.
     */
    public void remove(int position) {
        _data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns the contact count plus one ad row after every six contacts past the first.
        if (_data != null) {
            if (_data.size() > 0) {
                // Worked numbers: 7 contacts give 7 + 5 / 6 = 7 rows and no ad. 8 give 8 + 1 = 9
                // rows, with the ad at position 7. 14 give 14 + 2 = 16 rows, with ads at 7 and 14.
                // For 1 contact, (1 - 2) / 6 is 0 because Java integer division truncates toward
                // zero.
                return _data.size() + (_data.size() - 2) / 6;
            } else {
                return 0;
            }

        } else {
            return 0;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public Filter getFilter() {
        return new Filter() {

            public String rep;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                List<SelectUser> FilteredArrList = new ArrayList<SelectUser>();

                if (arraylist == null) {
                    arraylist = _data;
                }

                // A null constraint leaves results.values null. publishResults then sets _data to
                // null, which getItemCount reports as no rows.
                if (constraint != null) {

                    if (arraylist != null & arraylist.size() > 0) {
                        for (SelectUser user : arraylist) {

                            // Case-insensitive prefix match on the name. For example, "jo" keeps
                            // "John" and "joan" but not "Major", and an empty query keeps
                            // everyone.
                            if (user.getName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                                FilteredArrList.add(user);
                            }
                        }
                    }

                    results.values = FilteredArrList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // From here on, _data is the filtered list. remove() then edits only that list,
                // while arraylist still holds every contact.
                _data = (ArrayList<SelectUser>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, phoneView;
        CircularImageView photoView;
        ImageView callButton, blockButton;
        protected View rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            phoneView = (TextView) itemView.findViewById(R.id.no);

            photoView = (CircularImageView) itemView.findViewById(R.id.pic);

            callButton = (ImageView) itemView.findViewById(R.id.call);
            blockButton = (ImageView) itemView.findViewById(R.id.Blockcall);

            this.rootView = itemView;
        }

    }


}
