/*
 * Robolectric tests that drive the ColorContrast photo editor through its views. They cover
 * filters, brightness, contrast and saturation editing, stickers, the text dialog, saving and
 * sharing, cancel and reset. Native graphics mode makes bitmap pixels real. Activities exchange
 * data through static fields such as MainActivity.bitmap, StickerSelection.strflag and strbitmap,
 * and ColorContrast.filtersavebitmap, stickerSlot, Text_bg_fl, Finalimg and screenshotUri. So
 * openEditor sets the photo and flag before building the activity, and the helpers read those
 * fields back. The main looper is idled by hand after steps that post work.
 */
package io.soft.potraitmodecamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zomato.photofilters.FilterPack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorContrastTest {

    private static final int RED = Color.rgb(200, 40, 40);
    /**
     * Each channel is 255 minus RED's (200, 40, 40 becomes 55, 215, 215), the result filter index
     * 2 is expected to give.
     */
    private static final int INVERTED_RED = Color.rgb(55, 215, 215);

    private ActivityController<ColorContrast> controller;
    private ColorContrast editor;
    private RelativeLayout mainLayout;

    @Before
    public void openEditor() {
        // A solid-color photo lets the single pixel at (1, 1) stand for the whole image.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        MainActivity.bitmap = photo;
        // The sticker test shows a resume placing a picked sticker and clearing this flag, so
        // starting false means the first resume places none.
        StickerSelection.strflag = false;
        controller = Robolectric.buildActivity(ColorContrast.class).setup();
        editor = controller.get();
        idle();
        mainLayout = editor.findViewById(R.id.main);
    }

    private static void idle() {
        // Runs work posted to the main looper, such as RecyclerView layout, so child views exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shownPixel() {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.mimgv)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * getChildAt takes a laid-out child index, which matches the adapter position only while the
     * strip is unscrolled.
     */
    private void tapFilter(int index) {
        ((RecyclerView) editor.findViewById(R.id.thumbnails)).getChildAt(index).performClick();
    }

    private int stickers() {
        int count = 0;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            count += mainLayout.getChildAt(i) instanceof MySticker ? 1 : 0;
        }
        return count;
    }

    /**
     * Slot buttons are looked up by the resource name "stcker" plus the slot number. A click
     * starts StickerSelection, whose first content item picks a sticker and finishes it. Pausing
     * and resuming the editor then mimics returning to it, which places the sticker as the last
     * child of main.
     */
    private MySticker addSticker(int slot) {
        editor.findViewById(editor.getResources().getIdentifier("stcker" + slot, "id", editor.getPackageName())).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerSelection.class.getName(), intent.getComponent().getClassName());
        StickerSelection selection = Robolectric.buildActivity(StickerSelection.class, intent).setup().get();
        ((ViewGroup) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        assertTrue(selection.isFinishing());
        controller.pause().resume();
        idle();
        return (MySticker) mainLayout.getChildAt(mainLayout.getChildCount() - 1);
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Uses the same time for down and event time, with no meta state, for a single synthetic
        // event.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Returns the filter's 4x5 matrix as 20 row-major floats. Index 0 is red's red weight, 4 is
     * red's offset, and 5 is green's red weight.
     */
    private static float[] matrix(ImageView image) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) image.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        MainActivity.bitmap = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(30, MainActivity.bitmap.getWidth());
        assertEquals(ColorContrast.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterStripShowsEachFilterAndATapFiltersTheOriginalNotTheLastResult() {
        RecyclerView strip = editor.findViewById(R.id.thumbnails);
        // One thumbnail per filter in the pack.
        assertEquals(FilterPack.getFilterPack(editor).size(), strip.getAdapter().getItemCount());
        tapFilter(2);
        // A second tap still gives INVERTED_RED rather than flipping back, because each tap
        // filters filtersavebitmap, which stays RED.
        assertEquals(INVERTED_RED, shownPixel());
        tapFilter(2);
        assertEquals(INVERTED_RED, shownPixel());
        assertEquals(RED, ColorContrast.filtersavebitmap.getPixel(1, 1));
    }

    @Test
    public void editAdjustsThePhotoAndSaveMakesTheShownPhotoTheBase() {
        ImageView image = editor.findViewById(R.id.mimgv);
        tapFilter(2);
        editor.findViewById(R.id.imgEdit).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bright_layout).getVisibility());

        ((SeekBar) editor.findViewById(R.id.seekBrighness)).setProgress(150);
        // Brightness shows up as the red offset at index 4.
        assertEquals(63.75f, matrix(image)[4], 0.01f);
        editor.findViewById(R.id.imgContrast).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.bright_layout).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekContrast)).setProgress(50);
        assertEquals(0.5f, matrix(image)[0], 0.001f);
        // Scale 0.5 with offset 64 keeps mid-gray fixed: 128 × 0.5 + 64 = 128.
        assertEquals(64f, matrix(image)[4], 0.01f);
        editor.findViewById(R.id.imgSetuation).performClick();
        ((SeekBar) editor.findViewById(R.id.seekSetuation)).setProgress(0);
        // At saturation 0 every output row uses the same weights, so the red row's red weight
        // equals the green row's.
        assertEquals(matrix(image)[0], matrix(image)[5], 0.001f);

        // Save makes the shown, inverted image the new base, so the next tap on filter 2 inverts
        // it back: 255 − 55 = 200, giving RED.
        editor.findViewById(R.id.save).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(INVERTED_RED, ColorContrast.filtersavebitmap.getPixel(1, 1));
        tapFilter(2);
        assertEquals(RED, shownPixel());

        editor.findViewById(R.id.imgEdit).performClick();
        // Back closes the edit panel and shows the main and filter layouts again.
        editor.findViewById(R.id.imgback).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.edit_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.main_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filters_layout).getVisibility());
    }

    @Test
    public void pickedStickerIsPlacedOnceForItsSlot() {
        addSticker(3);
        // The slot that was clicked is kept in a static field.
        assertEquals(3, ColorContrast.stickerSlot);
        assertEquals(1, stickers());
        assertFalse(StickerSelection.strflag);
        // A second resume places nothing because the pending flag was cleared.
        controller.pause().resume();
        assertEquals(1, stickers());
    }

    @Test
    public void stickerCanBeSelectedMovedBroughtToTopAndDeleted() {
        MySticker first = addSticker(1);
        MySticker second = addSticker(2);
        assertSame(second, mainLayout.getChildAt(mainLayout.getChildCount() - 1));
        // The test treats the sticker bitmap as size by size, centred in its view, so left and top
        // give its corner in view coordinates.
        int size = StickerSelection.strbitmap.getWidth();
        float left = (first.getWidth() - size) / 2f;
        float top = (first.getHeight() - size) / 2f;

        // A touch beside the bitmap is left to the views below.
        assertFalse(touch(first, MotionEvent.ACTION_DOWN, left - 20, top + size / 2f));
        // Selecting the first sticker makes its handles live: the top handle raises it.
        assertTrue(touch(first, MotionEvent.ACTION_DOWN, left + size / 2f, top + size / 2f));
        // Dragging 30 px right moves the bitmap, so its left edge is now at left + 30.
        touch(first, MotionEvent.ACTION_MOVE, left + size / 2f + 30, top + size / 2f);
        touch(first, MotionEvent.ACTION_UP, left + size / 2f + 30, top + size / 2f);
        // left + 10 now lies outside the moved bitmap, so the touch goes unhandled.
        assertFalse(touch(first, MotionEvent.ACTION_DOWN, left + 10, top + size / 2f));
        // After the move, the raising handle sits at the bitmap's top-right corner, left + 30 +
        // size.
        touch(first, MotionEvent.ACTION_DOWN, left + 30 + size, top);
        assertSame(first, mainLayout.getChildAt(mainLayout.getChildCount() - 1));

        // The top-left corner handle deletes the sticker, leaving second as the top child again.
        touch(first, MotionEvent.ACTION_DOWN, left + 30, top);
        assertEquals(1, stickers());
        assertSame(second, mainLayout.getChildAt(mainLayout.getChildCount() - 1));
    }

    @Test
    public void textDialogStylesTheTextAndDonePlacesItAsASticker() {
        editor.findViewById(R.id.imgText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dialogtext);

        // With empty text, Done shows a toast and a field error and places nothing.
        dialog.findViewById(R.id.dialogdone).performClick();
        assertEquals("Plz Enter Something", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Something", text.getError().toString());
        assertEquals(0, stickers());

        text.setText("Hello");
        dialog.findViewById(R.id.dialogfont).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogFont_layout).getVisibility());
        dialog.findViewById(R.id.f3).performClick();
        // Picking a font copies that option's typeface onto the text.
        assertSame(((TextView) dialog.findViewById(R.id.f3)).getTypeface(), text.getTypeface());

        dialog.findViewById(R.id.dialogcolor).performClick();
        // Idling lets the color list lay out before its view holders are looked up.
        idle();
        RecyclerView colors = dialog.findViewById(R.id.recycle_color);
        // One swatch per entry of the rainbow array.
        assertEquals(editor.getResources().obtainTypedArray(R.array.rainbow).length(), colors.getAdapter().getItemCount());
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(Color.parseColor("#E53935"), text.getCurrentTextColor());
        assertTrue(Color_Adapter.textAlpha);
        ((SeekBar) dialog.findViewById(R.id.seekfont)).setProgress(51);
        assertEquals(0.2f, text.getAlpha(), 0.001f);

        dialog.findViewById(R.id.dialogbg).performClick();
        idle();
        ((RecyclerView) dialog.findViewById(R.id.recycle_bg)).findViewHolderForAdapterPosition(6).itemView.performClick();
        // The background color goes onto the static Text_bg_fl view.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) ColorContrast.Text_bg_fl.getBackground()).getColor());
        SeekBar seekBg = dialog.findViewById(R.id.seekbg);
        // setProgress does not trigger onStartTrackingTouch, so the test calls it first, as a drag
        // would.
        shadowOf(seekBg).getOnSeekBarChangeListener().onStartTrackingTouch(seekBg);
        seekBg.setProgress(102);
        // 102 / 255 = 0.4.
        assertEquals(0.4f, ColorContrast.Text_bg_fl.getAlpha(), 0.001f);

        dialog.findViewById(R.id.dialogsnap).performClick();
        ((SwitchCompat) dialog.findViewById(R.id.switchShadow)).setChecked(true);
        assertEquals(5f, text.getShadowRadius(), 0.001f);
        ((SwitchCompat) dialog.findViewById(R.id.switchOutline)).setChecked(true);
        // Turning on the outline switch after the shadow switch changes the shadow radius from 5
        // to 3.
        assertEquals(3f, text.getShadowRadius(), 0.001f);

        dialog.findViewById(R.id.dialogdone).performClick();
        assertEquals(1, stickers());
        assertFalse(dialog.isShowing());
        // The background's alpha goes to the text sticker alone; an image sticker is opaque.
        assertEquals(0.4f, mainLayout.getChildAt(mainLayout.getChildCount() - 1).getAlpha(), 0.001f);
        assertEquals(1f, addSticker(1).getAlpha(), 0.001f);
    }

    @Test
    public void textTakesAtMostFiveLines() {
        editor.findViewById(R.id.imgText).performClick();
        EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.dialogtext);
        // The field keeps at most five lines: a sixth newline is refused, but the following "6"
        // joins the fifth line.
        text.setText("1\n2\n3");
        text.append("\n4");
        assertEquals("1\n2\n3\n4", text.getText().toString());
        text.append("\n5");
        assertEquals("1\n2\n3\n4\n5", text.getText().toString());
        text.append("\n6");
        text.append("6");
        assertEquals("1\n2\n3\n4\n56", text.getText().toString());
    }

    @Test
    public void doneSavesTheJpegAndSharesIt() throws Exception {
        // A sticker is placed first so the saved image contains one.
        addSticker(5);
        editor.findViewById(R.id.buttonDone).performClick();
        // screenshotUri holds a plain file path, so it can build a File directly.
        File saved = new File(ColorContrast.screenshotUri);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PotraitMode Camera"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        byte[] head = java.nio.file.Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker, so the bytes are JPEG and not only named .jpg.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // The saved file is registered with the media store, its path written to the first
        // insert's _data column.
        assertEquals(saved.getPath(), shadowOf(editor.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_data"));
        assertTrue(editor.isFinishing());

        Intent next = shadowOf(editor).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // The share screen shows the very Drawable held in Finalimg.
        assertSame(ColorContrast.Finalimg, ((ImageView) share.findViewById(R.id.imgFinal)).getDrawable());
        share.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI rather than a file path, and its path ends with the saved
        // file's name.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith(saved.getName()));
    }

    @Test
    public void cancelClosesAndResetStartsAgainFromTheOriginal() {
        editor.findViewById(R.id.reset).performClick();
        // Reset starts a fresh ColorContrast and finishes this one.
        assertEquals(ColorContrast.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        // The new instance reads the unchanged MainActivity.bitmap, so it starts again from the
        // original photo.
        ColorContrast again = Robolectric.buildActivity(ColorContrast.class).setup().get();
        again.findViewById(R.id.buttonCancel).performClick();
        assertTrue(again.isFinishing());
    }
}
