/*
 * Pairs one thumbnail bitmap with the filter it previews.
 */
package io.soft.potraitmodecamera.Filtering;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
}
