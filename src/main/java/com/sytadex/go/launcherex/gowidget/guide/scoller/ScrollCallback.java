package com.sytadex.go.launcherex.gowidget.guide.scoller;

/**
 * What a BaseScroller reports to the view it scrolls, and how that view hands out its scroller.
 */
public interface ScrollCallback {

    BaseScroller getScroller();

    void setScroller(BaseScroller scroller);

    void onScrollStart();

    void onScrollEnd();

    /**
     * A running scroll was stopped before it reached its page, by a touch.
     */
    void onScrollStop();

    void onScrolled(int xpos, int ypos);

    /**
     * A scroll towards xpos has been started.
     */
    void onScrollTo(int xpos, int ypos);

    void onPageSelected(int index);
}
