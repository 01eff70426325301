/*
 * Samples per-core CPU frequency and usage, thermal zones, RAM and uptime once per second on a
 * daemon thread, then hands each sample to registered callbacks on the main looper. start creates
 * the poller, which first primes per-core tick counts from /proc/stat, so the first usage figures
 * cover a real interval. stop clears the running flag and interrupts the thread; either ends the
 * loop. Usage is the share of busy ticks in the tick delta since the previous read of that core.
 */
package com.dramerio.tvboxspecs.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Polls hardware data at regular intervals on a background thread.
 * Posts results to callbacks on the main thread.
 */
public class LiveDataManager {

    /**
     * All methods are called on the main thread, once per sample.
     */
    public interface LiveDataCallback {
        void onCpuCoreUpdate(int coreIndex, double freqGHz, int usagePercent);
        void onThermalUpdate(Map<String, Integer> sensors);
        void onRamUpdate(long usedBytes, long totalBytes);
        void onUptimeUpdate(String uptime);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by start and stop on the caller's thread and read by the poller; volatile makes a
     * stop visible to the loop.
     */
    private volatile boolean running = false;
    private Thread pollingThread;
    /**
     * Iterated inside the main-thread post, so one sample reaches every callback registered at the
     * time it runs.
     */
    private final List<LiveDataCallback> callbacks = new ArrayList<>();

    // Previous CPU jiffies for usage calculation
    private long[][] prevCpuStats;
    private int coreCount;

    public LiveDataManager(Context context) {
        this.context = context.getApplicationContext();
        this.coreCount = HardwareInfo.getCpuCoreCount();
        prevCpuStats = new long[coreCount][2]; // [busy, total]
    }

    public void addCallback(LiveDataCallback cb) { callbacks.add(cb); }
    public void removeCallback(LiveDataCallback cb) { callbacks.remove(cb); }

    public void start() {
        if (running) return;
        running = true;
        pollingThread = new Thread(this::pollLoop, "TVBoxSpecs-LivePoller");
        pollingThread.setDaemon(true);
        pollingThread.start();
    }

    public void stop() {
        running = false;
        if (pollingThread != null) pollingThread.interrupt();
    }

    private void pollLoop() {
        primeCpuStats();
        while (running) {
            try {
                Thread.sleep(1000);
                // Catches a stop that clears the flag without the sleep being interrupted.
                if (!running) break;

                final double[] freqs = new double[coreCount];
                final int[] usages = new int[coreCount];
                for (int i = 0; i < coreCount; i++) {
                    freqs[i] = HardwareInfo.getCoreCurrentFreqGHz(i);
                    usages[i] = readCoreUsage(i);
                }

                final Map<String, Integer> thermals = HardwareInfo.getThermalZones();
                final long total = HardwareInfo.getTotalRamBytes(context);
                final long avail = HardwareInfo.getAvailRamBytes(context);
                final long used = total - avail;
                final String uptime = HardwareInfo.getUptime();

                // Arrays and values are fresh per iteration, so a queued post keeps its own sample
                // even if the next poll has begun.
                mainHandler.post(() -> {
                    for (LiveDataCallback cb : callbacks) {
                        for (int i = 0; i < coreCount; i++) {
                            cb.onCpuCoreUpdate(i, freqs[i], usages[i]);
                        }
                        cb.onThermalUpdate(thermals);
                        cb.onRamUpdate(used, total);
                        cb.onUptimeUpdate(uptime);
                    }
                });

            } catch (InterruptedException e) {
                // An interrupt from stop ends polling immediately instead of waiting for the flag
                // check.
                break;
            }
        }
    }

    private void primeCpuStats() {
        for (int i = 0; i < coreCount; i++) {
            prevCpuStats[i] = readCoreStats(i);
        }
        // A stop during this sleep keeps its interrupt, so the loop's first sleep ends the poller.
        try { Thread.sleep(200); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private int readCoreUsage(int coreIndex) {
        long[] now = readCoreStats(coreIndex);
        long[] prev = prevCpuStats[coreIndex];

        long totalDiff = now[1] - prev[1];
        // Idle is derived as total minus busy, e.g. prev [100,400], now [160,500]: totalDiff 100,
        // idleDiff 40, busyDiff 60, usage 60.
        long idleDiff  = now[1] - now[0] - (prev[1] - prev[0]);

        prevCpuStats[coreIndex] = now;
        // Equal totals, such as two fallback reads of {0,1}, report 0% instead of dividing by
        // zero.
        if (totalDiff <= 0) return 0;

        long busyDiff = totalDiff - idleDiff;
        int usage = (int) ((busyDiff * 100L) / totalDiff);
        // Clamped to 0–100 against counter jumps between reads.
        return Math.max(0, Math.min(100, usage));
    }

    /**
     * Reads /proc/stat for a specific core.
     * @return [busyTicks, totalTicks]
     */
    private long[] readCoreStats(int coreIndex) {
        String content = HardwareInfo.readFile("/proc/stat");
        // An unreadable file gives zero busy ticks and a total of one.
        if (content == null) return new long[]{0, 1};

        for (String line : content.split("\n")) {
            // The trailing space keeps core 1 from matching the "cpu10" line.
            if (line.startsWith("cpu" + coreIndex + " ")) {
                // line: cpuN user nice system idle iowait irq softirq ...
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 5) {
                    try {
                        long user   = Long.parseLong(parts[1]);
                        long nice   = Long.parseLong(parts[2]);
                        long system = Long.parseLong(parts[3]);
                        long idle   = Long.parseLong(parts[4]);
                        // Fields after idle are optional here; absent ones count as zero.
                        long iowait = parts.length > 5 ? Long.parseLong(parts[5]) : 0;
                        long irq    = parts.length > 6 ? Long.parseLong(parts[6]) : 0;
                        long softirq= parts.length > 7 ? Long.parseLong(parts[7]) : 0;

                        long busy  = user + nice + system + irq + softirq;
                        long total = busy + idle + iowait;
                        return new long[]{busy, total};
                    } catch (Exception ignored) {}
                }
            }
        }
        // Also reached when the core's line is absent or a field fails to parse.
        return new long[]{0, 1};
    }
}
