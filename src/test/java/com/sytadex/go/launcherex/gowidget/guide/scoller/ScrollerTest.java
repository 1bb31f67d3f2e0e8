/*
 * Drives a three-page ScrollerViewGroup with synthetic touch events and virtual time. It then
 * checks the scroll offset, the current page and the callbacks the group sends to its owner. The
 * timing of each gesture's down, move and up events sets the release velocity, and the main looper
 * runs before results are read. Recorder logs callbacks as strings in arrival order, so whole
 * sequences compare as lists.
 */
package com.sytadex.go.launcherex.gowidget.guide.scoller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollerTest {

    /** The owner of the pager: writes down what it hears. */
    static class Recorder implements ScrollCallback {
        /**
         * Tests clear the log between phases so that only the newest entries are compared.
         */
        final List<String> heard = new ArrayList<String>();

        public BaseScroller getScroller() {
            return null;
        }

        public void setScroller(BaseScroller scroller) {
        }

        public void onScrollStart() {
            heard.add("start");
        }

        public void onScrollEnd() {
            heard.add("end");
        }

        public void onScrollStop() {
            heard.add("stop");
        }

        public void onScrolled(int x, int y) {
            // Consecutive onScrolled calls collapse into one entry, so the log does not depend on
            // how many animation frames ran.
            if (heard.isEmpty() || !heard.get(heard.size() - 1).equals("scrolled")) {
                heard.add("scrolled");
            }
        }

        public void onScrollTo(int x, int y) {
            heard.add("to " + x);
        }

        public void onPageSelected(int index) {
            heard.add("page " + index);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private long downTime;

    /**
     * Every page is 300 x 200 and the group is measured and laid out at exactly that size, so page
     * i lies at left 300 * i and rests at scrollX 300 * i; circular swaps in a CircularScroller
     * before any page is added.
     */
    private ScrollerViewGroup pager(boolean circular, boolean pagesTakeTouches) {
        ScrollerViewGroup group = new ScrollerViewGroup(context, recorder);
        if (circular) {
            group.setScroller(new CircularScroller(context, group));
        }
        for (int i = 0; i < 3; i++) {
            View page = new View(context);
            page.setClickable(pagesTakeTouches);
            group.addView(page, new ViewGroup.LayoutParams(300, 200));
        }
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 300, 200);
        return group;
    }

    private void touch(ScrollerViewGroup group, int action, int x, long atMs) {
        if (action == MotionEvent.ACTION_DOWN) {
            // The down time is kept for the whole gesture, so atMs is the time since touch-down
            // and the gaps between calls set the velocity seen on release.
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, downTime + atMs, action, x, 100, 0);
        group.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void settle(ScrollerViewGroup group) {
        // Advancing the paused main looper by a second also advances SystemClock, so any running
        // scroll animation can finish; computeScroll then applies the scroller's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        group.computeScroll();
    }

    private void flingLeft(ScrollerViewGroup group) {
        touch(group, MotionEvent.ACTION_DOWN, 250, 0);
        touch(group, MotionEvent.ACTION_MOVE, 230, 5);
        touch(group, MotionEvent.ACTION_MOVE, 180, 10);
        // 100 px leftward in 15 ms is fast enough to count as a fling on to the next page.
        touch(group, MotionEvent.ACTION_UP, 150, 15);
        settle(group);
    }

    @Test
    public void dragsPastTheSlopSnapsBackFlingsOnAndScrollsToAPage() {
        ScrollerViewGroup group = pager(false, true);
        assertEquals(300, group.getChildAt(1).getLeft());

        touch(group, MotionEvent.ACTION_DOWN, 250, 0);
        // 4 px from the touch-down is inside the slop, so the group neither claims the gesture nor
        // scrolls.
        touch(group, MotionEvent.ACTION_MOVE, 246, 100);
        assertEquals("inside the slop nothing moves", 0, group.getScrollX());
        touch(group, MotionEvent.ACTION_MOVE, 230, 200);
        touch(group, MotionEvent.ACTION_MOVE, 130, 300);
        // Scrolling counts from 230, where the drag passed the slop: 230 - 130 = 100, not the full
        // 120 from the touch-down.
        assertEquals(100, group.getScrollX());
        // Holding still for 300 ms before release leaves almost no velocity, so at 100 of 300 px
        // the pager snaps back to page 0.
        touch(group, MotionEvent.ACTION_MOVE, 130, 600);
        touch(group, MotionEvent.ACTION_UP, 130, 700);
        settle(group);
        assertEquals("slow: back to the nearer page", 0, group.getScrollX());
        assertEquals(List.of("start", "scrolled", "to 0", "scrolled", "end", "page 0"), recorder.heard);

        recorder.heard.clear();
        flingLeft(group);
        assertEquals("fast: on to the next page", 300, group.getScrollX());
        assertEquals("page 1", recorder.heard.get(recorder.heard.size() - 1));

        // A 20 px move at 5 ms claims the drag, and the release at 10 ms alone carries it on to
        // page 2.
        touch(group, MotionEvent.ACTION_DOWN, 250, 0);
        touch(group, MotionEvent.ACTION_MOVE, 230, 5);
        touch(group, MotionEvent.ACTION_UP, 226, 10);
        settle(group);
        assertEquals("a claimed move flings without a second slop", 600, group.getScrollX());
        group.smoothScrollToPage(0);
        settle(group);
        group.smoothScrollToPage(2);
        settle(group);
        assertEquals(600, group.getScrollX());
        // A page index beyond the last is clamped to page 2.
        group.smoothScrollToPage(7);
        settle(group);
        assertEquals("past the last page it stays on the last", 600, group.getScrollX());
    }

    @Test
    public void onPagesThatTakeNoTouchesATapInsideTheSlopNeitherMovesNorFlings() {
        ScrollerViewGroup group = pager(false, false);
        group.smoothScrollToPage(1);
        settle(group);
        recorder.heard.clear();
        touch(group, MotionEvent.ACTION_DOWN, 100, 0);
        // A 4 px drift on non-clickable pages must leave the offset at 300 and send no callbacks
        // at all.
        touch(group, MotionEvent.ACTION_MOVE, 96, 20);
        touch(group, MotionEvent.ACTION_UP, 96, 40);
        settle(group);
        assertEquals(300, group.getScrollX());
        assertEquals(List.of(), recorder.heard);

        flingLeft(group);
        assertEquals("past the slop a fling goes on", 600, group.getScrollX());
        assertEquals("page 2", recorder.heard.get(recorder.heard.size() - 1));

        group.smoothScrollToPage(0);
        // Only 100 ms of the scroll towards page 0 runs before the tap, so the tap catches it
        // mid-way, and the offset must still end on a page boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        group.computeScroll();
        touch(group, MotionEvent.ACTION_DOWN, 100, 0);
        touch(group, MotionEvent.ACTION_UP, 100, 40);
        settle(group);
        assertEquals("a tap that catches a running scroll settles on a page", 0, group.getScrollX() % 300);
    }

    @Test
    public void theCircularScrollerRestsOnTheLastPageAndWrapsPastEitherEnd() {
        ScrollerViewGroup group = pager(true, true);
        group.smoothScrollToPage(1);
        settle(group);
        group.smoothScrollToPage(2);
        settle(group);
        assertEquals("before any touch the last page rests in view", 600, group.getScrollX());
        // Page 2 rests at 600 as in the plain pager, and asking for page 3 then wraps to offset 0.
        group.smoothScrollToPage(3);
        settle(group);
        assertEquals(0, group.getScrollX());

        touch(group, MotionEvent.ACTION_DOWN, 100, 0);
        // A fast rightward drag from page 0 (100 px in 15 ms) flings backwards and wraps to the
        // last page.
        touch(group, MotionEvent.ACTION_MOVE, 120, 5);
        touch(group, MotionEvent.ACTION_MOVE, 170, 10);
        touch(group, MotionEvent.ACTION_UP, 200, 15);
        settle(group);
        assertEquals("before the first page comes the last", 2, group.getScroller().getCurrentIndex());
        assertEquals("page 2", recorder.heard.get(recorder.heard.size() - 1));

        group.smoothScrollToPage(3);
        settle(group);
        assertEquals("after the last page comes the first", 0, group.getScroller().getCurrentIndex());
        assertEquals(0, group.getScrollX());
    }
}
