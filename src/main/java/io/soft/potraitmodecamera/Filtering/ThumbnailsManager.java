package io.soft.potraitmodecamera.Filtering;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the filter strip's items and turns each into a small filtered thumbnail.
 */
public class ThumbnailsManager {

    private static List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void clearThumbs() {
        thumbs = new ArrayList<>();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    /**
     * Each item's image is replaced by a filtered copy of 64 dp square, so the shared source
     * bitmap stays as it is.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem thumb : thumbs) {
            Bitmap small = Bitmap.createScaledBitmap(thumb.image, size, size, false)
                    .copy(Bitmap.Config.ARGB_8888, true);
            thumb.image = thumb.filter.processFilter(small);
        }
        return thumbs;
    }
}
