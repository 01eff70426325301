package com.dramerio.tvboxspecs.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps benchmark results in one private SharedPreferences file, so they outlast the process.
 */
public class BenchmarkStore {

    private static final String PREFS_NAME = "tvboxspecs_benchmarks";

    public static final String KEY_CPU_SINGLE    = "cpu_single_score";
    public static final String KEY_CPU_MULTI     = "cpu_multi_score";
    public static final String KEY_RAM_SPEED     = "ram_speed_mbs";
    public static final String KEY_STORAGE_READ  = "storage_read_mbs";
    public static final String KEY_STORAGE_WRITE = "storage_write_mbs";
    public static final String KEY_GPU_FPS       = "gpu_fps";
    public static final String KEY_GPU_VULKAN    = "gpu_vulkan";
    public static final String KEY_LAST_RUN_MS   = "last_run_timestamp";

    public static final String KEY_WIFI_DOWN = "wifi_down_mbps";
    public static final String KEY_WIFI_UP   = "wifi_up_mbps";
    public static final String KEY_ETH_DOWN  = "eth_down_mbps";
    public static final String KEY_ETH_UP    = "eth_up_mbps";

    private final SharedPreferences prefs;

    public BenchmarkStore(Context ctx) {
        // The application context is used so the store never holds an activity.
        this.prefs = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Save a single benchmark result. */
    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        // Every float save also stamps the last-run time in a second edit, while boolean saves
        // never update it.
        prefs.edit().putLong(KEY_LAST_RUN_MS, System.currentTimeMillis()).apply();
    }

    /** Save a boolean benchmark result (e.g. vulkan supported). */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Read a previously saved result. Returns -1 if missing. */
    public float getFloat(String key) {
        // A missing key reads as -1, so a stored -1 looks the same as missing; check has() to tell
        // them apart.
        return prefs.getFloat(key, -1f);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    /** Returns true if a value has been saved under the given key. */
    public boolean has(String key) {
        return prefs.contains(key);
    }

    /** Timestamp of the most recent benchmark run, or 0 if never run. */
    public long getLastRunMs() {
        // Stays 0 until some float result has been saved.
        return prefs.getLong(KEY_LAST_RUN_MS, 0);
    }
}
