/*
 * Stand-in for the support library's pager listener, under the packed name that the code calls:
 * a(int, float, int) while scrolling, a(int) when a page is selected, b(int) for the scroll state.
 */
package android.support.v4.view;

public interface u {

    void a(int page, float offset, int offsetPixels);

    void a(int page);

    void b(int state);
}
