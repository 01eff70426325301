package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thermal tab — shows all thermal zone temperatures with colour-coded values and
 * live-updating progress bars.
 *
 * Sections:
 *   1. Temperature Overview   — hottest / average / update rate
 *   2. Status Scale           — colour legend
 *   3. Live Sensors           — one row per zone, built once; updated in place by updateThermals()
 *   4. Battery / Power        — capacity, status, voltage, current, health, AC/USB
 */
public class ThermalFragment extends BaseTabFragment {

    // Live references into the built views — populated in buildContent().
    private final List<SensorView> sensorViews = new ArrayList<>();
    private TextView tvMaxTemp, tvAvgTemp;

    // ── build ──────────────────────────────────────────────────────────────

    @Override
    protected void buildContent(LayoutInflater inflater) {
        // These four colours match the thresholds in applyTempColor and the Status Scale rows;
        // change all three together.
        int colorRed    = Color.parseColor("#FF4444");
        int colorOrange = Color.parseColor("#FF6B00");
        int colorAmber  = Color.parseColor("#FFB300");
        int colorGreen  = Color.parseColor("#00E676");

        // ---- SECTION 1: Overview ----
        addSection("Temperature Overview", colorRed);
        LinearLayout overviewCard = addCard();
        tvMaxTemp = addLiveRow(overviewCard, "Hottest Sensor", "Scanning...");
        tvAvgTemp = addLiveRow(overviewCard, "Average Temp",   "Scanning...");
        addRow(overviewCard, "Update Rate", "Every 1 second");
        addRow(overviewCard, "Scale",       "Celsius (°C) / Fahrenheit (°F)");

        // ---- SECTION 2: Status Scale ----
        addSection("Status Scale", colorOrange);
        LinearLayout scaleCard = addCard();
        addRow(scaleCard, "🟢  Cool",     "Below 50°C / 122°F");
        addRow(scaleCard, "🟡  Warm",     "50°C – 69°C / 122°F – 156°F");
        addRow(scaleCard, "🟠  Hot",      "70°C – 84°C / 158°F – 183°F");
        addRow(scaleCard, "🔴  Critical", "85°C / 185°F and above");

        // ---- SECTION 3: Live Sensors (individual item layout, built once, updated in place) ----
        addSection("Live Thermal Sensors", colorRed);
        // Sensor rows are built only from the zones present at build time. Zones that appear later
        // are never shown by updateThermals.
        Map<String, Integer> initialTemps = HardwareInfo.getThermalZones();
        if (initialTemps.isEmpty()) {
            LinearLayout noCard = addCard();
            addRow(noCard, "Status", "No thermal sensors accessible");
            addRow(noCard, "Note",   "Root access may be required");
        } else {
            // Clearing first keeps a rebuild from leaving stale entries that point at detached
            // views.
            sensorViews.clear();
            for (Map.Entry<String, Integer> entry : initialTemps.entrySet()) {
                // Passing false for attach lets the divider below be added before this row. That
                // keeps each divider between two sensors.
                View sensorView = inflater.inflate(R.layout.item_thermal_sensor, contentContainer, false);
                TextView tvName = sensorView.findViewById(R.id.sensor_name);
                TextView tvTemp = sensorView.findViewById(R.id.sensor_temp);
                ProgressBar bar = sensorView.findViewById(R.id.sensor_progress);
                tvName.setText(entry.getKey());
                int temp = entry.getValue();
                tvTemp.setText(formatTemp(temp));
                // The bar takes the raw °C value, so its fill depends on the max set in the item
                // layout.
                bar.setProgress(temp);
                applyTempColor(tvTemp, temp);

                SensorView sv = new SensorView();
                sv.name = entry.getKey();
                sv.tempTv = tvTemp;
                sv.bar = bar;
                sensorViews.add(sv);

                // Divider between consecutive sensor rows
                if (sensorViews.size() > 1) {
                    View div = new View(getContext());
                    LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    dp.setMarginStart(dpToPx(16));
                    dp.setMarginEnd(dpToPx(16));
                    div.setLayoutParams(dp);
                    div.setBackgroundColor(Color.parseColor("#1A2030"));
                    contentContainer.addView(div);
                }
                contentContainer.addView(sensorView);
            }
        }

        // ---- SECTION 4: Battery / Power ----
        addSection("Battery / Power", colorAmber);
        LinearLayout batteryCard = addCard();
        addBatteryInfo(batteryCard);
    }

    // ── live update ────────────────────────────────────────────────────────

