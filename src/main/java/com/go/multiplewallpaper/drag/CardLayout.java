/*
 * Shows one selected wallpaper as a card: dispatchDraw paints the card's bitmap and then a delete
 * button in the top-right corner, and touch, click and long-click events are passed on to a
 * CardSelectListener. The card reports a press with TOUCH_DOWN, a long press with TOUCH_LONG_CLICK
 * and a tap on the delete button with TOUCH_CLICK. Callers must assign the static drawables, then
 * call setBounds and setListener before the card is drawn or touched.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.go.multiplewallpaper.R;

/**
 * 显示一张已选壁纸的card，右上角带删除按钮
 *
 */
public class CardLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener {
    /**
     * Shared by every card; populateCards in CurrentSelectedPicFrame assigns them before it builds
     * any card, because the constructor and onLayout read them.
     */
    static Drawable normalBackground;
    static Drawable clickBackground;

    static Drawable deleteIcon;

    private CardSelectListener listener;
    private ImageButton deleteButton;
    private Bitmap bitmap;
    private Rect bounds;
    private boolean cacheBuilt;
    private int state = 0x01;
    /**
     * Extra pixels added on each side of the delete button's layout box, which makes its touch
     * area larger than the icon.
     */
    private int padding = 15;

    public CardLayout(Context context, Bitmap bitmap) {
        super(context);
        this.setBackgroundResource(R.drawable.card_click_bg);

        // card图片
        this.bitmap = bitmap;

        // Replaces the background set just above with the shared normal background.
        setBackgroundDrawable(normalBackground);

        // card上的删除按钮
        deleteButton = new ImageButton(context);
        deleteButton.setBackgroundColor(Color.TRANSPARENT);
        deleteButton.setImageDrawable(deleteIcon);
        deleteButton.setOnTouchListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setFocusable(false);
        addView(deleteButton);

        setOnTouchListener(this);

        setClickable(true);
        setOnClickListener(this);
        setLongClickable(true);
        setOnLongClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the card's own click and long-click handling never
        // runs unless the listener is a CurrentSelectedPicFrame.
        if (!(listener instanceof CurrentSelectedPicFrame)) { return true; }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onCardSelected(this, CurrentSelectedPicFrame.TOUCH_DOWN);
                break;
        }
        // Returning false lets the view's normal click and long-click detection continue after the
        // press is reported.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener is used without a null check, so setListener must be called before a long
        // press can happen.
        listener.onCardSelected(this, CurrentSelectedPicFrame.TOUCH_LONG_CLICK);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the delete button is reported; a tap on the card body does nothing.
        if (v == deleteButton) {
            if (!(listener instanceof CurrentSelectedPicFrame)) { return; }
            listener.onCardSelected(this, CurrentSelectedPicFrame.TOUCH_CLICK);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Nothing is drawn, not even the delete button, once the bitmap is missing or recycled.
        // bounds must be set before drawing because it is used without a null check.
        if (bitmap == null || bitmap.isRecycled()) { return; }

        // The one-pixel offset matches the bitmap being scaled to the card size minus 2, which
        // leaves a one-pixel border on each side.
        canvas.drawBitmap(bitmap, bounds.left + 1, bounds.top + 1, null);

        if (deleteButton != null) {
            int x = deleteButton.getLeft();
            int y = deleteButton.getTop();

            canvas.save();
            canvas.translate(x, y);
            deleteButton.draw(canvas);
            canvas.restore();
        }
    }

    public void setBounds(Rect rect) {
        bounds = rect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            if (deleteButton != null) {
                int width = 0;
                int height = 0;
                int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                int intrinsicHeight = deleteIcon.getIntrinsicHeight();

                float scaleX = 0.4f;
                float scaleY = 0.4f;
                if (intrinsicWidth > intrinsicHeight) {
                    scaleX = (float) intrinsicHeight / intrinsicWidth * 0.4f;
                } else {
                    scaleY = (float) intrinsicWidth / intrinsicHeight * 0.4f;
                }

                width = (int)(right - left - scaleX * intrinsicWidth);
                height = (int)(scaleY * intrinsicHeight + intrinsicHeight);

                // Example with a 40x40 icon on a card 200 wide: both scales are 0.4, so width =
                // 200 - 16 = 184 and height = 16 + 40 = 56, which gives the box (129, 1, 199, 71).
                deleteButton.layout(width - intrinsicWidth - padding, height - intrinsicHeight - padding, width
                        + padding, height + padding);
            }
        }
    }

    public void setListener(CardSelectListener l) {
        listener = l;
    }

    void buildCache() {
        // Runs only once per card. The flag is set only after buildDrawingCache succeeds, so a
        // build that throws is tried again on the next call.
        if (cacheBuilt) { return; }
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

        try {
            buildDrawingCache(true);
            cacheBuilt = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
