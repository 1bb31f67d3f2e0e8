/*
 * A GridView subclass that only forwards the three standard constructors, so it behaves as a plain
 * GridView.
 */
package com.go.multiplewallpaper.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ForbidScrollGridView extends GridView {

 public ForbidScrollGridView(Context context) {
  super(context);
 }
 
 public ForbidScrollGridView(Context context, AttributeSet attrs) {
  super(context, attrs);
 }
 
 public ForbidScrollGridView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
 }

}
