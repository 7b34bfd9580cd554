/*
 * Builds the drawer list from a header and one titled, iconed row per menu entry. getItemViewType
 * marks position 0 as the header, so onCreateViewHolder inflates the header layout for it and the
 * item layout for every other row. onBindViewHolder fills the header from the stored name,
 * location and image URL, and shifts every other position down by one to index the titles and
 * icons. The holder looks up the views of both layouts; ids absent from the inflated layout come
 * back null and are not touched for that row type.
 */
package com.shopify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shopify.R;
import com.squareup.picasso.Picasso;

/**
 * Drawer rows: position 0 is the header with the user's name, location and picture; position n
 * is titles[n - 1], so the positions match NavigationDrawer.displayFragment.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
    /**
     * Values returned by getItemViewType and tested in onCreateViewHolder to choose the layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    String[] titles;
    /**
     * Parallel to titles: icons[i] is drawn beside titles[i], so it must be at least as long as
     * titles, or binding a row throws ArrayIndexOutOfBoundsException.
     */
    int[] icons;
    String name, location, imageUrl;
    Context context;

    public NavigationDrawerAdapter(String[] titles, int[] icons, String name, String location, String imageUrl, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.name = name;
        this.location = location;
        this.imageUrl = imageUrl;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view type decides the layout; position 0 and TYPE_HEADER must keep meaning the
        // same row.
        int layout = viewType == TYPE_HEADER ? R.layout.navigation_drawer_header : R.layout.navigation_drawer_item;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.name.setText(name);
            holder.location.setText(location);
            // Without a URL the placeholder drawable is set directly; with one, Picasso shows it
            // while the picture loads.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.profileImage.setImageResource(R.drawable.user_placeholder);
            } else {
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.user_placeholder).into(holder.profileImage);
            }
        } else {
            // For example, position 3 shows titles[2] with icons[2].
            holder.rowText.setText(titles[position - 1]);
            // The icon goes on the left of the text; the zeros leave the other three sides without
            // a drawable.
            holder.rowText.setCompoundDrawablesWithIntrinsicBounds(icons[position - 1], 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so five titles give six rows.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView rowText, name, location;
        ImageView profileImage;

        public ViewHolder(View itemView) {
            super(itemView);
            rowText = (TextView) itemView.findViewById(R.id.rowText);
            name = (TextView) itemView.findViewById(R.id.name);
            location = (TextView) itemView.findViewById(R.id.location);
            // Null in item rows, because only the header layout holds these views.
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }
}
