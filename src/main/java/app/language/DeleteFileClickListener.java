/*
 * Deletes the activity's current file from its save directory when a dialog button is pressed,
 * then starts a new file and shows a long toast naming the deleted file.
 */
package app.language;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obmelix.obmelix2.MainActivity;
import com.obmelix.obmelix2.R;

import java.io.File;

public class DeleteFileClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DeleteFileClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is read from the activity's saveDirPath and fileName at click time.
        File file = new File(activity.saveDirPath + "/" + activity.fileName);
        file.delete();
        activity.createNewFile();
        // The name comes from the File built before createNewFile, so the toast names the deleted
        // file.
        Toast.makeText(activity.getApplicationContext(), file.getName()
                + " " + activity.getString(R.string.deleted), Toast.LENGTH_LONG).show();
    }
}
