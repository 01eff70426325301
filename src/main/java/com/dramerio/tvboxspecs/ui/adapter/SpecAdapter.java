/*
 * Backs a RecyclerView with its own list of SpecItem rows, where each item's type picks one of
 * four ViewHolder classes and each holder's bind fills its views from the item's label and value.
 * A caller loads the whole list with setItems and can then push single readings through
 * updateValue. updateValue rewrites the matching item's value and requests a partial rebind with
 * the "value" payload. The three-argument onBindViewHolder rebinds value-bearing rows for that
 * payload and hands every other case to the full bind.
 */
package com.dramerio.tvboxspecs.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.SpecItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a flat list of SpecItem rows. Each row's layout comes from item.type: a section
 * header, a CPU core or a thermal sensor, and any other type falls back to a plain label/value
 * row.
 */
public class SpecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Filled only by setItems, which copies the caller's entries in, so later changes to the
     * caller's list are not seen. The SpecItem objects themselves are shared, and updateValue
     * changes them in place.
     */
    private final List<SpecItem> items = new ArrayList<>();

    public SpecAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces everything and redraws every row; an empty list leaves no rows, and a null list
     * throws from addAll.
     */
    public void setItems(List<SpecItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Scans in list order and changes only the first item whose liveKey matches, so later
     * duplicates keep their old value and an unknown key changes nothing. Items with a null
     * liveKey never match, but a null argument throws. The "value" payload lets the partial bind
     * below refresh just that row.
     */
    public void updateValue(String liveKey, String newValue) {
        for (int i = 0; i < items.size(); i++) {
            SpecItem item = items.get(i);
            if (liveKey.equals(item.liveKey)) {
                item.value = newValue;
                notifyItemChanged(i, "value");
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is used directly as the view type, and onCreateViewHolder maps it to a
        // layout.
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(context);
        switch (viewType) {
            case SpecItem.TYPE_SECTION_HEADER:
                return new SectionHeaderVH(inf.inflate(R.layout.item_section_header, parent, false));
            case SpecItem.TYPE_CPU_CORE:
                return new CpuCoreVH(inf.inflate(R.layout.item_cpu_core, parent, false));
            case SpecItem.TYPE_THERMAL_SENSOR:
                return new ThermalVH(inf.inflate(R.layout.item_thermal_sensor, parent, false));
            default:
                return new SpecRowVH(inf.inflate(R.layout.item_spec_row, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SpecItem item = items.get(position);
        // Dispatches on the holder's class; onCreateViewHolder chose that class from the same view
        // type, so the two agree.
        if (holder instanceof SectionHeaderVH)
            ((SectionHeaderVH) holder).bind(item);
        else if (holder instanceof CpuCoreVH)
            ((CpuCoreVH) holder).bind(item);
        else if (holder instanceof ThermalVH)
            ((ThermalVH) holder).bind(item);
        else if (holder instanceof SpecRowVH)
            ((SpecRowVH) holder).bind(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {
        // Only the first payload is checked. For "value" the row goes through its normal bind,
        // label included, and a section header gets no rebind. An empty or other payload goes to
        // the superclass, which calls the two-argument onBindViewHolder.
        if (!payloads.isEmpty() && payloads.get(0).equals("value")) {
            SpecItem item = items.get(position);
            if (holder instanceof SpecRowVH)
                ((SpecRowVH) holder).bind(item);
            else if (holder instanceof ThermalVH)
                ((ThermalVH) holder).bind(item);
            else if (holder instanceof CpuCoreVH)
                ((CpuCoreVH) holder).bind(item);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ─── ViewHolders ───────────────────────────────────────────────────────
    static class SectionHeaderVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View accentBar;

        SectionHeaderVH(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.section_title);
            accentBar = v.findViewById(R.id.section_accent_bar);
        }

        void bind(SpecItem item) {
            tvTitle.setText(item.label);
            // An accentColor of 0 leaves the layout's colours untouched, so a real accent needs a
            // non-zero alpha.
            if (item.accentColor != 0) {
                accentBar.setBackgroundColor(item.accentColor);
                tvTitle.setTextColor(item.accentColor);
            }
        }
    }

    static class SpecRowVH extends RecyclerView.ViewHolder {
        TextView tvLabel, tvValue;
        View divider;

        SpecRowVH(View v) {
            super(v);
            tvLabel = v.findViewById(R.id.spec_label);
            tvValue = v.findViewById(R.id.spec_value);
        }

        void bind(SpecItem item) {
            tvLabel.setText(item.label);
            tvValue.setText(item.value);

            // Color code boolean values
            String val = item.value;
            // Matching ignores case but not extra text, so "yes" turns green while "Yes (v5)"
            // keeps the default colour. value must not be null, since equalsIgnoreCase is called
            // on it.
            if (val.equalsIgnoreCase("Yes") || val.equalsIgnoreCase("Supported") || val.equalsIgnoreCase("Connected")) {
                tvValue.setTextColor(Color.parseColor("#00E676")); // Green
            } else if (val.equalsIgnoreCase("No") || val.equalsIgnoreCase("Not Supported")) {
                tvValue.setTextColor(Color.parseColor("#FF4444")); // Red
            } else {
                tvValue.setTextColor(Color.parseColor("#E2E8F0")); // Default white
            }
        }
    }

    static class CpuCoreVH extends RecyclerView.ViewHolder {
        TextView coreLabel, coreFreq, corePct;
        ProgressBar progress;

        CpuCoreVH(View v) {
            super(v);
            coreLabel = v.findViewById(R.id.core_label);
            coreFreq = v.findViewById(R.id.core_freq);
            corePct = v.findViewById(R.id.core_pct);
            progress = v.findViewById(R.id.core_progress);
        }

        void bind(SpecItem item) {
            coreLabel.setText(item.label);
            // value is stored as "freq|pct"
            if (item.value != null && item.value.contains("|")) {
                // The pipe is escaped because split takes a regex. "1800 MHz|42" shows "1800 MHz",
                // "42%" and a bar at 42. "1800 MHz|" splits into one part because trailing empty
                // strings are dropped, so parts[1] throws and the catch shows 0%; a non-numeric
                // percentage lands there too.
                String[] parts = item.value.split("\\|");
                coreFreq.setText(parts[0]);
                try {
                    int pct = Integer.parseInt(parts[1]);
                    corePct.setText(pct + "%");
                    progress.setProgress(pct);
                } catch (Exception ignored) {
                    corePct.setText("0%");
                    progress.setProgress(0);
                }
            } else {
                // Without a pipe, or with a null value, the whole value is shown as the frequency
                // and the load resets to zero.
                coreFreq.setText(item.value);
                corePct.setText("0%");
                progress.setProgress(0);
            }
        }
    }

    static class ThermalVH extends RecyclerView.ViewHolder {
        TextView sensorName, sensorTemp;
        ProgressBar sensorProgress;

        ThermalVH(View v) {
            super(v);
            sensorName = v.findViewById(R.id.sensor_name);
            sensorTemp = v.findViewById(R.id.sensor_temp);
            sensorProgress = v.findViewById(R.id.sensor_progress);
        }

        void bind(SpecItem item) {
            sensorName.setText(item.label);
            try {
                // The value must be a whole number. "45.5" or "N/A" is shown as is, with an empty
                // bar in the default colour. The bands are below 50 green, 50–69 amber, 70–84
                // orange, and 85 and above red, so "72" shows orange.
                int temp = Integer.parseInt(item.value);
                sensorTemp.setText(String.valueOf(temp));
                // The bar gets the raw temperature, so its scale depends on the maximum the layout
                // gives the ProgressBar.
                sensorProgress.setProgress(temp);
                // Color based on temperature
                int color;
                if (temp < 50)
                    color = Color.parseColor("#00E676"); // Green
                else if (temp < 70)
                    color = Color.parseColor("#FFB300"); // Amber
                else if (temp < 85)
                    color = Color.parseColor("#FF6B00"); // Orange
                else
                    color = Color.parseColor("#FF4444"); // Red
                sensorTemp.setTextColor(color);
            } catch (Exception e) {
                // A null value also lands here because parseInt throws on null, and the text is
                // then shown empty.
                sensorTemp.setText(item.value);
                sensorProgress.setProgress(0);
                sensorTemp.setTextColor(Color.parseColor("#E2E8F0")); // Default white
            }
        }
    }
}
