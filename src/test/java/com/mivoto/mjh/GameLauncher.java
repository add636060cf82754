/*
 * Runs as a program through main, which hands this class to JUnit so Robolectric can supply the
 * device, and also as a test in its own right. The start test waits about a second for the SDK's
 * dialog and walks its views to print the shown texts. It then draws the decor view into a bitmap
 * written out as a PNG.
 */
package com.mivoto.mjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.free.account.testing.Passport;
import com.mellario.passport.PassportServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the game's Activity under Robolectric, with the passport stand-in on loopback. Prints
 * the texts of the page the SDK's dialog shows and saves a picture of it as target/start.png.
 * Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit code is 0 only when the test passed, so the command's status shows the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PassportServer server = Passport.start();
        System.out.println("passport stand-in on 127.0.0.1:" + server.getPort());
        Robolectric.buildActivity(GameActivity.class).setup();
        // A fixed twenty rounds of idle and a 50 ms sleep, about one second with no condition
        // checked, for the dialog to open and its first page to load.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog.getWindow().getDecorView();
        System.out.println("the SDK's dialog shows:");
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled dark grey first so that transparent parts of the window show in the PNG as grey.
        picture.eraseColor(0xFF404040);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses, so a blank field shows as "(hint
            // text)"; a field with no hint prints "(null)".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
