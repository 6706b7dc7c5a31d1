/*
 * Static tables that the screens read by index: a row or cell tapped at position n uses entry n of
 * the matching array, so the order here is the order users see. Every field is public, static and
 * non-final, so it can be reassigned from anywhere and a change lasts for the life of the process.
 */
package com.melneria.collagemakerpicgrid.utils;

import com.melneria.collagemakerpicgrid.R;

/**
 * The drawables that the galleries and sticker grids show, in the order their taps index them, the
 * palette, and the mode that the welcome screen picked (16 freestyle, 17 grid, 18 PIP, 19 square,
 * 25 film).
 */
public class ResourceLists {

    /**
     * Static and never reset here, so it keeps the last mode written until something writes it
     * again. Its default of 0 matches none of the listed modes.
     */
    public static int currentIndex;

    /**
     * Fourteen #RRGGBB strings of the form Color.parseColor accepts. The colour row at position n
     * shows entry n.
     */
    public static String[] colorHexes = {
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#3F51B5",
            "#2196F3", "#00BCD4", "#4CAF50", "#CDDC39", "#FFEB3B", "#FF9800",
            "#795548", "#9E9E9E"
    };

    /**
     * Its length is the number of cells the sticker grid shows when Sticker first opens, and a tap
     * on cell n adds entry n.
     */
    public static int[] activityStickers = {
            R.drawable.st_activity1, R.drawable.st_activity2, R.drawable.st_activity3
    };

    public static int[] babyEmojiStickers = {
            R.drawable.st_baby1, R.drawable.st_baby2, R.drawable.st_baby3,
            R.drawable.st_baby4, R.drawable.st_baby5, R.drawable.st_baby6,
            R.drawable.st_baby7, R.drawable.st_baby8, R.drawable.st_baby9,
            R.drawable.st_baby10, R.drawable.st_baby11, R.drawable.st_baby12,
            R.drawable.st_baby13, R.drawable.st_baby14, R.drawable.st_baby15,
            R.drawable.st_baby16, R.drawable.st_baby17, R.drawable.st_baby18,
            R.drawable.st_baby19, R.drawable.st_baby20, R.drawable.st_baby21
    };

    /**
     * Each of these category arrays holds a single drawable, so its grid shows one cell, at
     * position 0.
     */
    public static int[] celebrationStickers = {
            R.drawable.st_celebration
    };

    public static int[] christmasStickers = {
            R.drawable.st_christmas
    };

    public static int[] textStickers = {
            R.drawable.st_text
    };

    public static int[] natureStickers = {
            R.drawable.st_nature
    };

    public static int[] peopleStickers = {
            R.drawable.st_people
    };

    public static int[] foodStickers = {
            R.drawable.st_food
    };

    public static int[] loveStickers = {
            R.drawable.st_love
    };

    /**
     * Indexed by the pattern row's position, so row 1 gives pattern2.
     */
    public static int[] patternBackgrounds = {
            R.drawable.pattern1, R.drawable.pattern2, R.drawable.pattern3
    };

    /**
     * Indexed by the gradient row's position, so row 2 gives gradient3. thumbGradients below holds
     * the same three drawables in the same order.
     */
    public static int[] gradients = {
            R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3
    };

    public static int[] thumbGradients = {
            R.drawable.gradient1, R.drawable.gradient2, R.drawable.gradient3
    };

    /**
     * Twenty-one entries. Its length is the number of filter rows, and borders.shapes and
     * borders.borders also hold 21, so every position has both a mask and a frame.
     */
    public static int[] filterThumbs = {
            R.drawable.thumb_filter1, R.drawable.thumb_filter2, R.drawable.thumb_filter3,
            R.drawable.thumb_filter4, R.drawable.thumb_filter5, R.drawable.thumb_filter6,
            R.drawable.thumb_filter7, R.drawable.thumb_filter8, R.drawable.thumb_filter9,
            R.drawable.thumb_filter10, R.drawable.thumb_filter11, R.drawable.thumb_filter12,
            R.drawable.thumb_filter13, R.drawable.thumb_filter14, R.drawable.thumb_filter15,
            R.drawable.thumb_filter16, R.drawable.thumb_filter17, R.drawable.thumb_filter18,
            R.drawable.thumb_filter19, R.drawable.thumb_filter20, R.drawable.thumb_filter21
    };

    public static int[] thumbs = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3
    };

    public static int[] thumbShapes = {
            R.drawable.shape1, R.drawable.shape2, R.drawable.shape3
    };

    /**
     * The first grid page has two thumbnails, and each of the other three pages has six.
     */
    public static int[] thumbGridPage1 = {
            R.drawable.thumb_grid2_1, R.drawable.thumb_grid2_2
    };

    public static int[] thumbGridPage2 = {
            R.drawable.thumb_grid3_1, R.drawable.thumb_grid3_2, R.drawable.thumb_grid3_3,
            R.drawable.thumb_grid3_4, R.drawable.thumb_grid3_5, R.drawable.thumb_grid3_6
    };

    public static int[] thumbGridPage3 = {
            R.drawable.thumb_grid4_1, R.drawable.thumb_grid4_2, R.drawable.thumb_grid4_3,
            R.drawable.thumb_grid4_4, R.drawable.thumb_grid4_5, R.drawable.thumb_grid4_6
    };

    public static int[] thumbGridPage4 = {
            R.drawable.thumb_grid5_1, R.drawable.thumb_grid5_2, R.drawable.thumb_grid5_3,
            R.drawable.thumb_grid5_4, R.drawable.thumb_grid5_5, R.drawable.thumb_grid5_6
    };
}
