/*
 * Grid tap handler for the setting screen. The last cell opens an image chooser, adding an entry
 * for the launcher's wallpaper picker when checkSystemHasGOWallpaper returns true, and the result
 * comes back to the activity under request code 1001. Any other cell adds its wallpaper to the
 * selection as a scaled thumbnail card plus an adapter item, unless the selection is full.
 */
package com.go.multiplewallpaper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
    
    final MultipleWallpaperSettingActivity activity;
    WallpaperItemClickListener(MultipleWallpaperSettingActivity activity) {
        this.activity = activity;
    }
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
        // The last adapter position is treated as the picker cell, so it never reaches the
        // WallpaperImage cast below.
        if (index == activity.allAdapter.getCount() - 1) {
            Intent pickWallpaper = new Intent(Intent.ACTION_GET_CONTENT);
            pickWallpaper.setType("image/*");
            try {
                Intent wrapperIntent = Intent.createChooser(pickWallpaper, null);
                boolean has = activity.checkSystemHasGOWallpaper(activity);
                if (has) {
                    // The labeled entry is added to the chooser through EXTRA_INITIAL_INTENTS and
                    // carries ismultiwallpaper set to true.
                    LabeledIntent intent = new LabeledIntent(activity.getDragContext()
                            .getPackageName(), R.string.golauncherex_wallpaper, 0);
                    intent
                            .setClassName("com.sytadex.go.launcherex",
                                    "com.jiubang.ggheart.apps.desks.golauncherwallpaper.ChooseWallpaper");
                    intent.putExtra("ismultiwallpaper", true);
                    wrapperIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                        intent
                    });
                }
                activity.startActivityForResult(wrapperIntent, 1001);
                return;
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            }
            return;
        } else {
            int maximumNumber = activity.wallpaperData.getLimit();
            // Limits outside 1 to 9 fall back to 9; for example, a limit of 0 or 12 allows nine
            // selections.
            if (maximumNumber < 1 || maximumNumber > 9) {
                maximumNumber = 9;
            }
            String errorTip = activity.resources.getString(R.string.wallpaper_fulled);
            
            if (activity.selectedAdapter.getItems().size() >= maximumNumber) {
                Toast.makeText(activity, errorTip, Toast.LENGTH_SHORT).show();
            } else {
                // The thumbnail is 2 pixels smaller than the card on each axis; a 100 by 80 card
                // gets a 98 by 78 bitmap.
                int width = activity.selectedPicFrame.getCardWidth() - 2;
                int height = activity.selectedPicFrame.getCardHeight() - 2;
                WallpaperImage wallpaperImage = (WallpaperImage) activity.allAdapter.getItems().get(index);
                Bitmap bitmap = wallpaperImage.getScaledBitmap(0, width, height);
                activity.selectedPicFrame.addCard(index, bitmap);
                activity.selectedAdapter.addItem(wallpaperImage);
            }
        }
    }
}
