/*
 * Checks that the live pollers' readings reach tabs that were opened earlier and are now hidden.
 * DeviceFiles writes fake sysfs and proc files, and TabsTest.setMemory sets ActivityManager
 * memory. The first test changes CPU frequency, /proc/stat load, a thermal zone and free RAM, then
 * waits until the CPU, Thermal and System tabs all show the new values. The other tests cover the
 * lifecycle: one "TVBoxSpecs-LivePoller" thread after a fast pause and resume, no Network tab
 * updates while paused, and no ConnectivityManager callbacks left after a pause.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import static com.dramerio.tvboxspecs.ui.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.DeviceFiles;
import com.dramerio.tvboxspecs.ui.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pollers' readings reach the tabs that MainActivity hands them to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LiveUpdatesTest {

    /**
     * 2^30 bytes, so 2 * GB shows as "2.00 GB".
     */
    private static final long GB = 1L << 30;

    @Rule public Screen screen = new Screen();
    @Rule public DeviceFiles device = new DeviceFiles();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void liveDataReachesTheCpuThermalAndSystemTabs() throws Exception {
        for (int i = 0; i < 2; i++)
            device.write("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq", "1200000");
        // Baseline sample: each core has 1000 jiffies in total, 800 of them idle.
        device.write("/proc/stat", "cpu  0 0 0 0\ncpu0 100 0 100 800 0 0 0\ncpu1 100 0 100 800 0 0 0\n");
        device.write("/sys/class/thermal/thermal_zone0/type", "cpu-thermal");
        device.write("/sys/class/thermal/thermal_zone0/temp", "45000");
        TabsTest.setMemory(ctx, 2 * GB, GB);

        // Each open switches the visible tab, but the earlier tabs' views stay in use, and the
        // test expects them to keep receiving readings.
        View cpu = screen.open(1);
        View thermal = screen.open(7);
        View system = screen.open(0);
        TextView freq0 = cpu.findViewById(R.id.core_freq);
        View core0 = (View) freq0.getParent();
        TextView pct0 = core0.findViewById(R.id.core_pct);
        assertEquals("1.20 GHz", freq0.getText().toString());
        // Total 2 GB with 1 GB available gives 1 GB used.
        assertEquals("1.00 GB / 2.00 GB", value(system, "RAM Used"));

        // The poller takes its first /proc/stat sample as it starts, then reads once a second.
        Thread.sleep(500);
        device.write("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "1800000");
        // For cpu0 the totals go from 1000 to 1500 and idle from 800 to 900, so 400 of 500 jiffies
        // were busy: 80%. cpu1 is unchanged.
        device.write("/proc/stat", "cpu  0 0 0 0\ncpu0 400 0 200 900 0 0 0\ncpu1 100 0 100 800 0 0 0\n");
        // Millidegrees: 61000 is 61°C, and 61 × 9/5 + 32 = 141.8 shows as 141, so the fraction is
        // dropped.
        device.write("/sys/class/thermal/thermal_zone0/temp", "61000");
        // Available falls to 0.5 GB, so used rises to 1.50 GB.
        TabsTest.setMemory(ctx, 2 * GB, GB / 2);

        // All three readings must arrive before the wait ends, since each one reaches its tab in a
        // separate post.
        Screen.waitFor("live readings", () -> pct0.getText().toString().equals("80%")
                && value(thermal, "Hottest Sensor").equals("61°C / 141°F")
                && value(system, "RAM Used").equals("1.50 GB / 2.00 GB"));
        assertEquals("1.80 GHz", freq0.getText().toString());
        assertEquals(80, ((ProgressBar) core0.findViewById(R.id.core_progress)).getProgress());
        assertEquals("61°C / 141°F", TabsTest.sensor(thermal, "cpu-thermal").getText().toString());
    }

    @Test
    public void aQuickPauseAndResumeLeavesOnePoller() throws Exception {
        screen.start();
        // The second pause comes within the new poller's first 200 ms, while it takes its baseline.
        screen.controller.pause().resume().pause().resume();
        // The real-time wait gives any extra poller thread time to show up, or a stopped one time
        // to end, before threads are counted by name.
        Thread.sleep(1500);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().equals("TVBoxSpecs-LivePoller")).count());
    }

    @Test
    public void networkSnapshotsReachTheNetworkTabWhileItIsResumed() throws Exception {
        device.write("/sys/class/net/eth0/operstate", "up");
        device.write("/sys/class/net/eth0/speed", "1000");
        View tab = screen.open(4);
        // Index 1 because the Wi-Fi section's "Link Speed" row comes first.
        TextView ethSpeed = Screen.rows(tab, "Link Speed").get(1);
        assertEquals("1000 Mbps", ethSpeed.getText().toString());

        device.write("/sys/class/net/eth0/speed", "100");
        Screen.waitFor("the next snapshot", () -> ethSpeed.getText().toString().equals("100 Mbps"));

        // After the pause the speed changes to 10, and both real time and frames pass, yet the row
        // must still read "100 Mbps": no snapshot reaches the tab while it is paused.
        screen.controller.pause();
        device.write("/sys/class/net/eth0/speed", "10");
        Thread.sleep(1500);
        Screen.frames(screen.controller.get(), 100);
        assertEquals("100 Mbps", ethSpeed.getText().toString());
    }

    @Test
    public void networkCallbacksEndWithEachStop() {
        screen.open(4);
        // Three pause/resume cycles and a final pause must leave the shadow's callback list empty,
        // so every callback registered on a resume is removed again on a pause.
        for (int i = 0; i < 3; i++) screen.controller.pause().resume();
        screen.controller.pause();
        assertTrue(shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().isEmpty());
    }
}
