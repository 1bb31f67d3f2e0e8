package com.sytadex.go.launcherex.gowidget.guide.indicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screen indicator. styleName is the style that every ScreenIndicatorItem draws in.
 */
public class ScreenIndicator extends Indicator {

    public static String styleName = "Numeric Style";

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
