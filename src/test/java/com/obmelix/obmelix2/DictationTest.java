/*
 * Tests dictation through Robolectric's shadow speech recognizer. Each test starts MainActivity
 * through TestApp, with or without a host recognition service, and then triggers recognizer
 * callbacks by hand. After each callback it checks the editor text, the word counter, the music
 * volume, the speak button's tint, toasts and permission dialogs. speak clicks the button and
 * drains the main looper, so work posted by the click has run before any assertion. recognizer
 * always returns the newest recognizer created, so callbacks reach whichever instance the activity
 * is using at that moment.
 */
package com.obmelix.obmelix2;

import static com.obmelix.obmelix2.TestApp.dialog;
import static com.obmelix.obmelix2.TestApp.idle;
import static com.obmelix.obmelix2.TestApp.press;
import static com.obmelix.obmelix2.TestApp.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.appcompat.widget.Toolbar;

import app.language.LanguagePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DictationTest {

    /**
     * Results are delivered as a Bundle holding a one-element ArrayList under the given key. This
     * is the shape that SpeechRecognizer.RESULTS_RECOGNITION expects.
     */
    private static Bundle said(String key, String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(key, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    private static void speak(MainActivity activity) {
        activity.findViewById(R.id.speak).performClick();
        idle();
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void dictationInsertsResultsMutesAndUndoes() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Setting the volume to 7 makes both steps visible: the drop to 0 while listening and the
        // return to exactly 7 when listening stops.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        MainActivity activity = TestApp.startWithSpeech(true);
        speak(activity);
        assertEquals("en-US", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The spoken "full stop" becomes an attached ".", and the first letter and the letter
        // after the stop are capitalised. A leading space is added, giving " Hello. How are you".
        // The counter then counts four words: "Hello.", "How", "are" and "you".
        recognizer().triggerOnResults(said(SpeechRecognizer.RESULTS_RECOGNITION, "hello full stop how are you"));
        assertEquals(" Hello. How are you", activity.textEditor.getText().toString());
        assertEquals("4", TestApp.text(activity, R.id.word_counter));

        idle();
        // A partial result only appears as a toast with " .." appended. The editor is not changed
        // yet.
        recognizer().triggerOnPartialResults(said(SpeechRecognizer.RESULTS_RECOGNITION, "fine thanks"));
        assertEquals("fine thanks ..", ShadowToast.getTextOfLatestToast());
        // Pressing speak a second time stops listening. The pending partial text "fine thanks" is
        // committed, and the volume goes back to 7.
        speak(activity);
        assertEquals(" Hello. How are you fine thanks", activity.textEditor.getText().toString());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Each undo removes one inserted piece, newest first: first " fine thanks", then the first
        // result, which leaves the editor empty.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(" Hello. How are you", activity.textEditor.getText().toString());
        activity.findViewById(R.id.undo).performClick();
        assertEquals("", activity.textEditor.getText().toString());
    }

    @Test
    public void resultsAfterASentenceEndAreCapitalisedAndPunctuationAttached() {
        MainActivity activity = TestApp.startWithSpeech(true);
        activity.textEditor.setText("It works.");
        // Position 9 is the end of "It works.", so the next result follows a sentence end and
        // starts with a capital letter.
        activity.textEditor.setSelection(9);
        speak(activity);
        // The spoken "comma" and "question mark" become "," and "?", attached to the preceding
        // word, which gives " Good, really?".
        recognizer().triggerOnResults(said(SpeechRecognizer.RESULTS_RECOGNITION, "good comma really question mark"));
        assertEquals("It works. Good, really?", activity.textEditor.getText().toString());
        // A second result arriving before 100 ms have passed is ignored. Once the looper has
        // advanced 100 ms, the next result is accepted, and its "!" attaches straight after "?".
        recognizer().triggerOnResults(said(SpeechRecognizer.RESULTS_RECOGNITION, "a repeat within 100 ms"));
        assertEquals("It works. Good, really?", activity.textEditor.getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        recognizer().triggerOnResults(said(SpeechRecognizer.RESULTS_RECOGNITION, "exclamation point"));
        assertEquals("It works. Good, really?!", activity.textEditor.getText().toString());
    }

    @Test
    public void errorsAndSilenceRestartOrResetListening() {
        MainActivity activity = TestApp.startWithSpeech(true);
        speak(activity);
        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Each error is triggered after destroy() has been called. The shadow must then report the
        // recognizer as not destroyed, which is how the test checks that listening restarted after
        // NO_MATCH and after CLIENT.
        for (int error : new int[] {SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_CLIENT}) {
            speech.destroy();
            recognizer().triggerOnError(error);
            assertFalse(shadowOf(speech).isDestroyed());
        }
        speech.destroy();
        // Applies the same check to silence: ready-for-speech followed by five seconds with no
        // result must also restart listening.
        recognizer().triggerOnReadyForSpeech(new Bundle());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(speech).isDestroyed());

        // An RMS level of 3 tints the button 0xffff4400. A server error resets the tint to
        // 0xff757575 and shows a connectivity toast.
        recognizer().triggerOnRmsChanged(3f);
        assertEquals(0xffff4400, activity.findViewById(R.id.speak).getBackgroundTintList().getDefaultColor());
        recognizer().triggerOnError(SpeechRecognizer.ERROR_SERVER);
        assertEquals(0xff757575, activity.findViewById(R.id.speak).getBackgroundTintList().getDefaultColor());
        assertEquals("SERVER ERROR. Please check your internet connection", ShadowToast.getTextOfLatestToast());
        recognizer().triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        assertEquals("The speech recognition service is busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutADefaultServiceOrRecognitionNothingListens() {
        // TestApp.start sets up no recognition service. The editor hint and the toast report that
        // dictation is unavailable, and pressing speak creates no recognizer at all.
        MainActivity activity = TestApp.start();
        assertEquals("Speech recognition is not available on this device. You can still type your notes.",
                activity.textEditor.getHint().toString());
        assertEquals("Speech recognition is not available", ShadowToast.getTextOfLatestToast());
        speak(activity);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void withoutADefaultServiceTheButtonOnlyAsksForOne() {
        // A service is installed but is not the default. The hint asks the user to pick one, and
        // pressing speak only shows a toast without starting recognition.
        MainActivity activity = TestApp.startWithSpeech(false);
        assertEquals(activity.getString(R.string.SelectDefaultSpeechMore), activity.textEditor.getHint().toString());
        speak(activity);
        assertEquals("Select a default speech recognition service", ShadowToast.getTextOfLatestToast());
        assertNull(recognizer().getLastRecognizerIntent());
    }

    @Test
    public void microphoneRationaleYesAsksNoExplains() {
        MainActivity activity = TestApp.startWithSpeech(true);
        // Together, the rationale flag and the denied permission make speak show the explanation
        // dialog instead of a direct request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        speak(activity);
        assertEquals("Microphone permission", title());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Dictation needs the microphone permission", ShadowToast.getTextOfLatestToast());
        speak(activity); // stops listening
        // The second press starts listening again and shows the dialog again. Its positive button
        // requests RECORD_AUDIO on its own with request code 1.
        speak(activity);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }

    @Test
    public void chosenLanguageIsSavedShownAndUsedAtOnce() {
        MainActivity activity = TestApp.startWithSpeech(true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(activity).clickMenuItem(R.id.action_lang_change);
        idle();
        // Confirming the language dialog without choosing a row keeps en-US as the toolbar title.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("en-US", toolbar.getMenu().findItem(R.id.action_lang_change).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_lang_change);
        idle();
        LanguagePickerDialog picker = (LanguagePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_lang");
        // The German row is found by its label rather than by a fixed index, so the test does not
        // depend on the order of the list.
        int row = Arrays.asList(picker.languageLabels).indexOf("Deutsch, Deutschland");
        shadowOf(dialog()).clickOnItem(row);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("de-DE", toolbar.getMenu().findItem(R.id.action_lang_change).getTitle().toString());
        // Only the country part "DE" is checked in the "Settings" preferences, yet the next
        // recognizer intent carries the full tag "de-DE".
        assertEquals("DE", activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("Speech_language_country", null));
        speak(activity);
        assertEquals("de-DE", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // The first activity is destroyed and a new one is started. The new one still uses de-DE,
        // so the choice is read back from preferences.
        TestApp.controller.pause().stop().destroy();
        assertEquals("de-DE", TestApp.startWithSpeech(true).speechIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
