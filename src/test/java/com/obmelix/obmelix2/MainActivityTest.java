/*
 * Checks the first screen: the toolbar shows the en-US language, the file name is freshly
 * generated, and the word counter is 0.
 */
package com.obmelix.obmelix2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLanguageNewFileAndZeroWords() {
        MainActivity activity = TestApp.start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("en-US", toolbar.getMenu().findItem(R.id.action_lang_change).getTitle().toString());
        String fileName = TestApp.text(activity, R.id.file_name);
        // The generated name is "Speech_" followed by eight digits, an underscore, six digits and
        // ".txt".
        assertTrue(fileName, fileName.matches("Speech_\\d{8}_\\d{6}\\.txt"));
        assertEquals("0", TestApp.text(activity, R.id.word_counter));
    }
}
