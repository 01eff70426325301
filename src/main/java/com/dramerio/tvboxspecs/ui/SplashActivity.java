/*
 * Shows a full-screen splash with a version label, a random quote and staggered entrance
 * animations, while a background thread calls hardware and display warm-up routines. MainActivity
 * launches only after two flags are both set. timerDone is set by the delayed minTimer runnable,
 * and cacheDone is set back on the main thread once warm-up returns. checkReadyToLaunch runs after
 * each flag is set. A user interaction reschedules minTimer to 300 ms but cannot skip the warm-up
 * wait. Every delayed task goes through one main-looper Handler, which onDestroy clears.
 */
package com.dramerio.tvboxspecs.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.HardwareInfo;
import com.dramerio.tvboxspecs.ui.tabs.DisplayFragment;
import com.dramerio.tvboxspecs.utils.QuoteManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity {

    /**
     * Minimum delay in milliseconds counted from onCreate; the real launch time is the later of
     * this timer and warm-up completion, e.g. 3800 ms if warm-up ends at 2000 ms, or 5000 ms if it
     * ends at 5000 ms.
     */
    private static final int SPLASH_DURATION_MS = 3800;

    /**
     * Shared by the timer, animation start-ups, dot flashes and the warm-up callback, so all of
     * them run on the UI thread and onDestroy can cancel every pending one at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both flags are written only from runnables on the main looper, and launch requires both to
     * be true.
     */
    private final AtomicBoolean timerDone  = new AtomicBoolean(false);
    private final AtomicBoolean cacheDone  = new AtomicBoolean(false);
    /** The minimum timer; a user interaction moves it, and only it. */
    private final Runnable minTimer = () -> {
        timerDone.set(true);
        checkReadyToLaunch();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen — hide status bar and keep the screen on during splash
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash);

        // Populate version string
        try {
            // Any failure here, whether reading package info or a missing view, is swallowed, so
            // the version label keeps its layout text and the splash continues.
            TextView tvVersion = findViewById(R.id.splash_version);
            String versionName = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("v" + versionName);
        } catch (Exception ignored) { }

        // Assign random quote
        TextView tvQuote = findViewById(R.id.splash_quote_text);
        tvQuote.setText(QuoteManager.getRandomQuote());

        // Warm-up starts before the animations and the timer so it overlaps the whole splash.
        startCacheWarming();
        runEntranceAnimation();

        // Minimum splash timer
        handler.postDelayed(minTimer, SPLASH_DURATION_MS);
    }

    /**
     * The eight animators start together in one AnimatorSet but stagger through their start
     * delays: the ring runs 0–600 ms, the logo 200–700 ms, the quote card 700–1400 ms and the dots
     * container 1000–1400 ms.
     */
    private void runEntranceAnimation() {
        View glowRing  = findViewById(R.id.splash_glow_ring);
        View logoTv    = findViewById(R.id.splash_logo_tv);
        View quoteCard = findViewById(R.id.splash_quote_card);
        View dots      = findViewById(R.id.splash_dots);

        // Glow ring: fade in + scale up
        ObjectAnimator ringAlpha = ObjectAnimator.ofFloat(glowRing, "alpha", 0f, 1f);
        ringAlpha.setDuration(600);
        ringAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator ringScale = ObjectAnimator.ofFloat(glowRing, "scaleX", 0.3f, 1f);
        ringScale.setDuration(600);
        ringScale.setInterpolator(new DecelerateInterpolator(2f));
        ObjectAnimator ringScaleY = ObjectAnimator.ofFloat(glowRing, "scaleY", 0.3f, 1f);
        ringScaleY.setDuration(600);
        ringScaleY.setInterpolator(new DecelerateInterpolator(2f));

        // Logo: fade in with slight upward translation
        ObjectAnimator logoAlpha = ObjectAnimator.ofFloat(logoTv, "alpha", 0f, 1f);
        logoAlpha.setDuration(500);
        logoAlpha.setStartDelay(200);
        logoAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator logoTransY = ObjectAnimator.ofFloat(logoTv, "translationY", 20f, 0f);
        logoTransY.setDuration(500);
        logoTransY.setStartDelay(200);
        logoTransY.setInterpolator(new DecelerateInterpolator());

        // Quote card: fade in with upward translation
        ObjectAnimator quoteAlpha = ObjectAnimator.ofFloat(quoteCard, "alpha", 0f, 1f);
        quoteAlpha.setDuration(700);
        quoteAlpha.setStartDelay(700);
        quoteAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator quoteTransY = ObjectAnimator.ofFloat(quoteCard, "translationY", 40f, 0f);
        quoteTransY.setDuration(700);
        quoteTransY.setStartDelay(700);
        quoteTransY.setInterpolator(new DecelerateInterpolator(2f));

        // Dots: fade in
        ObjectAnimator dotsAlpha = ObjectAnimator.ofFloat(dots, "alpha", 0f, 1f);
        dotsAlpha.setDuration(400);
        dotsAlpha.setStartDelay(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ringAlpha, ringScale, ringScaleY,
                logoAlpha, logoTransY,
                quoteAlpha, quoteTransY,
                dotsAlpha);
        // Dot flashing starts at 1400 ms, when the quote card finishes (700 delay plus 700
        // duration); the ring pulse starts at 800 ms, just after the ring's 600 ms entrance.
        set.start();

        // Start dot animation after quote appears
        handler.postDelayed(this::animateDots, 1400);

        // Start glow ring pulse
        handler.postDelayed(this::pulseRing, 800);
    }

    /**
     * Starts an endless 900 ms alpha flash on each dot, offset by 200 ms (dot1 at 0, dot2 at 200,
     * dot3 at 400) so they ripple in turn; if any dot is absent from the layout, nothing is
     * animated.
     */
    private void animateDots() {
        View dot1 = findViewById(R.id.dot1);
        View dot2 = findViewById(R.id.dot2);
        View dot3 = findViewById(R.id.dot3);
        if (dot1 == null || dot2 == null || dot3 == null) return;

        int delay = 0;
        for (View dot : new View[]{dot1, dot2, dot3}) {
            int d = delay;
            handler.postDelayed(() -> {
                ObjectAnimator flash = ObjectAnimator.ofFloat(dot, "alpha", 0.3f, 1f, 0.3f);
                flash.setDuration(900);
                flash.setRepeatCount(ObjectAnimator.INFINITE);
                flash.setRepeatMode(ObjectAnimator.RESTART);
                flash.start();
            }, d);
            delay += 200;
        }
    }

    /**
     * Loops the ring's alpha between 0.6 and 1 every 1.8 s, starting from 0.6, so the ring dims
     * right after its entrance fade reaches full opacity.
     */
    private void pulseRing() {
        View ring = findViewById(R.id.splash_glow_ring);
        if (ring == null) return;
        ObjectAnimator pulse = ObjectAnimator.ofFloat(ring, "alpha", 0.6f, 1f, 0.6f);
        pulse.setDuration(1800);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setRepeatMode(ObjectAnimator.RESTART);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.start();
    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Shorten the minimum timer to 300ms on any interaction
        handler.removeCallbacks(minTimer);
        // Removing first leaves only one pending minTimer; if the timer has already fired, this
        // repost sets timerDone again and repeats the check.
        handler.postDelayed(minTimer, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on the handler, including
        // minTimer, the dot and ring starts, and a warm-up callback not yet run.
        handler.removeCallbacksAndMessages(null);
    }

    // ── Cache Warming ──────────────────────────────────────────────────────

    private void startCacheWarming() {
        // The thread only makes the calls and discards their results; the flag update and launch
        // check go back through handler.post so they run on the main thread.
        new Thread(() -> {
            HardwareInfo.getHdcpVersion();
            DisplayFragment.prewarmCaches();
            handler.post(() -> {
                cacheDone.set(true);
                checkReadyToLaunch();
            });
        }).start();
    }

    private void checkReadyToLaunch() {
        // Whichever of the two finishes second triggers the launch, unless the splash is closing.
        if (timerDone.get() && cacheDone.get() && !isFinishing()) {
            // launchMain calls finish, so isFinishing is true from then on, and a later minTimer
            // run after an interaction cannot start MainActivity a second time.
            launchMain();
        }
    }
}
