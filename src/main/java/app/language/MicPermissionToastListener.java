/*
 * Shows a long toast with the microphone permission message when a dialog button is pressed, and
 * offers a static helper that ends the app.
 */
package app.language;

import android.content.DialogInterface;
import android.os.Process;
import android.widget.Toast;

import com.obmelix.obmelix2.MainActivity;
import com.obmelix.obmelix2.R;

public class MicPermissionToastListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MicPermissionToastListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, R.string.permMicToast, Toast.LENGTH_LONG).show();
    }

    /**
     * Ends the app's own process; called on the second back press.
     */
    public static void exitApp() {
        // Killing the current pid stops the process at once, without running the usual activity
        // lifecycle callbacks.
        Process.killProcess(Process.myPid());
    }
}
