package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melneria.collagemakerpicgrid.utils.ResourceLists;

/**
 * One square swatch per entry of ResourceLists.colorHexes, in that order, so a clicked position
 * indexes the same array. Serves both a Gallery and a GridView: the 40 dp swatch is inflated with
 * its parent, so it gets the layout params of whichever of the two holds it.
 */
public class ColorPaletteAdapter extends BaseAdapter {
    private Context context;

    public ColorPaletteAdapter(Context context) {
        this.context = context;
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
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.color_swatch, parent, false);
        view.setBackgroundColor(Color.parseColor(ResourceLists.colorHexes[position]));
        return view;
    }
}
