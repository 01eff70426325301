/*
 * Builds the Summary tab from HardwareInfo, DisplayFragment and ConnectivityManager readings.
 * buildContent fills a flat list of section headers and label/value rows, hands it to a
 * SpecAdapter and adds the adapter's RecyclerView to the tab's content container. It then starts
 * one background thread for the RAM type. That row goes in with a placeholder and a live key; the
 * thread's result is posted to the main looper, where the adapter replaces the value of the row
 * with the same key. activeConnection reduces the active network's transports to one word.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.tvboxspecs.data.HardwareInfo;
import com.dramerio.tvboxspecs.data.SpecItem;
import com.dramerio.tvboxspecs.ui.adapter.SpecAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary tab: the key specs as one list of section headers and rows, shown through SpecAdapter.
 */
public class SummaryFragment extends BaseTabFragment {

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        Context ctx = requireContext();
        List<SpecItem> items = new ArrayList<>();

        items.add(SpecItem.section("Device", Color.parseColor("#00D4FF")));
        items.add(SpecItem.row("Model", HardwareInfo.getModel()));
        items.add(SpecItem.row("Manufacturer", HardwareInfo.getManufacturer()));

        items.add(SpecItem.section("Processor", Color.parseColor("#FF6B00")));
        items.add(SpecItem.row("SoC", HardwareInfo.getSoCModel()));
        int cores = HardwareInfo.getCpuCoreCount();
        items.add(SpecItem.row("Cores", String.valueOf(cores)));
        double maxGHz = 0;
        // The highest per-core maximum is shown. A core that can't be read gives 0 and never
        // lowers the result; if no core is readable, maxGHz stays 0, which formatGHz prints as
        // "Not readable".
        for (int i = 0; i < cores; i++) maxGHz = Math.max(maxGHz, HardwareInfo.getCoreMaxFreqGHz(i));
        items.add(SpecItem.row("Max Frequency", HardwareInfo.formatGHz(maxGHz)));

        items.add(SpecItem.section("Memory", Color.parseColor("#00E676")));
        // This is MemTotal from /proc/meminfo, or 0 when that can't be read. A positive value is
        // rounded up to a standard module size, so 1843200 kB shows as 2 GB. A 0 falls back to the
        // ActivityManager total, which is shown unrounded.
        long physical = HardwareInfo.getPhysicalRamBytes();
        items.add(SpecItem.row("Total RAM", HardwareInfo.formatBytes(physical > 0
                ? HardwareInfo.roundToStandardRam(physical) : HardwareInfo.getTotalRamBytes(ctx))));
        // The placeholder stays until the thread below posts its reading; adapter.updateValue
        // finds this row by the liveKey set here.
        SpecItem ramType = SpecItem.row("RAM Type", "Detecting…");
        ramType.liveKey = "ram_type";
        items.add(ramType);

        items.add(SpecItem.section("Storage", Color.parseColor("#7C4DFF")));
        items.add(SpecItem.row("Storage", HardwareInfo.getAdvertisedStorage()
                + "  (" + HardwareInfo.getStorageType() + ")"));

        items.add(SpecItem.section("Display", Color.parseColor("#7C4DFF")));
        items.add(SpecItem.row("Current Output", DisplayFragment.currentOutput(ctx)));
        items.add(SpecItem.row("Max Supported", DisplayFragment.maxSupportedResolution(ctx)));

        items.add(SpecItem.section("Android", Color.parseColor("#A4C639")));
        items.add(SpecItem.row("Android Version",
                "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"));
        items.add(SpecItem.row("Security Patch", HardwareInfo.getSecurityPatch()));

        items.add(SpecItem.section("Network", Color.parseColor("#00E676")));
        items.add(SpecItem.row("Active Connection", activeConnection(ctx)));

        SpecAdapter adapter = new SpecAdapter(ctx);
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(ctx) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // The tab's ScrollView passes its own height as a hint; measuring without it lays
                // out every row, so the ScrollView scrolls the whole list.
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        };
        list.setLayoutManager(new LinearLayoutManager(ctx));
        // Nested scrolling is off, so scroll gestures go to the tab's ScrollView instead of being
        // taken by the list.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        contentContainer.addView(list);

        // getRamType reads sysfs, so it runs off the main thread like the System tab's row. The
        // result goes through the main looper, which holds it even while the list is attaching.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String type = HardwareInfo.getRamType();
            // If the result arrives after the fragment was detached, isAdded is false and the
            // reading is dropped.
            main.post(() -> { if (isAdded()) adapter.updateValue("ram_type", type); });
        }).start();
    }

    private static String activeConnection(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23 (M), so older releases report "Unknown", as
        // does a missing service.
        if (cm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "Unknown";
        Network active = cm.getActiveNetwork();
        NetworkCapabilities caps = active != null ? cm.getNetworkCapabilities(active) : null;
        // Having no active network, or one whose capabilities are gone, counts as no connection.
        if (caps == null) return "No active connection";
        // Transports are checked in this order, so a network reporting both Ethernet and Wi-Fi
        // shows as Ethernet; anything else falls to "Other".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "Ethernet";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "Wi-Fi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "Mobile data";
        return "Other";
    }
}
