/*
 * Checks the Summary tab (sidebar index 10), a RecyclerView of section headers and label/value
 * rows. The test sets up RAM size and type, four online CPUs and an extra 4K mode, then opens the
 * Display tab first to capture its "Current Output". It then opens Summary and waits for the RAM
 * type to fill in. The rows are compared for count, order and values, including the display rows
 * against the Display tab.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Display;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.DeviceFiles;
import com.dramerio.tvboxspecs.ui.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SummaryTabTest {

    @Rule public Screen screen = new Screen();
    @Rule public DeviceFiles device = new DeviceFiles();

    /** {label, value} of every row of the list, headers as {title, ""}. */
    private static List<String[]> rows(RecyclerView list) {
        // Only views that are attached count, so the later check of 20 adapter items against this
        // size requires every item to be laid out at this screen size.
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView label = v.findViewById(R.id.spec_label);
            // Items without spec_label are section headers and are read from section_title
            // instead.
            rows.add(label != null
                    ? new String[]{label.getText().toString(), ((TextView) v.findViewById(R.id.spec_value)).getText().toString()}
                    : new String[]{((TextView) v.findViewById(R.id.section_title)).getText().toString(), ""});
        }
        return rows;
    }

    /**
     * Returns the first row with that label and fails the test when there is none.
     */
    private static String value(List<String[]> rows, String label) {
        for (String[] r : rows) if (r[0].equals(label)) return r[1];
        throw new AssertionError("no row " + label);
    }

    @Test
    public void listsKeySpecsWithTheMaximumResolutionBelowTheCurrentOutput() throws Exception {
        Display.Mode active = ShadowDisplay.getDefaultDisplay().getMode();
        // The active mode plus one 3840×2160 mode at 60 Hz.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, active, new Display.Mode(2, 3840, 2160, 60f));
        // 1843200 kB is about 1.76 GiB; the Summary still has to read "2.00 GB" for Total RAM.
        device.write("/proc/meminfo", "MemTotal:        1843200 kB\n");
        // This compatible string has to produce "DDR4", which fills in in the background, hence
        // the wait below.
        device.write("/sys/class/devfreq/dmc/device/of_node/compatible", "amlogic,ddr4");
        // Four cpuN/online files have to give "Cores" a value of 4.
        for (int i = 0; i < 4; i++) device.write("/sys/devices/system/cpu/cpu" + i + "/online", "1");

        View display = screen.open(2);
        String current = Screen.value(display, "Current Output");
        // The list is the first child of content_container.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) screen.open(10)
                .findViewById(R.id.content_container)).getChildAt(0);
        // rows(list) is read again on each try, so the wait sees the row once it has been rebound.
        Screen.waitFor("RAM type", () -> value(rows(list), "RAM Type").equals("DDR4"));

        List<String[]> rows = rows(list);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        assertEquals("Device", rows.get(0)[0]);
        // "Network" is second to last, so exactly one row follows that header.
        assertEquals("Network", rows.get(rows.size() - 2)[0]);
        assertEquals("4", value(rows, "Cores"));
        assertEquals("2.00 GB", value(rows, "Total RAM"));
        int at = 0;
        while (!rows.get(at)[0].equals("Current Output")) at++;
        assertEquals(current, rows.get(at)[1]);
        assertEquals("Max Supported", rows.get(at + 1)[0]);
        assertEquals("3840×2160 @ 60 Hz", rows.get(at + 1)[1]);
        assertEquals(Screen.value(display, "Max Supported"), rows.get(at + 1)[1]);
        // The API level comes from the SDK Robolectric runs the test on.
        assertTrue(value(rows, "Android Version").endsWith("(API 35)"));
    }
}
