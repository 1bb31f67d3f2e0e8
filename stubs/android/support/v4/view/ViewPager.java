/*
 * Stand-in for the support library's ViewPager, under the packed names that the code calls:
 * a(PagerAdapter) sets the pages, a(u) the listener, a(int) scrolls to a page with the Scroller in
 * the private field a. Pages lie side by side, one pager width each.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    private Scroller a;

    private PagerAdapter adapter;

    private u listener;

    private final List<Object> items = new ArrayList<Object>();

    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new Scroller(context);
    }

    public void a(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.startUpdate(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    public void a(u listener) {
        this.listener = listener;
    }

    public void a(int page) {
        if (adapter == null || page < 0 || page >= items.size()) {
            return;
        }
        currentItem = page;
        a.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0);
        invalidate();
        if (listener != null) {
            listener.a(page);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void computeScroll() {
        if (a.computeScrollOffset()) {
            scrollTo(a.getCurrX(), 0);
            int width = getWidth();
            if (listener != null && width > 0) {
                listener.a(a.getCurrX() / width, (a.getCurrX() % width) / (float) width, a.getCurrX() % width);
            }
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (changed) {
            // As a real pager does, a new size puts the current page in view.
            a.abortAnimation();
            scrollTo(currentItem * width, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            child.layout(position * width, 0, (position + 1) * width, b - t);
        }
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return 0;
    }
}
