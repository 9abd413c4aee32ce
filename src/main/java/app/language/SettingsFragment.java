/*
 * Preference screen that builds its settings from the layout_settings XML resource when the
 * fragment is created.
 */
package app.language;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.obmelix.obmelix2.R;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        addPreferencesFromResource(R.xml.layout_settings);
    }
}
