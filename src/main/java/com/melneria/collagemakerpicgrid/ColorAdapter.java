/*
 * Shows one colored tile per color string in a RecyclerView. Each string is parsed when its tile
 * is bound and applied as the background color. The holder keeps the image view it finds once at
 * inflation, so rebinding skips the lookup.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private LayoutInflater inflater;
    private String colors[];

    /**
     * Each entry must be a string Color.parseColor accepts, such as "#FF0000". A malformed entry
     * throws IllegalArgumentException when its position is bound, not here.
     */
    ColorAdapter(Context context, String colorCodes[]) {
        colors = colorCodes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // Parsing runs on every bind, so a tile scrolled back into view parses its string again.
        holder.imageView.setBackgroundColor(Color.parseColor(colors[position]));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_color_item, parent, false);
        return new ColorHolder(view);
    }

    class ColorHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ColorHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.colorImageView);
        }
    }
}
