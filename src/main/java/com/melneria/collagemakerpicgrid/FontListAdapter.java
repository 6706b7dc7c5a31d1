/*
 * Builds list rows that each show a font's file name, such as "fonts/Roboto-Bold.ttf" shown as
 * "Roboto-Bold", drawn in that font itself.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per font asset path: the font's file name without folder and extension, written in
 * that font. Each typeface is loaded from the assets once, when its row is first shown.
 */
public class FontListAdapter extends BaseAdapter {
    private Context context;
    private String[] fontFiles;
    /**
     * Parallel to fontFiles: slot i holds font i's typeface once its row has been shown, so
     * scrolling back reuses it.
     */
    private Typeface[] typefaces;

    public FontListAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        typefaces = new Typeface[fontFiles.length];
    }

    public int getCount() {
        return fontFiles.length;
    }

    public Object getItem(int position) {
        return fontFiles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // The cast of a recycled view holds because every view this adapter makes is a TextView.
        TextView textView = (TextView) view;
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // 10 dp in pixels; at density 2.0 this is 20 px.
            int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
        }
        if (typefaces[position] == null)
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        String name = fontFiles[position].substring(fontFiles[position].lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that only start with a dot, such as ".font", whole.
        textView.setText(dot > 0 ? name.substring(0, dot) : name);
        textView.setTypeface(typefaces[position]);
        return textView;
    }
}
