/*
 * Shows one thumbnail per drawable resource id in a RecyclerView, decoding each resource to a
 * bitmap when its tile is bound. It uses the same tile layout and image view id as the background
 * list. Unlike that list, it sets the decoded bitmap as the image content rather than the
 * background.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Positions index this array directly, so its length is the item count.
	 */
	private int resourceIds[];
	
	ThumbnailAdapter(Context context, int[] ids) {
		this.context = context;
		resourceIds = ids;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return resourceIds.length;
	}

	@Override
	public void onBindViewHolder(ThumbnailHolder holder, int position) {
		// Decodes the whole resource on every bind with default options, with no caching or
		// downsampling.
		holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), resourceIds[position]));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	@Override
	public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Same tile layout as BackgroundAdapter, which is why the holder looks up bgImageView.
		View view = inflater.inflate(R.layout.list_bg_item, parent, false);
		return new ThumbnailHolder(view);
	}

	class ThumbnailHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public ThumbnailHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.bgImageView);
		}
	}
}
