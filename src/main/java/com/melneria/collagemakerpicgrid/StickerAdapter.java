/*
 * Backs a list or grid adapter with a drawable id array chosen by a numeric type code. The
 * constructor picks the array once, and getCount and getView then read it. getView reuses recycled
 * views through a StickerHolder stored as the view's tag, so each view inflates its layout and
 * finds its image view only once.
 */
package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.collagemakerpicgrid.utils.ResourceLists;

public class StickerAdapter extends BaseAdapter {
    private int[] stickerResIds;
    private LayoutInflater inflater;

    /**
     * type must be one of the listed codes. Any other value leaves stickerResIds null, so getCount
     * would throw NullPointerException.
     */
    public StickerAdapter(Context context, int type) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (type) {
            case 2:
                stickerResIds = ResourceLists.activityStickers;
                break;
            case 3:
                stickerResIds = ResourceLists.babyEmojiStickers;
                break;
            case 7:
                stickerResIds = ResourceLists.celebrationStickers;
                break;
            case 8:
                stickerResIds = ResourceLists.christmasStickers;
                break;
            case 9:
                stickerResIds = ResourceLists.patternBackgrounds;
                break;
            case 10:
                stickerResIds = ResourceLists.thumbs;
                break;
            case 18:
                stickerResIds = ResourceLists.thumbShapes;
                break;
            case 19:
                stickerResIds = ResourceLists.filterThumbs;
                break;
            case 21:
                stickerResIds = ResourceLists.thumbGridPage1;
                break;
            case 22:
                stickerResIds = ResourceLists.thumbGridPage2;
                break;
            case 23:
                stickerResIds = ResourceLists.thumbGridPage3;
                break;
            case 24:
                stickerResIds = ResourceLists.thumbGridPage4;
                break;
        }
    }

    public int getCount() {
        return stickerResIds.length;
    }

    /**
     * No item object is exposed; callers work from the position, which also serves as the id.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        StickerHolder stickerHolder;
        // A null view means there is nothing to recycle. Inflate the layout and set the scale type
        // once, because recycled views keep it, then store the holder as the tag for later calls.
        if (view == null) {
            view = inflater.inflate(R.layout.item_image, parent, false);

            stickerHolder = new StickerHolder();
            stickerHolder.image = view
                    .findViewById(R.id.sticker_image);
            stickerHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setTag(stickerHolder);
        } else {
            stickerHolder = (StickerHolder) view.getTag();
        }
        // Runs for new and recycled views alike, so a reused view never keeps its previous
        // sticker.
        stickerHolder.image.setImageResource(stickerResIds[position]);
        return view;
    }

    static class StickerHolder {
        ImageView image;
    }

}
