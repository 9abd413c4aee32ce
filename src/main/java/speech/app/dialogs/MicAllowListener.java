package speech.app.dialogs;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.obmelix.obmelix2.MainActivity;

public class MicAllowListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MicAllowListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Asks for the microphone with the same request code as the direct request.
        ActivityCompat.requestPermissions(activity, MainActivity.audioPermissions, 1);
    }
}
