/*
 * Tests the editor features of MainActivity on a plain host: sharing, copying, the keyboard
 * toggle, the word counter and renaming. It also covers how text and cursor survive pause and
 * resume, autosave, the double back press and crash rescue. All the tests go through
 * TestApp.start, which keeps the current ActivityController in a static field that later lifecycle
 * calls reuse. Files are read back from the activity's save folder through TestApp.file and
 * TestApp.read, which decodes them as UTF-8.
 */
package com.obmelix.obmelix2;

import static com.obmelix.obmelix2.TestApp.file;
import static com.obmelix.obmelix2.TestApp.press;
import static com.obmelix.obmelix2.TestApp.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Test
    public void sendSharesTheTextThroughAChooser() {
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("share me");
        // Send wraps an ACTION_SEND intent inside a chooser. The inner intent is read back from
        // EXTRA_INTENT.
        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("share me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyKeyboardAndWordCounter() {
        MainActivity activity = TestApp.start();
        // The counter splits on runs of whitespace, so "  one two\n three " counts 3 words and a
        // single space counts 0. The copy keeps the text exactly, spaces included.
        activity.textEditor.setText("  one two\n three ");
        assertEquals("3", TestApp.text(activity, R.id.word_counter));
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("  one two\n three ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.findViewById(R.id.keyboard).performClick();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        activity.findViewById(R.id.keyboard).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        activity.textEditor.setText(" ");
        assertEquals("0", TestApp.text(activity, R.id.word_counter));
    }

    /**
     * Clicks the file name, types into the rename field of the dialog that opens, and confirms
     * with the positive button.
     */
    private static void rename(MainActivity activity, String name) {
        activity.findViewById(R.id.file_name).performClick();
        activity.renameField.setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void renameFiltersRefusesAndRenamesOnScreenOrOnDisk() throws Exception {
        MainActivity activity = TestApp.start();
        // A name containing a dot is refused with the empty-name toast. Letters, digits,
        // underscores, hyphens and spaces pass through the field unchanged.
        rename(activity, "bad.name");
        assertEquals("The file name cannot be empty", ShadowToast.getTextOfLatestToast());
        activity.renameField.setText("ok_name-1 x");
        assertEquals("ok_name-1 x", activity.renameField.getText().toString());

        // Nothing has been saved yet, so renaming only changes the displayed name, with ".txt"
        // added, and no file is created.
        rename(activity, "draft");
        assertEquals("draft.txt", TestApp.text(activity, R.id.file_name));
        assertFalse(file(activity, "draft.txt").exists());

        activity.textEditor.setText("kept");
        activity.saveFile();
        Files.write(file(activity, "taken.txt").toPath(), new byte[0]);
        // Renaming onto an existing file is refused, and fileName keeps its previous value.
        rename(activity, "taken");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("draft.txt", activity.fileName);

        // Once the file exists on disk, renaming moves it: the old file disappears and its content
        // is kept under the new name.
        rename(activity, "final");
        assertFalse(file(activity, "draft.txt").exists());
        assertEquals("kept", read(file(activity, "final.txt")));
        assertEquals("final.txt", TestApp.text(activity, R.id.file_name));
    }

    @Test
    public void pauseAndResumeKeepTextAndCursor() {
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("typed before a pause");
        activity.textEditor.setSelection(5);
        // A pause followed by a resume restores both the text and the cursor position.
        TestApp.controller.pause().resume();
        assertEquals("typed before a pause", activity.textEditor.getText().toString());
        assertEquals(5, activity.textEditor.getSelectionStart());

        // a second window of the app pauses last, with a shorter text
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        other.get().textEditor.setText("tiny");
        // The original window pauses first and the other window pauses last. On resume, the
        // original shows the other window's "tiny", with the cursor at its end, 4, rather than the
        // old position 5.
        TestApp.controller.pause();
        other.pause();
        TestApp.controller.resume();
        assertEquals("tiny", activity.textEditor.getText().toString());
        assertEquals(4, activity.textEditor.getSelectionStart());
    }

    @Test
    public void autosaveOnPauseAndReopenLastFileWithoutStartupNote() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(TestApp.start()).edit()
                .putBoolean("key_pref_autosave", true).putBoolean("key_pref_startupnote", false).commit();
        // Restarting the lifecycle applies the newly written preferences: autosave is on and the
        // startup note is off.
        TestApp.controller.pause().resume();
        MainActivity activity = TestApp.controller.get();
        activity.textEditor.setText("line\nsaved on pause");
        TestApp.controller.pause();
        File saved = file(activity, activity.fileName);
        // The save writes "\r\n" in place of each "\n".
        assertEquals("line\r\nsaved on pause", read(saved));
        TestApp.controller.stop().destroy();

        MainActivity next = TestApp.start();
        assertEquals(saved.getName(), TestApp.text(next, R.id.file_name));
        // The new activity reopens the last file instead of a new one. Loading ends every line
        // with "\n", including the last.
        assertEquals("line\nsaved on pause\n", next.textEditor.getText().toString());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithin2s() {
        MainActivity activity = TestApp.start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        int toasts = ShadowToast.shownToastCount();
        // While the drawer is open, back only closes it and shows no toast. A second of looper
        // time plus computeScroll completes the closing slide.
        activity.onBackPressed();
        assertEquals(toasts, ShadowToast.shownToastCount());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        TestApp.idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s is past the exit window, so the next back counts as a new first press. Only an
        // immediate second press kills the process.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void uncaughtExceptionSavesTheTextThenHandsTheCrashOn() throws Exception {
        ArrayList<Throwable> handedOn = new ArrayList<>();
        // The default handler is replaced before the activity starts, so the activity's handler
        // can save the text and then hand each crash on to this list.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        MainActivity activity = TestApp.start();
        activity.textEditor.setText("rescued");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
        assertEquals("rescued", read(file(activity, activity.fileName)));

        activity.textEditor.setText("rescued from a worker");
        Thread worker = new Thread(() -> {
            throw new IllegalStateException();
        });
        worker.start();
        // The main looper is drained between short joins, so work that the crash handler posts to
        // the main thread can run while the worker is dying.
        while (worker.isAlive()) {
            TestApp.idle();
            worker.join(10);
        }
        assertEquals("rescued from a worker", read(file(activity, activity.fileName)));
        // Two crashes were handed on: the one raised on the main thread and the one from the
        // worker.
        assertEquals(2, handedOn.size());
    }
}
