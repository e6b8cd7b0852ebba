/*
 * Builds a horizontal row of equal-width sticker images from one row of STICKERS, chosen by
 * ColorContrast.stickerSlot. A tap decodes that sticker into strbitmap, sets strflag and finishes,
 * which returns the user to the screen that opened this one.
 */
package io.soft.potraitmodecamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the stickers of the slot that ColorContrast.stickerSlot names; the picked one is handed
 * back through strbitmap, with strflag set until ColorContrast has placed it.
 */
public class StickerSelection extends AppCompatActivity {

    public static Bitmap strbitmap;
    public static boolean strflag;

    /**
     * Rows are indexed by slot minus 1, so only slots 1 to 6 are valid. Any other slot throws
     * ArrayIndexOutOfBoundsException in onCreate.
     */
    private static final int[][] STICKERS = {
            {R.drawable.sticker_1a, R.drawable.sticker_1b},
            {R.drawable.sticker_2a, R.drawable.sticker_2b},
            {R.drawable.sticker_3a, R.drawable.sticker_3b},
            {R.drawable.sticker_4a, R.drawable.sticker_4b},
            {R.drawable.sticker_5a, R.drawable.sticker_5b},
            {R.drawable.sticker_6a, R.drawable.sticker_6b}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout stickerList = new LinearLayout(this);
        setContentView(stickerList);
        // For example, slot 3 shows the two stickers of the third row.
        for (final int sticker : STICKERS[ColorContrast.stickerSlot - 1]) {
            ImageView stickerView = new ImageView(this);
            stickerView.setImageResource(sticker);
            stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bitmap is decoded at full size when tapped, not when the row is shown.
                    // strbitmap is set before strflag so that the flag never points to an old
                    // sticker.
                    strbitmap = BitmapFactory.decodeResource(getResources(), sticker);
                    strflag = true;
                    finish();
                }
            });
            // A width of 0 with weight 1 shares the row equally, so each of the two stickers takes
            // half of it.
            stickerList.addView(stickerView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
