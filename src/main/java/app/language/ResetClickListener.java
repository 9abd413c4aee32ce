/*
 * Starts a new file in the activity when a dialog button is pressed, without saving the current
 * one first.
 */
package app.language;

import android.content.DialogInterface;

import com.obmelix.obmelix2.MainActivity;

public class ResetClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.createNewFile();
    }
}
