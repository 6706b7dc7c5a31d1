/*
 * Holds one image's file path and whether it is selected.
 */
package com.melneria.collagemakerpicgrid.multipleimage;

public class GalleryItem {

    public String path;
    public boolean selected = false;

}
