/*
 * Starts MainActivity on a prepared speech host, renders its window to a PNG file and prints the
 * visible texts. hostSpeech has to run before the activity is set up, because the speech service
 * and microphone grant must already exist when the activity is created. The main looper is then
 * drained so that startup work posted there has run before the window is drawn. The view tree is
 * printed depth first, followed by the latest toast.
 */
package com.obmelix.obmelix2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts MainActivity in Robolectric, its host here, draws the screen to target/screen.png and
 * prints the texts that it shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This prepares the host before setupActivity, so that startup sees a default recognition
        // service and a granted RECORD_AUDIO permission.
        TestApp.hostSpeech(true); // the phone's part: a default speech recognition service and the microphone
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the tasks that startup posted, such as toasts and layout passes, so that the bitmap
        // and the printed texts show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/screen.png; texts shown:");
        printTexts(screen);
        System.out.println("  last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // When a text view's text is empty, its hint is printed instead. A null hint prints as
            // "(hint) null" through string concatenation.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
