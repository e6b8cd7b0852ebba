/*
 * Receives the filter of the thumbnail that was tapped in the filter strip.
 */
package io.soft.potraitmodecamera.Filtering;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
