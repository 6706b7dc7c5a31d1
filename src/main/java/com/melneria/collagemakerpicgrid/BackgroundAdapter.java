package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows drawable resources as item backgrounds. The id array is kept by reference, and its length
 * is the item count.
 */
public class BackgroundAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private int resourceIds[];

    BackgroundAdapter(Context context, int[] ids) {
        resourceIds =ids;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
    public int getItemCount() {
        return resourceIds.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BackgroundHolder) holder, position);
    }

    public void bindHolder(BackgroundHolder stuff, int position) {
        stuff.imageView.setBackgroundResource(resourceIds[position]);
        // Setting even this empty listener makes the image view clickable.
        stuff.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public BackgroundHolder createHolder(ViewGroup parent, int viewType) {
        View view2 = inflater.inflate(R.layout.list_bg_item, parent, false);

        BackgroundHolder stuffHolder = new BackgroundHolder(view2);
        return stuffHolder;
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BackgroundHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.bgImageView);
        }
    }
}
