/*
 * Stand-in for the crash reporter's entry class (its packed name is kept). It only remembers the
 * context it was started with; it collects and sends nothing.
 */
package org.acra;

import android.content.Context;

public class a {

    public Context context;

    public void a(Context context) {
        this.context = context;
    }
}
