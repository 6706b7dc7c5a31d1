package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows one swatch per color string. Each entry must be a format Color.parseColor accepts, such as
 * "#RRGGBB" or "#AARRGGBB", or binding throws.
 */
public class ColorAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private String colors[];

    ColorAdapter(Context context, String colorCodes[]) {
        colors = colorCodes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorHolder) holder, position);
    }

    public void bindHolder(ColorHolder stuff, int position) {
        stuff.imageView.setBackgroundColor(Color.parseColor(colors[position]));
        // Setting even this empty listener makes the swatch clickable.
        stuff.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        View view2 = inflater.inflate(R.layout.list_color_item, parent, false);

        ColorHolder stuffHolder = new ColorHolder(view2);
        return stuffHolder;
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ColorHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.colorImageView);
        }
    }
}
