/*
 * Runs the benchmarks from the Benchmark tab (sidebar index 9) and checks the whole round trip.
 * Every row starts at "Not run yet". A click on the run row starts the run, and the test waits
 * until that row reads "Done". Each shown figure must then match the float saved in BenchmarkStore
 * after rounding, and the last-run time must fall inside the test's own time window. After the
 * activity is destroyed and rebuilt, a fresh tab must show the same values read back from the
 * store.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import static com.dramerio.tvboxspecs.ui.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dramerio.tvboxspecs.data.BenchmarkStore;
import com.dramerio.tvboxspecs.ui.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class BenchmarkTabTest {

    /**
     * Each entry pairs a row label with its BenchmarkStore key; the loops for the initial state,
     * the stored values and the restart check all walk this table.
     */
    private static final String[][] ROWS = {
            {"CPU Single-Core", BenchmarkStore.KEY_CPU_SINGLE},
            {"CPU Multi-Core", BenchmarkStore.KEY_CPU_MULTI},
            {"RAM Speed", BenchmarkStore.KEY_RAM_SPEED},
            {"Storage Write", BenchmarkStore.KEY_STORAGE_WRITE},
            {"Storage Read", BenchmarkStore.KEY_STORAGE_READ}};

    @Rule public Screen screen = new Screen();

    @Test
    public void runMeasuresStoresAndShowsEveryBenchmark() throws Exception {
        View tab = screen.open(9);
        for (String[] r : ROWS) assertEquals("Not run yet", value(tab, r[0]));
        assertEquals("Not run yet", value(tab, "Last Run"));

        long before = System.currentTimeMillis();
        ((View) Screen.row(tab, "Run benchmarks").getParent()).performClick();
        Screen.waitFor("the benchmarks", () -> value(tab, "Run benchmarks").equals("Done"));

        BenchmarkStore store = new BenchmarkStore(RuntimeEnvironment.getApplication());
        for (String[] r : ROWS) {
            // Takes the text before the first space, so a value such as "1234 x" parses as 1234.
            float shown = Float.parseFloat(value(tab, r[0]).split(" ")[0]);
            assertTrue(r[0] + " " + shown, shown > 0);
            // The tab shows whole numbers: a stored 1234.6 must appear as 1235.
            assertEquals(Math.round(store.getFloat(r[1])), shown, 0f);
        }
        assertTrue(store.has(BenchmarkStore.KEY_GPU_VULKAN));
        assertEquals("Not Supported", value(tab, "Vulkan"));
        // before is taken ahead of the click, so the saved time must lie between the click and
        // now.
        assertTrue(store.getLastRunMs() >= before && store.getLastRunMs() <= System.currentTimeMillis());
        String lastRun = value(tab, "Last Run");

        // After a restart a new tab reads the same results back.
        screen.controller.pause().stop().destroy();
        // With controller cleared, open() calls start() and builds a new MainActivity; the rule's
        // after() then destroys only this new one.
        screen.controller = null;
        View fresh = screen.open(9);
        for (String[] r : ROWS) assertEquals(value(tab, r[0]), value(fresh, r[0]));
        assertEquals(lastRun, value(fresh, "Last Run"));
    }
}
