/*
 * Click listener tied to one screen indicator; a click only reads that indicator's listener field.
 */
package com.sytadex.go.launcherex.gowidget.guide.indicator;

import android.view.View;

class ScreenIndicatorClickListener implements View.OnClickListener {
    
    final ScreenIndicator indicator;
    
    ScreenIndicatorClickListener(ScreenIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onClick(View v) {
        if (indicator.listener != null) {
        }
    }

}
