package com.sytadex.go.launcherex.gowidget.guide.scoller;

/**
 * Told when a page has been selected and the scroll has come to rest on it.
 */
public interface PageListener {
    void onPageSettled();
}
