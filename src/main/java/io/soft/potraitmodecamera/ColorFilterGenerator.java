package io.soft.potraitmodecamera;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's seek bars, whose progress runs from 0 to 200 with 100 leaving
 * the photo as it is.
 */
public class ColorFilterGenerator {

    /**
     * Adds (progress - 100) * 1.275 to each colour channel, so 0 and 200 shift by half the range.
     */
    public static ColorFilter adjustBrightness(int progress) {
        float offset = (progress - 100) * 1.275f;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales each channel by progress / 100 around the middle grey.
     */
    public static ColorFilter adjustContrast(int progress) {
        float scale = progress / 100f;
        float translate = 128 * (1 - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
    }

    /**
     * Saturation progress / 100: 0 is grey, 200 doubles it.
     */
    public static ColorFilter adjustSaturation(int progress) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(progress / 100f);
        return new ColorMatrixColorFilter(matrix);
    }
}
