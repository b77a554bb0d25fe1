/*
 * Boots the program under Robolectric and reports what ends up on screen, as a manual tool rather
 * than an assertion test. The start method installs Host, launches the chosen screen and idles the
 * main looper. It then walks every root window that WindowManagerGlobal holds, which includes
 * floating overlays, and prints a flat listing with print. Windows that have a size are also drawn
 * into bitmaps and saved as PNG files.
 */
package com.sina.weibomonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.weibomonitor.floating.AbstractMVCActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in Robolectric, its host here: the host's part (Host), then the launcher
 * screen, MainPageActivity or, with -Dlaunch=AbstractMVCActivity, the overlay's. After the main
 * looper has run -Dseconds (5) it prints the texts of every window on screen and writes a PNG of
 * each to target/screens. It clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.install(application);
        Class<? extends Activity> screen = "AbstractMVCActivity".equals(System.getProperty("launch"))
                ? AbstractMVCActivity.class : MainPageActivity.class;
        Robolectric.buildActivity(screen).setup();
        // Long.getLong falls back to 5 when the property is missing or isn't a number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));

        File folder = new File("target/screens");
        folder.mkdirs();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            System.out.println("== window " + i + ": " + root.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight());
            print(root, "  ");
            // Creating a bitmap with zero width or height throws, so windows that were never laid
            // out are listed but not drawn.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(folder, "window" + i + ".png");
                // try-with-resources closes the file even if compressing fails.
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  -> " + png.getPath());
            }
        }
    }

    /**
     * Walks the view tree depth first and skips invisible views along with their whole subtree. A
     * non-empty text is printed as is, and a progress bar as progress/max, for example 42 of 100
     * prints "42/100". The indent is never increased, so the output is a flat list.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println(indent + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
