/*
 * Shows stored benchmark figures and, on request, measures CPU, RAM and storage speed on one
 * background thread. buildContent fills each result row from BenchmarkStore, or "Not run yet" when
 * nothing is stored. runBenchmarks runs the workloads one after another, saving each figure to the
 * store and posting it to its row as soon as it is measured. The running flag allows one run at a
 * time and is cleared even when a workload throws. CPU and RAM loops are time-boxed to
 * WORKLOAD_MS, while storage writes and reads a fixed-size file.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.BenchmarkStore;
import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Benchmark tab. Runs short CPU, RAM and storage workloads on a background thread, keeps the
 * measured figures in BenchmarkStore and shows the stored results.
 */
public class BenchmarkFragment extends BaseTabFragment {

    private static final String NOT_RUN = "Not run yet";
    /** How long each CPU and RAM workload runs. */
    private static final long WORKLOAD_MS = 300;
    /**
     * Size of the storage test file in MB, written in 1 MB chunks.
     */
    private static final int STORAGE_MB = 8;

    /**
     * Set for the length of a run. It is flipped on the UI thread that starts a run and cleared by
     * the worker that ends it.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private BenchmarkStore store;
    /**
     * Value views created in buildContent; the worker changes them only through post, so the text
     * is set on the UI thread.
     */
    private TextView tvSingle, tvMulti, tvRam, tvWrite, tvRead, tvVulkan, tvLastRun;

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        store = new BenchmarkStore(requireContext());
        int amber = Color.parseColor("#FFB300");
        int cyan  = Color.parseColor("#00D4FF");

        addSection("Results", amber);
        LinearLayout card = addCard();
        tvSingle  = addLiveRow(card, "CPU Single-Core", stored(BenchmarkStore.KEY_CPU_SINGLE, "%.0f pts"));
        tvMulti   = addLiveRow(card, "CPU Multi-Core", stored(BenchmarkStore.KEY_CPU_MULTI, "%.0f pts"));
        tvRam     = addLiveRow(card, "RAM Speed", stored(BenchmarkStore.KEY_RAM_SPEED, "%.0f MB/s"));
        tvWrite   = addLiveRow(card, "Storage Write", stored(BenchmarkStore.KEY_STORAGE_WRITE, "%.0f MB/s"));
        tvRead    = addLiveRow(card, "Storage Read", stored(BenchmarkStore.KEY_STORAGE_READ, "%.0f MB/s"));
        // Vulkan is stored as a boolean, so has() is what tells "not run" apart from a stored
        // false.
        tvVulkan  = addLiveRow(card, "Vulkan", !store.has(BenchmarkStore.KEY_GPU_VULKAN) ? NOT_RUN
                : store.getBoolean(BenchmarkStore.KEY_GPU_VULKAN, false) ? "Supported" : "Not Supported");
        tvLastRun = addLiveRow(card, "Last Run", lastRun());

