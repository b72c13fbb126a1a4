/*
 * RecyclerView adapter listing blocked contacts from two parallel lists, names and numbers,
 * matched by index. The lists are the caller's own objects, so removals made here also change
 * them. Each row's block button deletes that number through Db_Block_Number, removes both entries,
 * animates the removal and, 200 ms later, rebinds the whole list. The constructor also builds a
 * Picasso instance with an AppIconRequestHandler and a bounded memory cache.
 */
package com.talvelor.privacygaurdapp;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BlockList_Adapter extends RecyclerView.Adapter<BlockList_Adapter.ViewHolder> {

    private final LayoutInflater inflater;
    Context context;
    ArrayList<String> contactNames = new ArrayList<>();
    ArrayList<String> contactNumbers = new ArrayList<>();
    /**
     * A separate copy of the names as they were at construction; later removals do not touch it.
     */
    ArrayList<String> contactNamesCopy;
    View currentItemView = null;
    private Picasso mPicasso;

    public BlockList_Adapter(Context context, ArrayList<String> contactNames, ArrayList<String> contactNumbers) {
        this.context = context;
        this.contactNames = contactNames;
        this.contactNumbers = contactNumbers;
        contactNamesCopy = new ArrayList<>();
        contactNamesCopy.addAll(contactNames);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Picasso.Builder builder = new Picasso.Builder(context);
        builder.addRequestHandler(new AppIconRequestHandler(context));
        // Picasso's LruCache size is in bytes, so this caps the memory cache at about 5 MB.
        final LruCache lruCache = new LruCache(5000000);
        builder.memoryCache(lruCache);
        mPicasso = builder.build();
        // getItemId gives positions, which shift on every removal, so the ids are not stable.
        setHasStableIds(false);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentItemView = inflater.inflate(R.layout.block_listitem, parent, false);
        ViewHolder item = new ViewHolder(currentItemView);
        return item;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Icons are reset on every bind because holders are recycled from other rows.
        holder.blockButton.setImageDrawable(context.getResources().getDrawable(R.drawable.blockcall));
        holder.contactImage.setImageDrawable(context.getResources().getDrawable(R.drawable.contactblock));
        holder.contactNameView.setText(contactNames.get(position));
        // contactNumbers must hold at least as many entries as contactNames, since the item count
        // comes from the names alone; otherwise this get throws.
        holder.contactNumberView.setText(contactNumbers.get(position));
        holder.blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not the one it was bound at: an earlier removal moves
                // the rows below it up at once.
                int row = holder.getAdapterPosition();
                if (row == RecyclerView.NO_POSITION) return;
                Db_Block_Number dbBlockNumber = new Db_Block_Number(context);
                // The number is read before the list entries are removed, while the row index
                // still points at it.
                dbBlockNumber.delPhone(contactNumbers.get(row));
                contactNames.remove(row);
                contactNumbers.remove(row);
                // Animates only this row away; the rows below shift up, so removing row 1 of 3
                // makes the old row 2 the new row 1.
                notifyItemRemoved(row);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (contactNames.size() > 0) {
                            for (int i = 0; i < contactNames.size(); i++) {

                                holder.blockButton.setImageDrawable(context.getResources().getDrawable(R.drawable.blockcall));
                                holder.contactNameView.setText(contactNames.get(i));
                                holder.contactNumberView.setText(contactNumbers.get(i));
                            }

                        }
                        // Rebinds every row once the removal animation has had 200 ms, so all rows
                        // show the shortened lists.
                        notifyDataSetChanged();
                    }
                }, 200);

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (contactNames != null && contactNames.size() > 0) ? contactNames.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder   {
        ImageView blockButton;
        TextView contactNameView;
        TextView contactNumberView;
        CircularImageView contactImage;

        /**
         * Looks up the four child views once per inflated row, so binding does not need to search
         * for them again.
         */
        public ViewHolder(View view) {
            super(view);
            contactImage = (CircularImageView) view.findViewById(R.id.contactImage);
            blockButton = (ImageView) view.findViewById(R.id.block);
            contactNameView = (TextView) view.findViewById(R.id.contactName);
            contactNumberView = (TextView) view.findViewById(R.id.contactNumber);


        }


    }

}
