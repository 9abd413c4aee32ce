package app.language;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts SettingsFragment; MainActivity applies the values in onResume.
 */
public class SettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
