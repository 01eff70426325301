/*
 * Builds the CPU tab from HardwareInfo: identity rows, overall and per-cluster frequencies, one
 * live monitor row per core, and instruction-set feature checks. The core loop fills coreViews in
 * core order, so entry i holds core i's views. updateCore uses that index to refresh the frequency
 * text, percentage and progress bar once the view exists. The core monitor rows go directly into
 * contentContainer rather than into a card.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.util.ArrayList;
import java.util.List;

public class CpuFragment extends BaseTabFragment {

    /**
     * Holds the three views of one monitor row that updateCore rewrites.
     */
    private static class CoreView {
        TextView freqTv;
        TextView pctTv;
        ProgressBar bar;
    }

    /**
     * The list index equals the core number. The list is cleared at the start of each monitor
     * build, so a recreated view does not append a second set.
     */
    private final List<CoreView> coreViews = new ArrayList<>();

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        int orange = Color.parseColor("#FF6B00");
        int cyan   = Color.parseColor("#00D4FF");
        int amber  = Color.parseColor("#FFB300");
        int green  = Color.parseColor("#00E676");

        // ── Identity ──────────────────────────────────────────────────────────
        addSection("Processor", orange);
        LinearLayout idCard = addCard();
        addRow(idCard, "SoC Model", HardwareInfo.getSoCModel());
        addRow(idCard, "Core Count", formatCoreCount(HardwareInfo.getCpuCoreCount()));
        addRow(idCard, "Architecture", HardwareInfo.getCpuArchitecture());
        addRow(idCard, "Primary ABI", HardwareInfo.getCpuABI());
        addRow(idCard, "CPU Implementer", HardwareInfo.getCpuImplementer());
        addRow(idCard, "Governor", HardwareInfo.getCpuGovernor());

        // All ABIs
        StringBuilder abis = new StringBuilder();
        // Each ABI is followed by two spaces and the trailing pair is trimmed, so two ABIs give
        // "arm64-v8a  armeabi-v7a".
        for (String abi : Build.SUPPORTED_ABIS) abis.append(abi).append("  ");
        addRow(idCard, "All ABIs", abis.toString().trim());

        // ── Frequencies ───────────────────────────────────────────────────────
        addSection("Frequencies", amber);
        LinearLayout freqCard = addCard();

        // The core count read here drives all three per-core loops below.
        int cores = HardwareInfo.getCpuCoreCount();

        // Find overall max and min frequencies across all cores
        double globalMax = 0, globalMin = 999;
        // 999 marks the minimum as not yet set, and cores reporting 0 or less are skipped. For
        // example, minimums of 0.5, 0 and 1.0 give 0.5, and if no core reports a positive value, 0
        // is shown.
        for (int i = 0; i < cores; i++) {
            double max = HardwareInfo.getCoreMaxFreqGHz(i);
            double min = HardwareInfo.getCoreMinFreqGHz(i);
            if (max > globalMax) globalMax = max;
            if (min > 0 && min < globalMin) globalMin = min;
        }
        addRow(freqCard, "Max Frequency", HardwareInfo.formatGHz(globalMax));
        addRow(freqCard, "Min Frequency", HardwareInfo.formatGHz(globalMin < 999 ? globalMin : 0));

        // Show per-cluster summary (group cores with same max freq)
        double prevMax = -1;
        int clusterNum = 0;
        // A new cluster starts whenever a core's max differs from the last counted max, so only
        // adjacent cores group together: maxima 1.8, 1.8, 2.2, 2.2 give two clusters, while 1.8,
        // 2.2, 1.8 give three. Cores with no positive max are skipped and leave prevMax unchanged.
        for (int i = 0; i < cores; i++) {
            double max = HardwareInfo.getCoreMaxFreqGHz(i);
            if (max != prevMax && max > 0) {
                clusterNum++;
                addRow(freqCard, "Cluster " + clusterNum + " Max",
                    HardwareInfo.formatGHz(max));
                prevMax = max;
            }
        }

        // ── Per-Core Live Monitor ─────────────────────────────────────────────
        addSection("Live Core Monitor", cyan);
        coreViews.clear();

        for (int i = 0; i < cores; i++) {
            double maxFreq = HardwareInfo.getCoreMaxFreqGHz(i);
            double curFreq = HardwareInfo.getCoreCurrentFreqGHz(i);

            // Inflate row layout
            View coreRow = inflater.inflate(R.layout.item_cpu_core,
                (ViewGroup) contentContainer.getParent(), false);
            // The row is inflated with the ScrollView as parent only for layout params and is not
            // attached to it. If a parent is present it is removed first, since addView throws for
            // a child that already has one.
            if (coreRow.getParent() != null)
                ((ViewGroup) coreRow.getParent()).removeView(coreRow);

            TextView lbl  = coreRow.findViewById(R.id.core_label);
            TextView freq = coreRow.findViewById(R.id.core_freq);
            TextView pct  = coreRow.findViewById(R.id.core_pct);
            ProgressBar bar = coreRow.findViewById(R.id.core_progress);

            lbl.setText("Core " + i + (maxFreq > 0
                ? "  (" + HardwareInfo.formatGHz(maxFreq) + " max)" : ""));
            // Offline is shown when the current frequency is 0 or less. The percentage and bar
            // start at zero until updateCore runs.
            freq.setText(curFreq > 0 ? HardwareInfo.formatGHz(curFreq) : "Offline");
            pct.setText("0%");
            bar.setProgress(0);

            CoreView cv = new CoreView();
            cv.freqTv = freq;
            cv.pctTv  = pct;
            cv.bar    = bar;
            coreViews.add(cv);

            // Add divider (except before first row)
            if (i > 0) {
                // The divider goes only between rows. It is built inline like addThinDivider but
                // with its own color, because these rows sit in contentContainer rather than in a
                // card.
                View div = new View(getContext());
                LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
                dp.setMarginStart(dpToPx(16));
                dp.setMarginEnd(dpToPx(16));
                div.setLayoutParams(dp);
                div.setBackgroundColor(Color.parseColor("#1A2030"));
                contentContainer.addView(div);
            }
            contentContainer.addView(coreRow);
        }

        // ── CPU Features ──────────────────────────────────────────────────────
        addSection("Instruction Set Features", green);
        LinearLayout featCard = addCard();

        // The displayed text is cut to 120 characters plus "...", while the checks below re-read
        // the full string, so features past the cut still count.
        String features = HardwareInfo.getCpuFeatures();
        // Show compact summary
        if (features.length() > 120) features = features.substring(0, 120) + "...";
        addRow(featCard, "Features", features);

        // Key feature checks
        String f = HardwareInfo.getCpuFeatures().toLowerCase();
        // The tests are substring matches on the lower-cased list. Any token containing "aes"
        // gives Yes for crypto, and "asimddp" also contains "asimd", so DotProd support implies a
        // NEON Yes.
        addRow(featCard, "NEON / SIMD", f.contains("neon") || f.contains("asimd") ? "Yes" : "No");
        addRow(featCard, "Crypto Extensions", f.contains("aes") ? "Yes" : "No");
        addRow(featCard, "SVE", f.contains("sve") ? "Yes" : "No");
        addRow(featCard, "FP16", f.contains("fphp") || f.contains("fp16") ? "Yes" : "No");
        addRow(featCard, "DotProd", f.contains("asimddp") ? "Yes" : "No");
    }

    // Updates a core's live frequency, usage text and progress bar
    public void updateCore(int coreIndex, double freqGHz, int usagePct) {
        // Out-of-range indexes, including any call made before buildContent fills the list, are
        // ignored. A frequency of 0 or less shows Idle here, unlike the Offline text used when the
        // row is first built.
        if (coreIndex < 0 || coreIndex >= coreViews.size()) return;
        CoreView cv = coreViews.get(coreIndex);
        if (cv == null) return;
        if (cv.freqTv != null)
            cv.freqTv.setText(freqGHz > 0 ? HardwareInfo.formatGHz(freqGHz) : "Idle");
        if (cv.pctTv != null)
            cv.pctTv.setText(usagePct + "%");
        if (cv.bar != null)
            cv.bar.setProgress(usagePct);
    }

    /**
     * Named prefixes exist for 1 to 8, 10 and 12, and other counts use the numeric form: 8 gives
     * "Octa-Core (8X)", 9 gives "9-Core (9X)", and 0 gives "0-Core (0X)".
     */
    private String formatCoreCount(int cores) {
        String prefix;
        switch (cores) {
            case 1:  prefix = "Single-Core"; break;
            case 2:  prefix = "Dual-Core"; break;
            case 3:  prefix = "Triple-Core"; break;
            case 4:  prefix = "Quad-Core"; break;
            case 5:  prefix = "Penta-Core"; break;
            case 6:  prefix = "Hexa-Core"; break;
            case 7:  prefix = "Hepta-Core"; break;
            case 8:  prefix = "Octa-Core"; break;
            case 10: prefix = "Deca-Core"; break;
            case 12: prefix = "Dodeca-Core"; break;
            default: prefix = cores + "-Core"; break;
        }
        return prefix + " (" + cores + "X)";
    }
}
