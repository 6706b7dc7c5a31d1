package com.melneria.collagemakerpicgrid.utils;

import com.melneria.collagemakerpicgrid.R;

/**
 * InstaActivity's frames: shapes are the masks cut from the blurred photo, borders the frames drawn
 * over it. The frame gallery shows ResourceLists.filterThumbs, so both have an entry for each of
 * its positions.
 */
public class borders {

    public static int[] shapes = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3,
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3
    };

    public static int[] borders = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3
    };
}
