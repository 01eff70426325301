/*
 * A mutable row model for a spec list. type selects one of six kinds, declared as constants 0 to
 * 5. The factories build either a coloured section header with an empty value or a plain label and
 * value row. accentColor stays 0 and liveKey stays null unless a caller sets them after
 * construction.
 */
package com.dramerio.tvboxspecs.data;

public class SpecItem {

    public static final int TYPE_SECTION_HEADER = 0;
    public static final int TYPE_SPEC_ROW        = 1;
    public static final int TYPE_CPU_CORE        = 2;
    public static final int TYPE_THERMAL_SENSOR  = 3;
    public static final int TYPE_CODEC_GRID      = 4;
    public static final int TYPE_RAM_BAR         = 5;

    public int    type;
    public String label;
    public String value;
    public int    accentColor;
    public String liveKey;

    /**
     * Leaves accentColor at 0, which is what row() relies on.
     */
    public SpecItem(int type, String label, String value) {
        this.type  = type;
        this.label = label;
        this.value = value;
    }

    public SpecItem(int type, String label, String value, int accentColor) {
        this.type        = type;
        this.label       = label;
        this.value       = value;
        this.accentColor = accentColor;
    }

    public static SpecItem section(String title, int color) {
        return new SpecItem(TYPE_SECTION_HEADER, title, "", color);
    }

    public static SpecItem row(String label, String value) {
        return new SpecItem(TYPE_SPEC_ROW, label, value);
    }
}
