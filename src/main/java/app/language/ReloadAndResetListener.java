/*
 * Saves the activity's current file first and then opens the file chooser, so the file is stored
 * before another is picked.
 */
package app.language;

import android.content.DialogInterface;

import com.obmelix.obmelix2.MainActivity;

public class ReloadAndResetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ReloadAndResetListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveFile();
        activity.showFileChooser();
    }
}