    /** Updates temps and progress bars in place, plus the hottest / average summary. */
    public void updateThermals(Map<String, Integer> temps) {
        // An empty or null reading keeps the last shown values rather than blanking them.
        if (temps == null || temps.isEmpty()) return;

        // A zone missing from this reading keeps its previous text and bar and is left out of
        // hottest/average. Readings for names with no row are ignored.
        int maxT = 0, sumT = 0, count = 0;
        for (SensorView sv : sensorViews) {
            Integer t = temps.get(sv.name);
            if (t == null) continue;
            sv.tempTv.setText(formatTemp(t));
            sv.bar.setProgress(t);
            applyTempColor(sv.tempTv, t);
            if (t > maxT) maxT = t;
            sumT += t; count++;
        }
        if (count > 0) {
            // Integer average truncates, e.g. 45, 50 and 52 give 147 / 3 = 49.
            int avg = sumT / count;
            // The summary TextViews may still be null if this runs before buildContent.
            if (tvMaxTemp != null) { tvMaxTemp.setText(formatTemp(maxT)); applyTempColor(tvMaxTemp, maxT); }
            if (tvAvgTemp != null) { tvAvgTemp.setText(formatTemp(avg));  applyTempColor(tvAvgTemp, avg); }
        }
    }

    // ── helpers ────────────────────────────────────────────────────────────

    private static class SensorView { String name; TextView tempTv; ProgressBar bar; }

    /** Formats a Celsius value as "X°C / Y°F". */
    private String formatTemp(int celsius) {
        // Integer maths truncates toward zero, e.g. 69°C gives 621 / 5 = 124, then 156°F; -1°C
        // gives -9 / 5 = -1, then 31°F.
        int fahrenheit = (celsius * 9 / 5) + 32;
        return celsius + "°C / " + fahrenheit + "°F";
    }

    private void applyTempColor(TextView tv, int temp) {
        int color;
        // Bands are lower-inclusive: 50 is Warm, 70 Hot, 85 Critical, matching the Status Scale
        // card.
        if      (temp < 50) color = Color.parseColor("#00E676");
        else if (temp < 70) color = Color.parseColor("#FFB300");
        else if (temp < 85) color = Color.parseColor("#FF6B00");
        else                color = Color.parseColor("#FF4444");
        tv.setTextColor(color);
    }

    /**
     * Adds a battery / power section with every available sysfs reading.
     * Devices without battery sysfs nodes (TV Boxes) show "Not detected".
     */
    private void addBatteryInfo(LinearLayout container) {
        String capacity   = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/capacity");
        String status     = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/status");
        String voltageUV  = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/voltage_now");
        String currentUA  = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/current_now");
        String tempBatt   = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/temp");
        String health     = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/health");
        String technology = HardwareInfo.readFileFirstLine("/sys/class/power_supply/battery/technology");

        // Battery presence is judged by the capacity node alone; the other rows appear
        // independently whenever their node is readable.
        addRow(container, "Battery Present", capacity != null ? "Yes" : "Not detected (TV Box)");
        if (capacity != null)    addRow(container, "Capacity",    capacity + "%");
        if (status   != null)    addRow(container, "Status",      status);
        if (health   != null)    addRow(container, "Health",      health);
        if (technology != null)  addRow(container, "Technology",  technology);

        // Voltage: µV converted to V; unparsable values are shown raw.
        if (voltageUV != null) {
            try {
                // E.g. 4200000 µV gives 4.20 V.
                double volts = Long.parseLong(voltageUV.trim()) / 1_000_000.0;
                addRow(container, "Voltage", String.format("%.2f V", volts));
            } catch (Exception e) {
                addRow(container, "Voltage", voltageUV + " \u03bcV");
            }
        }

        // Current: µA converted to mA, shown as an absolute value.
        if (currentUA != null) {
            try {
                // E.g. -512000 µA gives 512 mA; the sign, and so charge versus discharge
                // direction, is not shown.
                double mAmp = Long.parseLong(currentUA.trim()) / 1000.0;
                addRow(container, "Current", String.format("%.0f mA", Math.abs(mAmp)));
            } catch (Exception e) {
                // leave silently out — not all devices report current
            }
        }

        // Battery temperature, in tenths of a degree.
        if (tempBatt != null) {
            try {
                int raw = Integer.parseInt(tempBatt.trim());
                // E.g. a raw 285 becomes 28°C.
                int celsius = raw / 10;
                addRow(container, "Battery Temp", celsius + "°C");
            } catch (Exception e) { /* skip */ }
        }

        // AC / USB charger presence.
        String acOnline  = HardwareInfo.readFileFirstLine("/sys/class/power_supply/ac/online");
        String usbOnline = HardwareInfo.readFileFirstLine("/sys/class/power_supply/usb/online");
        // Any content other than exactly "1" is reported as Disconnected.
        if (acOnline  != null) addRow(container, "AC Power",  acOnline.equals("1")  ? "Connected" : "Disconnected");
        if (usbOnline != null) addRow(container, "USB Power", usbOnline.equals("1") ? "Connected" : "Disconnected");
    }
}
