package com.sytadex.go.launcherex.gowidget.guide.indicator;

/**
 * Receives offset changes and page selections from an indicator.
 */
public interface IndicatorListener {

    /**
     * Receives the indicator's current progress value.
     */
    void onOffsetChanged(float progress);

    void onPageSelected(int index);

}
