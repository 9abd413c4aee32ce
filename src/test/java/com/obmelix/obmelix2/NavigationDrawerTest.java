/*
 * Tests the navigation drawer items of MainActivity: new, open, save, delete, dictionary,
 * settings, help and rate. pick opens the drawer, fires the item, advances the looper and asserts
 * that the drawer closed. dialog, title and press always act on the latest AlertDialog. Unsaved
 * changes are judged against the activity's savedText, which decides whether new and open ask to
 * save first. Saved files are checked on disk under the activity's save folder.
 */
package com.obmelix.obmelix2;

import static com.obmelix.obmelix2.TestApp.dialog;
import static com.obmelix.obmelix2.TestApp.file;
import static com.obmelix.obmelix2.TestApp.pick;
import static com.obmelix.obmelix2.TestApp.press;
import static com.obmelix.obmelix2.TestApp.read;
import static com.obmelix.obmelix2.TestApp.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import app.language.CacheClearingWebViewClient;
import app.language.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void newFileWithUnsavedTextSavesOnYes() throws Exception {
        MainActivity activity = TestApp.start();
        String oldName = activity.fileName;
        activity.textEditor.setText("first note");
        // The editor holds text that is not saved, so "new" first asks whether to save. Yes writes
        // the text under the old name and then clears the editor.
        pick(activity, R.id.nav_new);
        assertEquals("Save the changes first?", title());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("first note", read(file(activity, oldName)));
        assertEquals("", activity.textEditor.getText().toString());
    }

    @Test
    public void newFileWithoutSavingCancelOrNothingUnsaved() {
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("draft");
        pick(activity, R.id.nav_new);
        // Neutral cancels and keeps the draft. Negative discards it and writes nothing, so the
        // save folder is missing or empty.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("draft", activity.textEditor.getText().toString());
        pick(activity, R.id.nav_new);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", activity.textEditor.getText().toString());
        assertFalse(activity.saveDir.exists() && activity.saveDir.list().length > 0);
        AlertDialog asked = dialog();
        activity.fileName = "old.txt";
        // With an empty editor there is nothing unsaved. "new" opens no dialog, since the latest
        // dialog is still the earlier one, and simply assigns a fresh file name.
        pick(activity, R.id.nav_new);
        assertEquals(asked, dialog());
        assertNotEquals("old.txt", activity.fileName);
    }

    @Test
    public void openFileSavesFirstThenLoadsTheChosenFile() {
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("line one\nline two");
        pick(activity, R.id.nav_open);
        // Saving first is what makes a file exist, and that file then fills the "Select a file"
        // list. The editor is cleared before picking row 0 so that the assertion shows the load
        // replacing the text.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Select a file", title());
        activity.textEditor.setText("");
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("line one\nline two\n", activity.textEditor.getText().toString());
        // Loading adds "\n" after every line and stores the result as savedText, so a freshly
        // opened file counts as unchanged.
        assertEquals(activity.textEditor.getText().toString(), activity.savedText);
    }

    @Test
    public void openFileWithNothingUnsavedAndNoFiles() {
        MainActivity activity = TestApp.start();
        // When nothing is unsaved and no file exists, the dialog states this straight away instead
        // of offering to save.
        pick(activity, R.id.nav_open);
        assertEquals("There are no files", title());
    }

    @Test
    public void saveFileWritesTheTextOrRefusesEmptyText() throws Exception {
        MainActivity activity = TestApp.start();
        // An empty editor is refused with a toast. The text "a\nb" is written as "a\r\nb", and the
        // toast names the saved file.
        pick(activity, R.id.nav_save);
        assertEquals("The file is empty", ShadowToast.getTextOfLatestToast());
        activity.textEditor.setText("a\nb");
        pick(activity, R.id.nav_save);
        assertEquals("a\r\nb", read(file(activity, activity.fileName)));
        assertEquals(activity.fileName + " saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteFileAsksThenDeletes() {
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("to delete");
        activity.saveFile();
        File saved = file(activity, activity.fileName);
        pick(activity, R.id.nav_delete);
        assertEquals("Delete " + saved.getName() + "?", shadowOf(dialog()).getMessage().toString());
        // Negative keeps the file. Positive deletes it, shows a toast and clears the editor.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(saved.exists());
        pick(activity, R.id.nav_delete);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());
        assertEquals(saved.getName() + " deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.textEditor.getText().toString());
    }

    @Test
    public void dictionaryAddsAndRemovesPairsUsedByDictation() {
        MainActivity activity = TestApp.start();
        pick(activity, R.id.nav_dictionary);
        // The dictionary starts with four pairs. A pair with an empty replacement is ignored, so
        // the count stays at 4.
        assertEquals(4, shadowOf(dialog()).getAdapter().getCount());
        fill("smiley", "");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, shadowOf(dialog()).getAdapter().getCount());
        fill("smiley", ":)");
        press(AlertDialog.BUTTON_POSITIVE);
        SharedPreferences settings = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Words and keys are kept as two parallel lists joined with "<sep>" in the "Settings"
        // preferences. The new pair is appended at the end of both.
        assertEquals("Full stop<sep>Comma<sep>Exclamation point<sep>Question mark<sep>smiley",
                settings.getString("Stored_Words", null));
        assertEquals(".<sep>,<sep>!<sep>?<sep>:)", settings.getString("Stored_Keys", null));
        assertEquals(5, shadowOf(dialog()).getAdapter().getCount());
        // Tapping row 0 removes the first pair, "Full stop" to ".", from both lists.
        shadowOf(dialog()).clickOnItem(0);
        TestApp.idle();
        assertEquals(",<sep>!<sep>?<sep>:)", settings.getString("Stored_Keys", null));
        // Once its pair is gone, "full stop" stays as spoken. "smiley" becomes ":)", attached to
        // the previous word with no space.
        assertEquals("hello full stop:)", activity.replaceSpokenKeywords("hello full stop smiley"));
    }

    private static void fill(String word, String replacement) {
        // The dialog's custom view is a LinearLayout holding the word field at index 0 and the
        // replacement field at index 1.
        LinearLayout fields = (LinearLayout) shadowOf(dialog()).getView();
        ((EditText) fields.getChildAt(0)).setText(word);
        ((EditText) fields.getChildAt(1)).setText(replacement);
    }

    @Test
    public void settingsScreenChangesApplyOnResume() {
        MainActivity activity = TestApp.start();
        pick(activity, R.id.nav_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen is built from the very intent that the drawer started, and its
        // preferences are edited through the fragment.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference("key_pref_fontsize").getSharedPreferences().edit()
                .putString("key_pref_fontsize", "24").putBoolean("key_pref_autosave", true).commit();
        // Pause and resume make the activity read the changed settings. It applies font size 24
        // and sets the static autoSaveEnabled flag.
        TestApp.controller.pause().resume();
        assertEquals(24f, activity.textEditor.getTextSize(), 0.01f);
        assertTrue(MainActivity.autoSaveEnabled);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_pref_autosave", false));
    }

    @Test
    public void helpShowsTheShippedPageInACacheClearingWebView() throws Exception {
        MainActivity activity = TestApp.start();
        pick(activity, R.id.nav_help);
        // The help dialog's view is a WebView whose client is a CacheClearingWebViewClient and
        // which loads help.html from the assets. Opening that asset afterwards shows that it is
        // packaged with the app.
        WebView help = (WebView) shadowOf(dialog()).getView();
        assertTrue(shadowOf(help).getWebViewClient() instanceof CacheClearingWebViewClient);
        assertEquals("file:///android_asset/help.html", shadowOf(help).getLastLoadedUrl());
        activity.getAssets().open("help.html").close();
    }

    @Test
    public void rateOpensTheStoreOrFallsBackToTheWebPage() {
        MainActivity activity = TestApp.start();
        // The first press starts the market URI. At that point activities are not checked against
        // resolvers.
        pick(activity, R.id.nav_rate);
        assertEquals(Uri.parse("market://details?id=com.obmelix.obmelix2"),
                shadowOf(activity).getNextStartedActivity().getData());
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.obmelix.obmelix2");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // Once activities are checked, the market intent has no handler, and rate falls back to
        // the web page, for which a browser is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        pick(activity, R.id.nav_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        // The failed market attempt started nothing, so exactly one activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
