/*
 * Copies the tip dialog's checkbox state into the activity's needsRefresh, which
 * DoneConfirmClickListener later saves as dont_show_again.
 */
package com.go.multiplewallpaper;

import android.widget.CompoundButton;

class DontShowAgainCheckedListener implements  CompoundButton.OnCheckedChangeListener {
    
    DoneClickListener parent;
    
    DontShowAgainCheckedListener(DoneClickListener doneClickListener) {
        this.parent = doneClickListener;
    }
    
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        parent.activity.needsRefresh = isChecked;
    }
    
}
