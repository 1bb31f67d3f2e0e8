/*
 * Image view for one indicator item that, in the numeric style, draws its one-based index as text
 * over the image. The text paint is set up once in the constructor from a dimension resource.
 * updateTextPosition centres the text using the view's current size, so it must be called after
 * layout. onDraw draws at that position only when the style is 1 and the shared style name is
 * numeric.
 */
package com.sytadex.go.launcherex.gowidget.guide.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.app.resources.PrimaryResourceId;

public class ScreenIndicatorItem extends ImageView {
    
    /**
     * Zero-based; it is shown as index + 1.
     */
    public int index;
    
    private Paint textPaint;
    
    private float textX;
    
    private float textY;
    
    private int style = 1;
    

    public ScreenIndicatorItem(Context context) {
        super(context);
        Resources resources = getResources();
        textPaint = new Paint();
        textPaint.setTextSize(resources.getDimensionPixelSize(PrimaryResourceId.id));
        // Black at alpha B3 out of FF, so the text is partly transparent.
        textPaint.setColor(0xB3000000);
        textPaint.setAntiAlias(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (style == 1
                && ScreenIndicator.styleName.equals("Numeric Style")) {
            canvas.drawText(Integer.toString(index + 1), textX, textY,
                    textPaint);
        }
        
    }
    
    public void updateTextPosition() {
        if (ScreenIndicator.styleName.equals("Numeric Style")) {
            String text;
            if (index == 0) {
                text = "2";
            } else {
                text = String.valueOf(index + 1);
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.right - bounds.left;
            int textHeight = bounds.bottom - bounds.top;
            int viewWidth = getWidth();
            // Both values are 0 before layout, so a call made then bases the position on a zero
            // size.
            int viewHeight = getHeight();

            // Centres the text box: with a 40 by 40 view and text 10 wide and 14 high, x is 15 and
            // the baseline y is 27.
            textX = (viewWidth - textWidth) / 2;
            textY = (viewHeight + textHeight) / 2;

        }
    }
    
    public void setStyle(int style){
        this.style = style;
    }

}
