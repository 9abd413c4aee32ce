/*
 * Opens the activity's file chooser when a dialog button is pressed, without saving the current
 * file first.
 */
package app.language;

import android.content.DialogInterface;

import com.obmelix.obmelix2.MainActivity;

public class ReloadClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showFileChooser();
    }
}
