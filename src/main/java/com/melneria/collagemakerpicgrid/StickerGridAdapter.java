package com.melneria.collagemakerpicgrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melneria.collagemakerpicgrid.utils.ResourceLists;

/**
 * The sticker grid of FreeStyleActivity. Types 7 to 15 pick the category, in the order that
 * FreeStyleActivity's item click reads: 7 activity, 8 baby emoji, 9 celebration, 10 christmas,
 * 11 text, 12 nature, 13 people, 14 food, 15 love. Any other type leaves stickerResIds null, and
 * getCount then throws.
 */
public class StickerGridAdapter extends BaseAdapter {
    private int[] stickerResIds;
    private LayoutInflater inflater;

    public StickerGridAdapter(Context context, int type) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (type) {
            case 7:
                stickerResIds = ResourceLists.activityStickers;
                break;
            case 8:
                stickerResIds = ResourceLists.babyEmojiStickers;
                break;
            case 9:
                stickerResIds = ResourceLists.celebrationStickers;
                break;
            case 10:
                stickerResIds = ResourceLists.christmasStickers;
                break;
            case 11:
                stickerResIds = ResourceLists.textStickers;
                break;
            case 12:
                stickerResIds = ResourceLists.natureStickers;
                break;
            case 13:
                stickerResIds = ResourceLists.peopleStickers;
                break;
            case 14:
                stickerResIds = ResourceLists.foodStickers;
                break;
            case 15:
                stickerResIds = ResourceLists.loveStickers;
                break;
        }
    }

    public int getCount() {
        return stickerResIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ImageView image;
        // The image view is kept in the tag of each inflated view, as in StickerAdapter.
        if (view == null) {
            view = inflater.inflate(R.layout.item_image, parent, false);
            image = view.findViewById(R.id.sticker_image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setTag(image);
        } else {
            image = (ImageView) view.getTag();
        }
        image.setImageResource(stickerResIds[position]);
        return view;
    }
}
