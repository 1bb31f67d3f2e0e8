package com.sytadex.go.launcherex.gowidget.guide.scoller;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The pager's Scroller with the interpolator that the promo pager chooses.
 */
public class PageScroller extends Scroller {

    public PageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
}
