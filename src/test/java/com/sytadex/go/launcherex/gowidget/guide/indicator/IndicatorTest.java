/*
 * Checks two indicator behaviours under Robolectric's native graphics, which lets drawing into a
 * real bitmap be measured. A drag's direction is decided once per gesture, at the first move that
 * reaches the touch slop. An item paints its number only while the shared style name is not the
 * dot style.
 */
package com.sytadex.go.launcherex.gowidget.guide.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(Indicator indicator, int action, float x) {
        // Down time and event time are both 0 and y stays at 10, so only the action and x differ
        // between calls; the event is recycled once the indicator has read it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        indicator.onInterceptTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theDragDirectionIsDecidedOncePerGesture() {
        Indicator indicator = new Indicator(context);
        touch(indicator, MotionEvent.ACTION_DOWN, 100);
        assertEquals(100, indicator.touchDownPoint.x);
        // A rightward move one pixel short of touchSlop leaves the state at 0; a move of exactly
        // touchSlop sets it to 2, so the threshold is inclusive.
        touch(indicator, MotionEvent.ACTION_MOVE, 100 + Indicator.touchSlop - 1);
        assertEquals(0, indicator.touchState);
        touch(indicator, MotionEvent.ACTION_MOVE, 100 + Indicator.touchSlop);
        assertEquals(2, indicator.touchState);
        touch(indicator, MotionEvent.ACTION_MOVE, 50);
        assertEquals("fixed until the next touch-down", 2, indicator.touchState);
        // Only a new touch-down clears the decision, and a leftward first move then yields 1.
        touch(indicator, MotionEvent.ACTION_DOWN, 100);
        touch(indicator, MotionEvent.ACTION_MOVE, 50);
        assertEquals(1, indicator.touchState);
    }

    private static int inkedPixels(ScreenIndicatorItem item) {
        // A new ARGB_8888 bitmap starts fully transparent, so every non-zero pixel counts as ink
        // drawn by the item.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        int inked = 0;
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                inked += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return inked;
    }

    @Test
    public void anItemDrawsItsNumberOnlyInTheNumericStyle() {
        ScreenIndicatorItem item = new ScreenIndicatorItem(context);
        item.index = 2;
        item.layout(0, 0, 40, 40);
        item.updateTextPosition();
        assertTrue(inkedPixels(item) > 0);
        // styleName is static and shared by every test, so it is restored in finally even when the
        // assertion fails.
        String style = ScreenIndicator.styleName;
        try {
            ScreenIndicator.styleName = "Dot Style";
            assertEquals(0, inkedPixels(item));
        } finally {
            ScreenIndicator.styleName = style;
        }
    }
}