        addSection("Run", cyan);
        addClickableRow(addCard(), "Run benchmarks", "Press OK to start", this::runBenchmarks);
    }

    private String stored(String key, String format) {
        // Example: a stored 1234.6 with "%.0f pts" shows "1235 pts".
        return store.has(key) ? String.format(format, store.getFloat(key)) : NOT_RUN;
    }

    private String lastRun() {
        long ms = store.getLastRunMs();
        // A value of 0 or less counts as never run; otherwise it is shown in the default locale's
        // date-time format.
        return ms > 0 ? DateFormat.getDateTimeInstance().format(new Date(ms)) : NOT_RUN;
    }

    /** A second click while a run is going starts nothing. */
    private void runBenchmarks(View row) {
        // Only the caller that flips the flag from false to true goes on; the worker clears it in
        // its finally block.
        if (!running.compareAndSet(false, true)) return;
        TextView status = row.findViewById(R.id.spec_value);
        status.setText("Running…");
        // Context-derived values are read here on the UI thread before the worker starts, so the
        // worker never calls requireContext.
        File cacheDir = requireContext().getCacheDir();
        boolean vulkan = requireContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL);
        new Thread(() -> {
            try {
                // Workloads run strictly in sequence so they do not compete for cores. An
                // exception stops the rest, and figures saved before it stay stored and shown.
                save(tvSingle, BenchmarkStore.KEY_CPU_SINGLE, cpuScore(1), "%.0f pts");
                // One worker per counted core; the multi-core score sums the rounds of all
                // workers.
                save(tvMulti, BenchmarkStore.KEY_CPU_MULTI, cpuScore(HardwareInfo.getCpuCoreCount()), "%.0f pts");
                save(tvRam, BenchmarkStore.KEY_RAM_SPEED, ramSpeed(), "%.0f MB/s");
                float[] storage = storageSpeed(cacheDir);
                save(tvWrite, BenchmarkStore.KEY_STORAGE_WRITE, storage[0], "%.0f MB/s");
                save(tvRead, BenchmarkStore.KEY_STORAGE_READ, storage[1], "%.0f MB/s");
                store.putBoolean(BenchmarkStore.KEY_GPU_VULKAN, vulkan);
                tvVulkan.post(() -> tvVulkan.setText(vulkan ? "Supported" : "Not Supported"));
                tvLastRun.post(() -> { tvLastRun.setText(lastRun()); status.setText("Done"); });
            } catch (Exception e) {
                status.post(() -> status.setText("Failed: " + e.getMessage()));
            } finally {
                running.set(false);
            }
        }, "TVBoxSpecs-Benchmark").start();
    }

    private void save(TextView tv, String key, float value, String format) {
        // The store is written before the view update is posted, so the figure is kept even if the
        // row is no longer shown.
        store.putFloat(key, value);
        tv.post(() -> tv.setText(String.format(format, value)));
    }

    // ── Workloads ─────────────────────────────────────────────────────────────

    /** Integer and floating-point mix; returns how many rounds ran before the deadline. */
    private static long cpuRounds(long deadlineNs) {
        // x is a 64-bit multiply-add that wraps on overflow, and y accumulates x's low byte. Each
        // round is 1000 such steps, and the clock is checked only between rounds.
        long rounds = 0, x = 1;
        double y = 1.0;
        while (System.nanoTime() < deadlineNs) {
            for (int i = 0; i < 1000; i++) {
                x = x * 6364136223846793005L + 1442695040888963407L;
                y = y * 1.000001 + (x & 0xFF) * 1e-9;
            }
            rounds++;
        }
        // Keeps the loop from being optimised away.
        return x == 42 && y == 0 ? -1 : rounds;
    }

    /** Rounds per millisecond summed over one worker per core (one worker for single-core). */
    private static float cpuScore(int workers) throws InterruptedException {
        // All workers share one deadline fixed before any thread starts. Example: two workers with
        // 9000 and 9300 rounds score 18300 / 300 = 61 pts.
        long deadline = System.nanoTime() + WORKLOAD_MS * 1_000_000;
        long[] rounds = new long[workers];
        Thread[] threads = new Thread[workers];
        for (int w = 0; w < workers; w++) {
            int idx = w;
            threads[w] = new Thread(() -> rounds[idx] = cpuRounds(deadline));
            threads[w].start();
        }
        long total = 0;
        for (int w = 0; w < workers; w++) { threads[w].join(); total += rounds[w]; }
        return total / (float) WORKLOAD_MS;
    }

    /** MB/s of copying a 16 MB buffer back and forth. */
    private static float ramSpeed() {
        // 16 << 20 is 16 MB per buffer. Both copies count, so each loop adds 32 MB to copied.
        byte[] a = new byte[16 << 20], b = new byte[16 << 20];
        long start = System.nanoTime(), deadline = start + WORKLOAD_MS * 1_000_000, copied = 0;
        while (System.nanoTime() < deadline) {
            System.arraycopy(a, 0, b, 0, a.length);
            System.arraycopy(b, 0, a, 0, b.length);
            copied += 2L * a.length;
        }
        // Divides by the real elapsed time, which overshoots the deadline by up to one loop.
        return mbPerSec(copied, System.nanoTime() - start);
    }

    /** {write, read} MB/s of a temporary file in the cache folder, written with sync. */
    private static float[] storageSpeed(File dir) throws Exception {
        // The temp file gets a unique name in the cache folder, and the finally block deletes it
        // whether or not the test succeeds.
        File f = File.createTempFile("bench", ".tmp", dir);
        byte[] chunk = new byte[1 << 20];
        try {
            long start = System.nanoTime();
            try (FileOutputStream out = new FileOutputStream(f)) {
                for (int i = 0; i < STORAGE_MB; i++) out.write(chunk);
                // sync makes the data reach the device before the timer stops, so the figure
                // covers more than copying into memory buffers.
                out.getFD().sync();
            }
            // STORAGE_MB << 20 is 8 MB in bytes; if writing and syncing takes 0.2 s, the result is
            // 40 MB/s.
            float write = mbPerSec((long) STORAGE_MB << 20, System.nanoTime() - start);
            start = System.nanoTime();
            long read = 0;
            try (FileInputStream in = new FileInputStream(f)) {
                // read returns -1 at end of file, which ends the loop; read counts the bytes
                // actually returned.
                for (int n; (n = in.read(chunk)) > 0; ) read += n;
            }
            return new float[]{write, mbPerSec(read, System.nanoTime() - start)};
        } finally {
            f.delete();
        }
    }

    private static float mbPerSec(long bytes, long ns) {
        // Converts to MB per second, with ns raised to at least 1 so the divisor is never zero.
        // Example: 32 MB in 50,000,000 ns gives 32 / 0.05 = 640.
        return (bytes / (float) (1 << 20)) / (Math.max(ns, 1) / 1e9f);
    }
}
