package org.pritenia.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritenia.demo.Activity.LoadingActivity;
import org.pritenia.stub.was.WasServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not part of the test run: starts the app from its launcher as a user
 * does, against the web server's stand-in, prints each screen it reaches and saves the last one as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Screens.install();
        Activity screen = Screens.open(LoadingActivity.class, null);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        screen = Screens.follow(screen, 10000, s -> System.out.println("screen: " + s.getClass().getSimpleName()));
        View view = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
        WasServer.stop();
    }
}
