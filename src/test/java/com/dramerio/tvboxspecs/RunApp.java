/*
 * Runs the app end to end under Robolectric. It resolves the launcher activity from the package
 * manager, advances the main looper until the splash starts its successor, builds that activity
 * from the captured intent, and then clicks each sidebar row in turn. After each click it waits
 * for background readings, prints the header texts and the visible fragment's views through print,
 * and draws the whole window into a PNG. Drawing real pixels relies on the NATIVE graphics mode
 * set on the class.
 */
package com.dramerio.tvboxspecs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric, the host here, on a TV-sized screen: the launcher intent opens
 * the splash, the splash hands over to MainActivity, and every tab is opened through its sidebar
 * row. Prints each tab's title and rows and writes a PNG of it to target/screens/.
 * Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The splash class isn't named here; it comes from the launch intent, so the test follows
        // whichever activity the manifest declares as launcher.
        AppCompatActivity splash = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class), launch)
                .setup().get();
        System.out.println("Splash: " + text(splash, R.id.splash_version) + "  \"" + text(splash, R.id.splash_quote_text) + "\"");

        Intent next = null;
        // The handover happens on the paused main looper. Each pass sleeps briefly in real time,
        // moves the looper 50 ms forward and checks whether startActivity was called. The loop
        // keeps going until the splash starts something.
        while (next == null) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());

        // Robolectric doesn't launch started activities by itself, so the captured intent is used
        // to build and set up the next one here.
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class), next)
                .setup().get();
        File screens = new File("target/screens");
        screens.mkdirs();
        LinearLayout nav = main.findViewById(R.id.sidebar_nav);
        // Row i of the sidebar is tab i, so the screenshots are numbered in sidebar order.
        for (int i = 0; i < nav.getChildCount(); i++) {
            nav.getChildAt(i).performClick();
            // Gives background readings (RAM type, audio passthrough) time to post their results.
            Thread.sleep(300);
            // Idling runs the updates the worker threads posted on the main looper; without it,
            // rows such as RAM Type would still show their placeholders.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            String title = text(main, R.id.tv_tab_title);
            System.out.println("\n===== " + title + " — " + text(main, R.id.tv_tab_subtitle)
                    + "   [" + text(main, R.id.tv_device_chip) + "]");
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) print(f.getView());
            }
            View root = main.getWindow().getDecorView();
            // The image takes the decor view's laid-out size, which is the TV-sized window set by
            // @Config.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // The first row, titled System, becomes 01-System.png; the title goes into the file
            // name unchanged.
            try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", i + 1, title)))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("\nScreens written to " + screens.getAbsolutePath());
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Prints the visible texts in order; a label/value row goes on one line. */
    private static void print(View v) {
        // Views that aren't VISIBLE are skipped together with their whole subtree.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        TextView label = v.findViewById(R.id.spec_label);
        TextView value = v.findViewById(R.id.spec_value);
        // findViewById also searches descendants, so the parent check makes only the row itself
        // print as a pair. Without it, the first container above a row would print that one row
        // and never recurse into its other children.
        if (label != null && label.getParent() == v) {
            System.out.println("  " + label.getText() + "  :  " + value.getText());
        } else if (v instanceof TextView) {
            // Section headers get a "-- " prefix, and other loose texts are indented.
            System.out.println(v.getId() == R.id.section_title ? "-- " + ((TextView) v).getText() : "  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
