package com.melneria.collagemakerpicgrid.utils;

import com.melneria.collagemakerpicgrid.R;

/**
 * InstaActivity's frames: shapes are the masks cut from the blurred photo, borders the frames drawn
 * over it. The frame gallery shows ResourceLists.filterThumbs, so both have an entry for each of
 * its positions.
 */
public class borders {

    public static int[] shapes = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape4, R.drawable.shape5,
            R.drawable.shape6, R.drawable.shape7, R.drawable.shape8, R.drawable.shape9, R.drawable.shape10,
            R.drawable.shape11, R.drawable.shape12, R.drawable.shape13, R.drawable.shape14, R.drawable.shape15,
            R.drawable.shape16, R.drawable.shape17, R.drawable.shape18, R.drawable.shape19, R.drawable.shape20,
            R.drawable.shape21
    };

    public static int[] borders = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5,
            R.drawable.frame6, R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
            R.drawable.frame11, R.drawable.frame12, R.drawable.frame13, R.drawable.frame14, R.drawable.frame15,
            R.drawable.frame16, R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20,
            R.drawable.frame21
    };
}
