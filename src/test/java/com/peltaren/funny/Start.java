/*
 * Renders the home screen under Robolectric into target/start.png. main runs the start test
 * through JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise. The
 * test starts the app and sizes a bitmap to the window's decor view. It then waits until the tone
 * list has a row, draws the whole window into the bitmap and writes it out as a PNG.
 */
package com.peltaren.funny;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its host (not a test; `mvn test-compile exec:exec@start` runs it): the
 * home screen, once the loading cover lifts, saved to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "started: target/start.png" : "start failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        startApp();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing before this would capture the screen before any tone row exists.
        idleUntil(() -> ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rTones_recyclerView)).getChildCount() > 0);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
