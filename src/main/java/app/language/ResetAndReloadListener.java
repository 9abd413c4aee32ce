/*
 * Saves the activity's current file and then has the activity create a new file, in that order, on
 * a dialog button press.
 */
package app.language;

import android.content.DialogInterface;

import com.obmelix.obmelix2.MainActivity;

public class ResetAndReloadListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetAndReloadListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveFile();
        activity.createNewFile();
    }
}
