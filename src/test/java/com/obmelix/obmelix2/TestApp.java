package com.obmelix.obmelix2;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** What the tests share: starting the app, the drawer, dialogs and the save folder. */
final class TestApp {

    static ActivityController<MainActivity> controller;

    static MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Starts the app on a host with a speech recognition service, set as default or not, and the microphone. */
    static MainActivity startWithSpeech(boolean asDefault) {
        hostSpeech(asDefault);
        return start();
    }

    /** The phone's part: a speech recognition service, set as default or not, and the microphone. */
    static void hostSpeech(boolean asDefault) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("host.speech", "host.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Settings.Secure.putString(app.getContentResolver(), "voice_recognition_service", asDefault ? service.flattenToString() : null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer, picks the item, and checks that the drawer closed. */
    static void pick(MainActivity activity, int itemId) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence title() {
        return shadowOf(dialog()).getTitle();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String text(MainActivity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static File file(MainActivity activity, String name) {
        return new File(activity.saveDirPath, name);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
