package com.obmelix.obmelix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLanguageNewFileAndZeroWords() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("en-US", toolbar.getMenu().findItem(R.id.action_lang_change).getTitle().toString());
        String fileName = ((TextView) activity.findViewById(R.id.file_name)).getText().toString();
        assertTrue(fileName, fileName.matches("Speech_\\d{8}_\\d{6}\\.txt"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.word_counter)).getText().toString());
    }
}
