/*
 * Draws one bitmap with its top-left at (left, top) inside a view that covers the photo, and turns
 * touches into drags or handle actions. The position is centred once, on the view's first size,
 * and after that it moves by the finger's deltas. onTouchEvent calls the OperationListener
 * directly, so setOperationListener must run before the first touch on the bitmap or a handle.
 * Whether a sticker is in edit is decided by the caller through setInEdit, usually in answer to
 * onEdit.
 */
package io.soft.potraitmodecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole photo: its bitmap starts centred and can be dragged. While in
 * edit it shows a border with a delete handle (top left) and a bring-to-top handle (top right).
 */
public class MySticker extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(MySticker sticker);

        void onTop(MySticker sticker);
    }

    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * left and top are the bitmap's corner in view pixels. lastX and lastY hold the previous touch
     * point that move deltas are measured from.
     */
    private float left, top, lastX, lastY;
    private final float handleRadius;
    private final Paint borderPaint = new Paint();
    private final Paint deletePaint = new Paint();
    private final Paint topPaint = new Paint();
    private OperationListener operationListener;

    public MySticker(Context context) {
        super(context);
        // A radius of 12 dp, for example 24 px at density 2. Drawing and hit testing both use it,
        // so the visible handle is also the area that can be hit.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        topPaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw is 0 only on the first layout, so later size changes keep a dragged position. For a
        // 1080×1080 view and a 400×300 bitmap: left = 340, top = 390. A bitmap set after that
        // first layout starts at (0, 0).
        if (oldw == 0 && bitmap != null) {
            left = (w - bitmap.getWidth()) / 2f;
            top = (h - bitmap.getHeight()) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            float right = left + bitmap.getWidth();
            canvas.drawRect(left, top, right, top + bitmap.getHeight(), borderPaint);
            // The handles are centred on the two top corners, so half of each lies outside the
            // bitmap and is still hit-tested there.
            canvas.drawCircle(left, top, handleRadius, deletePaint);
            canvas.drawCircle(right, top, handleRadius, topPaint);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        // Straight-line distance to the handle centre. With a radius of 24, a touch 20 px across
        // and 10 px down gives 22.4 and counts as a hit.
        return Math.hypot(x - cx, y - cy) <= handleRadius;
    }

    /**
     * A touch that misses the bitmap and its handles is left to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles respond only in edit mode. The delete handle is checked first, so it
                // wins where the two handles overlap on a very narrow bitmap.
                if (inEdit && near(x, y, left, top)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && near(x, y, left + bitmap.getWidth(), top)) {
                    operationListener.onTop(this);
                    // Moves this view to the end of its parent's children, so it draws above the
                    // other stickers.
                    bringToFront();
                    return true;
                }
                // Returning false on DOWN declines the whole gesture, so no MOVE reaches this view
                // and the touch goes to the views below.
                if (x < left || x > left + bitmap.getWidth() || y < top || y > top + bitmap.getHeight()) {
                    return false;
                }
                // break rather than return, so lastX and lastY record the down point for the first
                // move.
                operationListener.onEdit(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, for example from x 100 to x 130 adds
                // 30 to left.
                left += x - lastX;
                top += y - lastY;
                invalidate();
                break;
        }
        // Updated after every handled event, so each MOVE is measured from the one before it, not
        // from the DOWN.
        lastX = x;
        lastY = y;
        return true;
    }
}
