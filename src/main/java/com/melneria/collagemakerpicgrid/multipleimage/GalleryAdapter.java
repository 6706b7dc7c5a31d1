/*
 * Binds a list of GalleryItem paths to grid cells and tracks each item's selection flag. setItems
 * replaces the contents and refreshes the grid. getView recycles cells through a ViewHolder tag
 * and loads each thumbnail from its file path. toggleSelection flips a flag and updates the tapped
 * cell's badge at once, and getSelectedItems later collects the flagged items in list order.
 */
package com.melneria.collagemakerpicgrid.multipleimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melneria.collagemakerpicgrid.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setItems copies entries into it rather than keeping the caller's list.
     */
    private ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
    private LayoutInflater inflater;
    private boolean multiSelect;
    private Context context;
    ImageLoader imageLoader;

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public GalleryItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Builds a new list on each call, in item order; it is empty when nothing is flagged.
     */
    public ArrayList<GalleryItem> getSelectedItems() {

        ArrayList<GalleryItem> imageItems = new ArrayList<GalleryItem>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                imageItems.add(items.get(i));
            }
        }
        return imageItems;
    }

    /**
     * v must be a cell built by getView, since its tag is cast to ViewHolder; tapping the same
     * cell twice returns it to unselected.
     */
    public void toggleSelection(View v, int position) {

        items.get(position).selected = !items.get(position).selected;
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.selectedBadge.setSelected(items.get(position).selected);

    }


    /**
     * Clears first, so a null argument throws inside the try, is printed, and leaves the list
     * empty before the refresh.
     */
    public void setItems(ArrayList<GalleryItem> items) {
        try {

            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * Must be set before cells are inflated, because badge visibility is decided only at
     * inflation.
     */
    public void setMultiSelect(boolean multiSelect) {

        this.multiSelect = multiSelect;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a different item after setItems.
        return position;
    }

    public class ViewHolder {

        ImageView thumbnail, selectedBadge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = convertView
                    .findViewById(R.id.imgQueue);
            holder.selectedBadge = convertView
                    .findViewById(R.id.imgQueueMultiSelected);
            // Cell views are shared between items, so badge visibility follows the mode in effect
            // when the cell was first made.
            if (multiSelect) {
                holder.selectedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.selectedBadge.setVisibility(View.GONE);
            }
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.thumbnail.setTag(position);

        try {

            final ViewHolder finalHolder = holder;
            imageLoader.displayImage("file://" + items.get(position).path, holder.thumbnail, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                    // Shows the launcher icon while loading, so a recycled cell does not briefly
                    // show its previous image.
                    finalHolder.thumbnail.setImageResource(R.mipmap.ic_launcher);
                    super.onLoadingStarted(imageUri, view);
                }


            });

            if (multiSelect) {
                // Rebinds the badge on every call because a recycled cell still carries the
                // previous item's state.
                holder.selectedBadge.setSelected(items.get(position).selected);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

}
