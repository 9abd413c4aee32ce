/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package app.language;

import android.content.DialogInterface;

import com.obmelix.obmelix2.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(MainActivity activity) { }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
