/*
 * Fills a RecyclerView with one tile per drawable resource id, painting each id as the background
 * of the tile's image view. onCreateViewHolder inflates a tile and its holder finds the image view
 * once, and onBindViewHolder then paints the id at the bound position. The item count is the array
 * length.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {
    private LayoutInflater inflater;
    private int resourceIds[];

    /**
     * The array must be non-null. Its length fixes the item count, and each position indexes
     * straight into it.
     */
    BackgroundAdapter(Context context, int[] ids) {
        resourceIds =ids;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        // Setting the background makes the drawable fill the tile's bounds rather than follow the
        // image view's scale type.
        holder.imageView.setBackgroundResource(resourceIds[position]);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_bg_item, parent, false);
        return new BackgroundHolder(view);
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BackgroundHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bgImageView);
        }
    }
}
