/*
 * Renders the decor view of the start screen into an ARGB_8888 bitmap with native graphics, so the
 * PNG shows real drawing rather than Robolectric's legacy graphics shadows. It asserts nothing and
 * only writes the file.
 */
package com.white.developer.photoStudio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, under Robolectric, and saves its screen after the
 * loading overlay as target/start-screen.png (run: mvn -B test -Dtest=StartScreenshot).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshot {
    @Test
    public void saveStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BeginActivity activity = Robolectric.buildActivity(BeginActivity.class, launcher).setup().get();
        // Forty seconds of looper time matches the point where StartScreenTest finds the overlay
        // gone (10 s plus 30 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view's layout: 720 by 1280 pixels for 360dp by 640dp at xhdpi's
        // factor of 2, if the window fills the display.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does in a Maven build.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
