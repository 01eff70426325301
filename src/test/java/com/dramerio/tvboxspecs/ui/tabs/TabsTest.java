/*
 * Tests each MainActivity tab one at a time, opening it through Screen.open with an index from 0
 * to 11. Each test first sets up a fake device: files and decoders through DeviceFiles, and state
 * in Robolectric shadows of ActivityManager, StatFs, AudioManager, ConnectivityManager,
 * WifiManager, BluetoothAdapter, SensorManager, InputManager and PackageManager. It then reads
 * label/value rows and their text colours. Fields filled off the main thread are awaited with
 * Screen.waitFor. Some tests call a fragment's update method directly to check in-place updates.
 * setMemory and sensor are static so that LiveUpdatesTest can reuse them.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import static com.dramerio.tvboxspecs.ui.Screen.row;
import static com.dramerio.tvboxspecs.ui.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.AudioProfileBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The tabs of the first commit, each opened through MainActivity's sidebar on a described device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TabsTest {

    /**
     * Text colours the tabs use by level, compared with getCurrentTextColor().
     */
    static final int GREEN = Color.parseColor("#00E676"), AMBER = Color.parseColor("#FFB300"),
            ORANGE = Color.parseColor("#FF6B00"), RED = Color.parseColor("#FF4444");
    private static final long GB = 1L << 30;

    @Rule public Screen screen = new Screen();
    @Rule public DeviceFiles device = new DeviceFiles();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Replaces the MemoryInfo the shadow ActivityManager returns; the tabs read totalMem and
     * availMem from it. LiveUpdatesTest calls it again between polls.
     */
    static void setMemory(Context ctx, long total, long avail) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = total;
        mi.availMem = avail;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    @Test
    public void systemTabShowsMemoryAndStorage() throws Exception {
        // Total 2 GB and available 1.5 GB give 0.5 GB used, shown as "512 MB" because it is under
        // 1 GB, and "1.50 GB" free.
        setMemory(ctx, 2 * GB, 3 * GB / 2);
        device.write("/proc/meminfo", "MemTotal:        1843200 kB\n");
        // Everything after the comma has to produce "LPDDR4", and the test waits for it below.
        device.write("/sys/class/devfreq/dmc/device/of_node/compatible", "amlogic,meson-dmc lpddr4");
        // The MMC type gives the "(eMMC)" tag after the storage size.
        device.write("/sys/block/mmcblk0/device/type", "MMC");
        // ShadowStatFs uses 4096-byte blocks: 2,000,000 available blocks are 8,192,000,000 bytes,
        // which shows as 7.63 GB. The 7,500,000 total blocks, about 28.6 GiB, show as an
        // advertised "32 GB".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 7_500_000, 2_000_000, 2_000_000);

        View tab = screen.open(0);
        assertEquals("2.00 GB", value(tab, "Total RAM"));
        assertEquals("512 MB / 2.00 GB", value(tab, "RAM Used"));
        assertEquals("1.50 GB", value(tab, "RAM Free"));
        assertEquals("32 GB  (eMMC)", value(tab, "Storage (Advertised)"));
        assertEquals("7.63 GB", value(tab, "Free Space"));
        Screen.waitFor("RAM type", () -> value(tab, "RAM Type").equals("LPDDR4"));
    }

    private void describeCpu() throws Exception {
        // Per CPU, in kHz: {max, min, current}. cpu1 gets no scaling_cur_freq.
        String[][] freqs = {{"1800000", "100000", "1200000"}, {"2000000", "200000", null}};
        for (int i = 0; i < 2; i++) {
            String dir = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/";
            device.write(dir + "cpuinfo_max_freq", freqs[i][0]);
            device.write(dir + "cpuinfo_min_freq", freqs[i][1]);
            if (freqs[i][2] != null) device.write(dir + "scaling_cur_freq", freqs[i][2]);
        }
        // asimd must give NEON "Yes", asimddp DotProd "Yes", and the lack of sve gives SVE "No".
        device.write("/proc/cpuinfo", "Features\t: fp asimd aes pmull sha1 crc32 atomics fphp asimdhp asimddp\n");
    }

    @Test
    public void cpuTabShowsFrequenciesClustersAndLiveCores() throws Exception {
        describeCpu();
        View tab = screen.open(1);
        // Two cpuN directories make the tab say Dual-Core.
        assertEquals("Dual-Core (2X)", value(tab, "Core Count"));
        // Highest max across CPUs: 2000000 kHz is 2.00 GHz, which is coloured ORANGE.
        assertEquals("2.00 GHz", value(tab, "Max Frequency"));
        assertEquals(ORANGE, row(tab, "Max Frequency").getCurrentTextColor());
        // Lowest min: 100000 kHz is 0.10 GHz.
        assertEquals("0.10 GHz", value(tab, "Min Frequency"));
        // Each distinct max frequency forms a cluster, listed in ascending order: 1.80 GHz and
        // then 2.00 GHz.
        assertEquals("1.80 GHz", value(tab, "Cluster 1 Max"));
        assertEquals("2.00 GHz", value(tab, "Cluster 2 Max"));
        assertEquals("Yes", value(tab, "NEON / SIMD"));
        assertEquals(GREEN, row(tab, "NEON / SIMD").getCurrentTextColor());
        assertEquals("No", value(tab, "SVE"));
        assertEquals(RED, row(tab, "SVE").getCurrentTextColor());
        assertEquals("Yes", value(tab, "DotProd"));

        // The first core_freq in the tab belongs to cpu0, whose 1200000 kHz current frequency
        // shows as 1.20 GHz.
        TextView freq0 = tab.findViewById(R.id.core_freq);
        assertEquals("1.20 GHz", freq0.getText().toString());
        CpuFragment cpu = (CpuFragment) screen.visibleTab();
        // updateCore(index, GHz, percent) is called on the main thread, as the poller's readings
        // are delivered.
        cpu.updateCore(0, 1.5, 37);
        // Out-of-range indices, above or below, must throw nothing and leave row 0 as it is.
        cpu.updateCore(5, 2.0, 90); // no such core: ignored
        cpu.updateCore(-1, 2.0, 90);
        View row0 = (View) freq0.getParent();
        assertEquals("1.50 GHz", freq0.getText().toString());
        assertEquals("37%", ((TextView) row0.findViewById(R.id.core_pct)).getText().toString());
        assertEquals(37, ((ProgressBar) row0.findViewById(R.id.core_progress)).getProgress());
        // 0 GHz reads as "Idle" even with 2% load.
        cpu.updateCore(0, 0, 2);
        assertEquals("Idle", freq0.getText().toString());
    }

    @Test
    public void cpuTabWithoutCpufreqSaysNotReadable() {
        // Without cpufreq files both frequencies read "Not readable" and the core row reads
        // "Offline".
        View tab = screen.open(1);
        assertEquals("Not readable", value(tab, "Max Frequency"));
        assertEquals("Not readable", value(tab, "Min Frequency"));
        assertEquals("Offline", ((TextView) tab.findViewById(R.id.core_freq)).getText().toString());
    }

    @Test
    public void audioTabFillsPassthroughInTheBackground() throws Exception {
        // AC3 and AAC get decoders; FLAC, which gets none, must still read "SW Decoder".
        DeviceFiles.addDecoder("OMX.amlogic.ac3.decoder", "audio/ac3");
        DeviceFiles.addDecoder("OMX.amlogic.aac.decoder", "audio/mp4a-latm");
        // One HDMI output with a single AC3 profile (48 kHz, 5.1) makes AC3 passthrough
        // "Confirmed"; DTS has neither a profile nor a decoder.
        AudioDeviceInfo hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI)
                .setProfiles(Collections.singletonList(AudioProfileBuilder.newBuilder()
                        .setFormat(AudioFormat.ENCODING_AC3).setSamplingRates(new int[]{48000})
                        .setChannelMasks(new int[]{AudioFormat.CHANNEL_OUT_5POINT1})
                        .setChannelIndexMasks(new int[0]).build()))
                .build();
        shadowOf((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
                .setOutputDevices(Collections.singletonList(hdmi));

        View tab = screen.open(3);
        assertEquals("HDMI", value(tab, "Output Device"));
        assertEquals("Connected", value(tab, "HDMI Audio"));
        assertEquals("HW Decoder", value(tab, "AAC"));
        assertEquals("SW Decoder", value(tab, "FLAC"));
        // Passthrough rows show "Detecting…" until the background check posts its result.
        Screen.waitFor("passthrough", () -> !value(tab, "DTS").equals("Detecting…"));
        assertEquals("Decode: Yes · Passthrough: Confirmed", value(tab, "AC3 (Dolby Digital)"));
        assertEquals("Decode: No · Passthrough: Not supported", value(tab, "DTS"));
    }

    @Test
    public void networkTabShowsEthernetAndTheActiveConnection() throws Exception {
        device.write("/sys/class/net/eth0/operstate", "up");
        device.write("/sys/class/net/eth0/speed", "1000");
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network gets Ethernet transport and internet capability, which give "Active
        // Transport" and "Internet" below.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        View tab = screen.open(4);
        assertEquals("Connected", value(tab, "Ethernet"));
        assertEquals(GREEN, row(tab, "Ethernet").getCurrentTextColor());
        assertEquals("1000 Mbps", Screen.rows(tab, "Link Speed").get(1).getText().toString()); // Wi-Fi's comes first
        // Built as "Ethernet (LAN)"; the live snapshot, which can come first, writes "Ethernet".
        assertTrue(value(tab, "Active Connection").startsWith("Ethernet"));
        assertEquals("Ethernet", value(tab, "Active Transport"));
        assertEquals("Yes", value(tab, "Internet"));
    }

    @Test
    public void networkTabSaysLeAudioWhenTheAdapterSupportsIt() {
        ShadowBluetoothAdapter bt = shadowOf(((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        // With LE Audio reported as supported, the BT version reads 5.2.
        bt.setLeAudioSupported(BluetoothStatusCodes.FEATURE_SUPPORTED);
        assertEquals("Bluetooth 5.2 (LE Audio supported)", value(screen.open(4), "BT Version"));
    }

    @Test
    public void networkTabNamesWifiStandard7As80211ad() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The 802.11ad standard must be named as WiGig at 60 GHz.
        info.setWifiStandard(ScanResult.WIFI_STANDARD_11AD);
        shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("WiGig (802.11ad 60 GHz)", value(screen.open(4), "Wi-Fi Standard"));
    }

    @Test
    public void networkTabNamesRockchipGmacAsRockchip() throws Exception {
        device.write("/sys/class/net/eth1/operstate", "up");
        // The DRIVER= value from uevent must give a Rockchip label, with the driver name kept in
        // parentheses.
        device.write("/sys/class/net/eth1/device/uevent", "DRIVER=rk_gmac-dwmac\n");
        assertEquals("Rockchip Ethernet (rk_gmac-dwmac)", value(screen.open(4), "Adapter Model"));
    }

    /** A firmware that hides every MAC; the host's own interfaces are not the box's. */
    @Implements(NetworkFragment.class)
    public static class ShadowHiddenMacs {
        /**
         * Every MAC read returns null, so the Ethernet MAC row must read "Restricted by firmware".
         */
        @Implementation protected String readMacFromSysfs(String iface) { return null; }
    }

    @Test
    @Config(shadows = ShadowHiddenMacs.class)
    public void networkTabSaysWhenFirmwareHidesTheEthernetMac() throws Exception {
        device.write("/sys/class/net/eth1/operstate", "up");
        View tab = screen.open(4);
        assertEquals("Restricted by firmware", Screen.rows(tab, "MAC Address").get(1).getText().toString()); // Wi-Fi's comes first
        // row() fails the test if there is no "⚠ Note" row; its value is not checked.
        row(tab, "⚠ Note");
    }

    @Test
    public void androidTabShowsTheApiLevelAndLeanback() {
        // With the Leanback feature set, the OS version gets the "Android TV OS" prefix and the TV
        // API row reads "Yes (Leanback)".
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        View tab = screen.open(5);
        assertEquals("API 35", value(tab, "API Level"));
        assertEquals("Android TV OS  -  Android 15 (Vanilla Ice Cream)", value(tab, "OS Version"));
        assertEquals("Yes (Leanback)", value(tab, "Android TV API"));
    }

    @Test
    public void devicesTabListsRegisteredSensors() {
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accel).setName("BMA253 Accelerometer");
        // A registered sensor must appear as a row labelled with its name; with no gamepad input
        // devices the count is "0 detected".
        shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE)).addSensor(accel);
        View tab = screen.open(6);
        row(tab, "BMA253 Accelerometer");
        assertEquals("0 detected", value(tab, "Gamepads"));
    }

    @Test
    public void devicesTabLabelsInputsByTheirWholeSourceClass() {
        InputManager im = (InputManager) ctx.getSystemService(Context.INPUT_SERVICE);
        // SOURCE_KEYBOARD and SOURCE_DPAD share the button class bit, so telling them apart needs
        // the whole source value. The last device combines gamepad and joystick bits and must
        // still read "Gamepad".
        int[][] devices = {{1, InputDevice.SOURCE_KEYBOARD}, {2, InputDevice.SOURCE_DPAD},
                {3, InputDevice.SOURCE_TOUCHSCREEN}, {4, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK}};
        for (int[] d : devices)
            shadowOf(im).addInputDevice(new InputDevice.Builder().setId(d[0]).setName("in" + d[0]).setSources(d[1]).build());
        View tab = screen.open(6);
        // Each input device row is labelled with "→ " followed by its name.
        assertEquals("Keyboard", value(tab, "→ in1"));
        assertEquals("D-Pad", value(tab, "→ in2"));
        assertEquals("Touchscreen", value(tab, "→ in3"));
        assertEquals("Gamepad", value(tab, "→ in4"));
    }

    @Test
    public void thermalTabColoursBandsAndUpdatesInPlace() throws Exception {
        device.write("/sys/class/thermal/thermal_zone0/type", "cpu-thermal");
        // Millidegrees: 45000 is 45°C; 72000 is 72°C, and 72 × 9/5 + 32 = 161.6 shows as 161.
        device.write("/sys/class/thermal/thermal_zone0/temp", "45000");
        device.write("/sys/class/thermal/thermal_zone1/type", "gpu-thermal");
        device.write("/sys/class/thermal/thermal_zone1/temp", "72000");
        View tab = screen.open(7);
        TextView cpu = sensor(tab, "cpu-thermal"), gpu = sensor(tab, "gpu-thermal");
        assertEquals("45°C / 113°F", cpu.getText().toString());
        assertEquals(GREEN, cpu.getCurrentTextColor());
        assertEquals("72°C / 161°F", gpu.getText().toString());
        assertEquals(ORANGE, gpu.getCurrentTextColor());
        assertEquals(RED, row(tab, "🟢  Cool").getCurrentTextColor()); // "°C" values are red

        ThermalFragment thermal = (ThermalFragment) screen.visibleTab();
        Map<String, Integer> temps = new HashMap<>();
        temps.put("cpu-thermal", 50);
        temps.put("gpu-thermal", 85);
        // Keys are zone type names. The same TextViews are updated in place: 50°C turns AMBER and
        // 85°C turns RED.
        thermal.updateThermals(temps);
        assertEquals("50°C / 122°F", cpu.getText().toString());
        assertEquals(AMBER, cpu.getCurrentTextColor());
        assertEquals("85°C / 185°F", gpu.getText().toString());
        assertEquals(RED, gpu.getCurrentTextColor());
        // The sensor's progress bar shows the value in °C.
        assertEquals(85, ((ProgressBar) ((View) gpu.getParent()).findViewById(R.id.sensor_progress)).getProgress());
        assertEquals("85°C / 185°F", value(tab, "Hottest Sensor"));
        // The mean of 50 and 85 is 67.5, shown as 67°C; 67 × 9/5 + 32 = 152.6 shows as 152.
        assertEquals("67°C / 152°F", value(tab, "Average Temp"));
        assertEquals(AMBER, row(tab, "Average Temp").getCurrentTextColor());

        // Neither an empty map nor an unknown sensor may change the existing rows or the hottest
        // value.
        thermal.updateThermals(Collections.emptyMap());
        thermal.updateThermals(Collections.singletonMap("ddr-thermal", 99));
        assertEquals("85°C / 185°F", value(tab, "Hottest Sensor"));
        assertEquals("50°C / 122°F", cpu.getText().toString());
    }

    @Test
    public void thermalTabReadsBatteryTempInTenths() throws Exception {
        // Tenths of a degree: 285 is 28.5, shown as "28°C".
        device.write("/sys/class/power_supply/battery/temp", "285");
        assertEquals("28°C", value(screen.open(7), "Battery Temp"));
    }

    /** The temperature TextView of the sensor row named name. */
    static TextView sensor(View v, String name) {
        TextView n = v.findViewById(R.id.sensor_name);
        // A view whose direct child is sensor_name is a sensor row, and its children are not
        // searched; the first match found depth-first wins.
        if (n != null && n.getParent() == v) return name.contentEquals(n.getText()) ? v.findViewById(R.id.sensor_temp) : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = sensor(((ViewGroup) v).getChildAt(i), name);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void decodersTabSeparatesHardwareAndSoftware() {
        // The amlogic codecs must count as hardware and the google one as software, giving 3 in
        // total, 2 hardware and 1 software.
        DeviceFiles.addDecoder("OMX.amlogic.avc.decoder.awesome", "video/avc");
        DeviceFiles.addDecoder("OMX.google.hevc.decoder", "video/hevc");
        DeviceFiles.addDecoder("OMX.amlogic.dtshd.decoder", "audio/vnd.dts.hd");
        View tab = screen.open(8);
        assertEquals("Hardware", value(tab, "H.264 / AVC"));
        assertEquals(GREEN, row(tab, "H.264 / AVC").getCurrentTextColor());
        assertEquals("Software", value(tab, "H.265 / HEVC"));
        assertEquals("Not Supported", value(tab, "VP9"));
        assertEquals(RED, row(tab, "VP9").getCurrentTextColor());
        // There is no DTS:X decoder, so the DTS-HD decoder stands in for it.
        assertEquals("Hardware (inferred from DTS-HD MA)", value(tab, "DTS:X"));
        assertEquals("3", value(tab, "Total Decoders"));
        assertEquals("2", value(tab, "Hardware Decoders"));
        assertEquals("1", value(tab, "Software Decoders"));
        // In the decoder list the "OMX." prefix is dropped from the label, and the value is the
        // MIME subtype.
        assertEquals("avc", value(tab, "amlogic.avc.decoder.awesome"));
    }

    @Test
    public void decodersTabFindsADtsXDecoder() {
        // A DTS-UHD decoder gives DTS:X plain "Hardware", without the inferred note.
        DeviceFiles.addDecoder("OMX.amlogic.dtsx.decoder", MediaFormat.MIMETYPE_AUDIO_DTS_UHD);
        assertEquals("Hardware", value(screen.open(8), "DTS:X"));
    }

    @Test
    public void decodersTabNamesDolbyVisionProfilesAsTheSdkDoes() {
        CodecProfileLevel p5 = new CodecProfileLevel(), p7 = new CodecProfileLevel();
        p5.profile = CodecProfileLevel.DolbyVisionProfileDvheStn;
        p7.profile = CodecProfileLevel.DolbyVisionProfileDvheDtb;
        // Only profiles 5 and 7 are listed, so profile 8 must read "Not Supported".
        DeviceFiles.addDecoder("OMX.amlogic.dv.decoder", "video/dolby-vision", p5, p7);
        View tab = screen.open(8);
        assertEquals("Supported (Hardware)", value(tab, "P5  dvhe.stn   (HEVC, single-layer)"));
        assertEquals("Supported (Hardware)", value(tab, "P7  dvhe.dtb   (HEVC, dual-layer HDR10)"));
        assertEquals("Not Supported", value(tab, "P8  dvhe.st    (HEVC, HDR10-compat) ←most common"));
    }

    @Test
    public void aboutTabShowsTheInstalledVersion() {
        assertEquals("v1.7.8", value(screen.open(11), "Version"));
    }
}
