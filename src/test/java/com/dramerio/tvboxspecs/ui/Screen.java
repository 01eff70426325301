package com.dramerio.tvboxspecs.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dramerio.tvboxspecs.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test rule: starts MainActivity, opens tabs through its own sidebar rows and reads the rows they
 * show; the activity is destroyed after the test, which stops its live pollers.
 */
public class Screen extends ExternalResource {

    public ActivityController<MainActivity> controller;

    /** Frames run only as the test lets time pass, so the app's timers keep to the test's clock. */
    @Override
    protected void before() {
        ShadowChoreographer.setPaused(true);
    }

    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        frames(controller.get(), 100);
        return controller.get();
    }

    /** Lets ms pass and draws a frame every 16 ms, as the device does; drawing drives the drawer's slide. */
    public static void frames(Activity a, int ms) {
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Clicks the sidebar row of tab index (0 System … 11 About) and returns the tab's view. */
    public View open(int index) {
        if (controller == null) start();
        LinearLayout nav = controller.get().findViewById(R.id.sidebar_nav);
        nav.getChildAt(index).performClick();
        frames(controller.get(), 50);
        return visibleTab().getView();
    }

    public Fragment visibleTab() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
            if (f.isVisible()) return f;
        throw new AssertionError("no tab is visible");
    }

    @Override
    protected void after() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The value TextView of the first label/value row whose label is label. */
    public static TextView row(View root, String label) {
        TextView v = findRow(root, label);
        assertNotNull("no row " + label, v);
        return v;
    }

    private static TextView findRow(View root, String label) {
        List<TextView> all = rows(root, label);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The value TextViews of every row labelled label, in order. */
    public static List<TextView> rows(View v, String label) {
        List<TextView> found = new ArrayList<>();
        TextView l = v.findViewById(R.id.spec_label);
        if (l != null && l.getParent() == v) {
            if (label.contentEquals(l.getText())) found.add(v.findViewById(R.id.spec_value));
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) found.addAll(rows(g.getChildAt(i), label));
        }
        return found;
    }

    public static String value(View root, String label) {
        return row(root, label).getText().toString();
    }

    /**
     * Runs the main looper, a frame at a time, until cond holds; background readings post their
     * results to it (behind any layout pass that a text change asked for).
     */
    public static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
