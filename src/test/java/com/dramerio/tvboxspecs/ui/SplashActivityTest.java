/*
 * Checks the two ways SplashActivity hands over to MainActivity under Robolectric: its own timer,
 * and any key press. With the choreographer paused, animations and delayed posts move only when a
 * test idles the main looper for some time, so the assertions can pin states at fixed points such
 * as 100 ms and 3700 ms. Real sleeps are still needed, because the cache warm-up runs on another
 * thread and only posts its result to the looper. assertOpensMain then polls until a start intent
 * appears.
 */
package com.dramerio.tvboxspecs.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.utils.QuoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Animation frames run only as the test lets time pass. */
    @Before
    public void pauseFrames() {
        // Without this, the glow ring and quote card could finish on their own before the
        // mid-animation checks in the first test.
        ShadowChoreographer.setPaused(true);
    }

    /** Starts the splash and lets its cache-warming thread post that it is done. */
    private SplashActivity startWarmed() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which begins the warm-up
        // thread.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A real sleep, not looper time, because the warm-up runs off the main thread; the test
        // counts on it finishing within 500 ms. idle() then runs the result it posted without
        // moving the clock.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    /** Lets ms pass frame by frame, so animations advance as on a device. */
    private static void pass(int ms) {
        // Each step moves the clock 10 ms, so pass(290) runs 29 steps. A value that is not a
        // multiple of 10 rounds up: pass(5) still moves 10 ms.
        for (int t = 0; t < ms; t += 10) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void assertOpensMain(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        // Polls up to 250 times with 20 ms real sleeps, about 5 s in all; idle() only runs tasks
        // already due and does not advance the clock.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Compares the target class by name, so any other activity started first fails here.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself, not just start MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsVersionAndQuoteThenOpensMainAfterItsTimer() throws Exception {
        SplashActivity splash = startWarmed();
        assertEquals("v1.7.8", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
        String quote = ((TextView) splash.findViewById(R.id.splash_quote_text)).getText().toString();
        // The quote can be any entry of QuoteManager.QUOTES, so the test checks membership rather
        // than one fixed string.
        assertTrue(Arrays.asList(QuoteManager.QUOTES).contains(quote));

        // The entrance animation grows the glow ring from 0.3 to full size over 600 ms.
        View ring = splash.findViewById(R.id.splash_glow_ring);
        // 100 ms into the 600 ms growth the ring has to be strictly between its start and end
        // scale; the exact value depends on the interpolator, so only the range is checked.
        pass(100);
        assertTrue(ring.getScaleX() > 0.3f && ring.getScaleX() < 1f);
        // The quote card waits for its fade (from 700 ms) unseen.
        assertEquals(0f, splash.findViewById(R.id.splash_quote_card).getAlpha(), 0f);
        // 3700 ms in total: both animations have ended but the timer has not fired, which places
        // the timer between 3700 and 3800 ms of looper time.
        pass(3600);
        assertEquals(1f, ring.getScaleX(), 0f);
        assertEquals(1f, splash.findViewById(R.id.splash_quote_card).getAlpha(), 0f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        pass(100);
        assertOpensMain(splash);
    }

    @Test
    public void anyInteractionOpensMainAfter300ms() throws Exception {
        SplashActivity splash = startWarmed();
        // DPAD_CENTER stands for any interaction; no touch or other key is tried.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

        pass(290);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The 10 ms step brings the clock to exactly 300 ms after the key press, which is when the
        // open is due.
        pass(10);
        assertOpensMain(splash);
    }

    @Test
    public void interactionKeepsTheQueuedWarmUpResult() throws Exception {
        // create() runs no looper task, so the warm-up result waits in the queue.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Lets the warm-up thread post its result. Because nothing idles the looper, that result
        // is still queued when the key press arrives.
        Thread.sleep(500);
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // These 300 ms run both the queued warm-up result and the delayed open; MainActivity must
        // still start.
        pass(300);
        assertOpensMain(splash);
    }
}
