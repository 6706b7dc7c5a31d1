package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melneria.collagemakerpicgrid.utils.ResourceLists;

/**
 * One square swatch per entry of ResourceLists.colorHexes, in that order, so a clicked position
 * indexes the same array. Serves both a Gallery and a GridView: the swatch is a plain view sized
 * by its minimum size, with no layout params of its own.
 */
public class ColorPaletteAdapter extends BaseAdapter {
    private int swatchSize;
    private Context context;

    public ColorPaletteAdapter(Context context) {
        this.context = context;
        // 40 dp in pixels for the current density.
        swatchSize = Math.round(40 * context.getResources().getDisplayMetrics().density);
    }

    public int getCount() {
        return ResourceLists.colorHexes.length;
    }

    public Object getItem(int position) {
        return ResourceLists.colorHexes[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = new View(context);
            view.setMinimumWidth(swatchSize);
            view.setMinimumHeight(swatchSize);
        }
        view.setBackgroundColor(Color.parseColor(ResourceLists.colorHexes[position]));
        return view;
    }
}
