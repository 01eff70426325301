/*
 * Builds the system tab with device identity, memory and storage rows read from HardwareInfo and
 * Build. The RAM type is filled in later from a background thread. The RAM Used value view is kept
 * in tvRamUsed so updateLiveData can rewrite it, while the other rows are set once.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerio.tvboxspecs.data.HardwareInfo;

public class SystemFragment extends BaseTabFragment {

    /**
     * Value view of the RAM Used row; it is null until buildContent runs, which updateLiveData
     * checks.
     */
    private TextView tvRamUsed;

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        int cyan   = Color.parseColor("#00D4FF");
        int amber  = Color.parseColor("#FFB300");
        int green  = Color.parseColor("#00E676");
        int purple = Color.parseColor("#7C4DFF");

        // ── Device ────────────────────────────────────────────────────────────
        addSection("Device", cyan);
        LinearLayout deviceCard = addCard();
        addRow(deviceCard, "Manufacturer", HardwareInfo.getManufacturer());
        addRow(deviceCard, "Model", HardwareInfo.getModel());
        addRow(deviceCard, "Brand", HardwareInfo.getBrand());
        addRow(deviceCard, "Board", Build.BOARD);
        addRow(deviceCard, "Hardware", Build.HARDWARE);
        addRow(deviceCard, "Serial", HardwareInfo.getSerial());

        // ── Memory ────────────────────────────────────────────────────────────
        addSection("Memory", green);
        LinearLayout memCard = addCard();

        long physicalBytes  = HardwareInfo.getPhysicalRamBytes();
        long standardBytes  = HardwareInfo.roundToStandardRam(physicalBytes);
        long totalBytes     = HardwareInfo.getTotalRamBytes(getContext());
        long availBytes     = HardwareInfo.getAvailRamBytes(getContext());
        // Used RAM is total minus available at build time; for example, 3.8 GB total and 1.3 GB
        // available shows 2.5 GB used.
        long usedBytes      = totalBytes - availBytes;

        TextView tvRamType = addLiveRow(memCard, "RAM Type", "Detecting…");
        // getRamType runs off the main thread, and the row shows Detecting… until it finishes. If
        // the fragment is no longer added by then, nothing is posted; otherwise post hands the
        // text change to the view's UI thread, where colorizeValue recolors the row for the
        // detected type.
        new Thread(() -> {
            String type = HardwareInfo.getRamType();
            if (isAdded()) {
                tvRamType.post(() -> {
                    tvRamType.setText(type);
                    colorizeValue(tvRamType, type);
                });
            }
        }).start();

        // The rounded standard size is shown when it is positive; otherwise the raw physical byte
        // count is shown.
        addRow(memCard, "Total RAM",
            standardBytes > 0 ? HardwareInfo.formatBytes(standardBytes) : HardwareInfo.formatBytes(physicalBytes));
        addRow(memCard, "RAM Frequency", HardwareInfo.getRamFrequencyMHz());
        addRow(memCard, "RAM (Android)",
            HardwareInfo.formatBytes(totalBytes) + "  (after kernel reserves)");

        // Live fields
        tvRamUsed = addLiveRow(memCard, "RAM Used",
            HardwareInfo.formatBytes(usedBytes) + " / " + HardwareInfo.formatBytes(totalBytes));
        // Free RAM is not touched by updateLiveData, so it keeps its build-time value while RAM
        // Used changes.
        addRow(memCard, "RAM Free", HardwareInfo.formatBytes(availBytes));

        // ── Storage ───────────────────────────────────────────────────────────
        addSection("Storage", purple);
        LinearLayout storCard = addCard();
        long totalStorage = HardwareInfo.getTotalStorageBytes();
        long freeStorage  = HardwareInfo.getFreeStorageBytes();
        // Used storage is total minus free, read once when the tab is built.
        long usedStorage  = totalStorage - freeStorage;

        String adv = HardwareInfo.getAdvertisedStorage();
        addRow(storCard, "Storage (Advertised)", adv + "  (" + HardwareInfo.getStorageType() + ")");
        addRow(storCard, "Storage (Actual)", HardwareInfo.formatBytes(totalStorage) + "  (after firmware)");
        addRow(storCard, "Free Space", HardwareInfo.formatBytes(freeStorage));
        addRow(storCard, "Used Space", HardwareInfo.formatBytes(usedStorage));
        addRow(storCard, "External Storage",
            HardwareInfo.hasExternalStorage() ? "Mounted" : "Not available");
    }

    // Refreshes the live RAM usage row
    public void updateLiveData(long usedRam, long totalRam, String uptime) {
        // Only the RAM Used row is rewritten, and calls made before buildContent are ignored by
        // the null check.
        if (tvRamUsed != null)
            tvRamUsed.setText(HardwareInfo.formatBytes(usedRam) + " / " +
                HardwareInfo.formatBytes(totalRam));
    }
}
