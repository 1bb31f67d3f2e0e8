/*
 * Shows a prompt about the launcher package and counts its showings in this activity's private
 * preferences. onCreate loads the count and the opt-out flag, finishes at once when the user opted
 * out, and otherwise wires the buttons before storing the incremented count. The three listener
 * classes share this activity. The checkbox listener sets notShowAgain, and the OK and cancel
 * listeners call saveNotShowAgain before finish. So the opt-out is persisted only when a button is
 * pressed.
 */
package com.go.multiplewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.go.multiplewallpaper.util.LauncherInstallHelper;

public class DialogActivity extends Activity {

    /**
     * Number of earlier showings, loaded in onCreate. setupButtons reads it before the increment,
     * so the first showing sees 0.
     */
    private int showCount = 0;
    /**
     * Package-private so DialogCheckBoxListener can set it; it holds the checkbox state until
     * saveNotShowAgain writes it.
     */
    boolean notShowAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        showCount = prefs.getInt("dialog_show_count", 0);
        notShowAgain = prefs.getBoolean("not_show_again", false);
        // Once the user opted out, a later check shows no prompt.
        if (notShowAgain) {
            finish();
            return;
        }
        setupButtons();

        // The increment follows setupButtons, so the checkbox first appears on the fourth showing.
        // Stored counts 0, 1 and 2 give no checkbox, and 3 shows it.
        showCount++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("dialog_show_count", showCount);
        editor.commit();
    }

    private void setupButtons() {
        Button okBtn = (Button) findViewById(R.id.dialog_activity_ok);
        // When the launcher is installed, the message and OK label change to the switch texts. The
        // OK listener then launches it instead of opening the download.
        boolean hasGoLauncher = LauncherInstallHelper.isInstalled(this, "com.sytadex.go.launcherex");
        if (hasGoLauncher) {
            TextView msgTextView = (TextView) findViewById(R.id.dialog_activity_msg);
            msgTextView.setText(R.string.activity_dialog_msg_switch);
            okBtn.setText(R.string.activity_dialog_btn_switch);
        }
        okBtn.setOnClickListener(new DialogOkListener(this, hasGoLauncher));

        Button cancelBtn = (Button) findViewById(R.id.dialog_activity_cancel);
        cancelBtn.setOnClickListener(new DialogCancelListener(this));

        if (showCount >= 3) {
            CheckBox checkBox = (CheckBox) findViewById(R.id.dialog_activity_checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new DialogCheckBoxListener(this));
        }
    }

    /**
     * Writes notShowAgain whether it is true or false, to the same per-activity preferences
     * onCreate reads. Both button listeners call it just before finish.
     */
    final void saveNotShowAgain() {
        SharedPreferences.Editor editor = getPreferences(
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("not_show_again", notShowAgain);
        editor.commit();
    }
}
