/*
 * Unit tests for HardwareInfo's readers and formatters under Robolectric. The DeviceFiles rule
 * points HardwareInfo at an empty temporary folder for each test. Several tests first check the
 * fallback with no files present, then write device files through device.write and check the
 * parsed value. System properties, the codec list, audio outputs and memory info come from
 * Robolectric shadows instead. The tests fix units (kB, kHz, Hz, millidegrees), rounding and the
 * exact strings the tabs display.
 */
package com.dramerio.tvboxspecs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.AudioProfileBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HardwareInfoTest {

    /**
     * These are binary units, so GB is 1024 MB, which matches roundToStandardRam keeping exactly 4
     * GB as 4 GB.
     */
    private static final long MB = 1024L * 1024, GB = 1024 * MB;

    /**
     * JUnit requires a rule field to be public; the rule gives each test a fresh folder and resets
     * the root afterwards.
     */
    @Rule public DeviceFiles device = new DeviceFiles();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void roundsRamUpToTheNextStandardModule() {
        // 1843200 kB is about 1.76 GB, so it rounds up to 2 GB. An exact module size is kept, and
        // one byte over 4 GB moves to the next step, 6 GB.
        assertEquals(2 * GB, HardwareInfo.roundToStandardRam(1843200L * 1024)); // MemTotal of a 2 GB box
        assertEquals(4 * GB, HardwareInfo.roundToStandardRam(4 * GB));
        assertEquals(6 * GB, HardwareInfo.roundToStandardRam(4 * GB + 1));
        // Small sizes round up to 512 MB, and zero or negative input gives 0.
        assertEquals(512 * MB, HardwareInfo.roundToStandardRam(300 * MB));
        assertEquals(0, HardwareInfo.roundToStandardRam(0));
        assertEquals(0, HardwareInfo.roundToStandardRam(-5));
    }

    @Test
    public void formatsBytesAndGigahertz() {
        // The GB value keeps two decimals, while the exact MB, KB and byte sizes print as whole
        // numbers.
        assertEquals("3.72 GB", HardwareInfo.formatBytes((long) (3.72 * GB)));
        assertEquals("512 MB", HardwareInfo.formatBytes(512 * MB));
        assertEquals("64 KB", HardwareInfo.formatBytes(64 * 1024));
        assertEquals("100 B", HardwareInfo.formatBytes(100));
        assertEquals("1.80 GHz", HardwareInfo.formatGHz(1.8));
        // A frequency of 0, which the readers return when nothing can be read, prints as "Not
        // readable".
        assertEquals("Not readable", HardwareInfo.formatGHz(0));
    }

    @Test
    public void readsSystemPropertiesWithTheirDefault() {
        // getSoCModel takes ro.soc.model when it is set; an unset property returns whatever
        // default is passed in.
        ShadowSystemProperties.override("ro.soc.model", "S905X4");
        assertEquals("S905X4", HardwareInfo.getSystemProperty("ro.soc.model", "none"));
        assertEquals("S905X4", HardwareInfo.getSoCModel());
        assertEquals("none", HardwareInfo.getSystemProperty("ro.tvboxspecs.unset", "none"));
    }

    @Test
    public void socModelFallsBackToCpuinfoHardware() throws Exception {
        // With no SoC property available, the "Hardware" line of /proc/cpuinfo names the SoC, and
        // implementer code 0x41 is labelled ARM with the raw code kept.
        device.write("/proc/cpuinfo", "processor\t: 0\nHardware\t: Amlogic\nCPU implementer\t: 0x41\n");
        assertEquals("Amlogic", HardwareInfo.getSoCModel());
        assertEquals("ARM (0x41)", HardwareInfo.getCpuImplementer());
    }

    /**
     * Builds one HDMI output that lists one audio profile per encoding, each at 48 kHz stereo, and
     * makes it the only output device the AudioManager shadow reports.
     */
    private void connectHdmi(int... encodings) {
        AudioDeviceInfoBuilder b = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI);
        b.setProfiles(Arrays.stream(encodings).mapToObj(e -> AudioProfileBuilder.newBuilder().setFormat(e)
                .setSamplingRates(new int[]{48000}).setChannelMasks(new int[]{AudioFormat.CHANNEL_OUT_STEREO})
                .setChannelIndexMasks(new int[0]).build()).collect(java.util.stream.Collectors.toList()));
        shadowOf((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
                .setOutputDevices(Collections.singletonList(b.build()));
    }

    @Test
    public void audioLabelReadsDecodersAndTheHdmiSink() {
        // With no HDMI sink connected, Passthrough reads "Connect receiver". Registering an AC3
        // decoder turns ac3's Decode to Yes, while the DTS decoder registered here still leaves
        // dts at No.
        DeviceFiles.addDecoder("OMX.amlogic.ac3.decoder", "audio/ac3");
        DeviceFiles.addDecoder("OMX.google.dts.decoder", "audio/vnd.dts");
        assertEquals("Decode: Yes · Passthrough: Connect receiver", HardwareInfo.getAudioFormatLabel(ctx, "ac3"));
        assertEquals("Decode: No · Passthrough: Connect receiver", HardwareInfo.getAudioFormatLabel(ctx, "dts"));

        // Once the sink lists E-AC3, eac3 passthrough is Confirmed even without an eac3 decoder.
        // TrueHD, which the sink doesn't list, is Not supported.
        connectHdmi(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_E_AC3);
        assertEquals("Decode: No · Passthrough: Confirmed", HardwareInfo.getAudioFormatLabel(ctx, "eac3"));
        assertEquals("Decode: No · Passthrough: Not supported", HardwareInfo.getAudioFormatLabel(ctx, "truehd"));
    }

    @Test
    public void thermalZonesInZoneOrderInDegrees() throws Exception {
        assertTrue(HardwareInfo.getThermalZones().isEmpty());
        // Zones are written out of order. Millidegree values are cut to whole degrees, so 52500
        // gives 52 rather than 53, while a small value such as 38 is taken as degrees already.
        device.write("/sys/class/thermal/thermal_zone10/type", "ddr-thermal");
        device.write("/sys/class/thermal/thermal_zone10/temp", "41000");
        device.write("/sys/class/thermal/thermal_zone2/type", "cpu-thermal");
        device.write("/sys/class/thermal/thermal_zone2/temp", "52500");
        // A zone without a type file is named after its directory, a temperature that doesn't
        // parse drops the zone, and a cooling device is not a zone.
        device.write("/sys/class/thermal/thermal_zone3/temp", "38");
        device.write("/sys/class/thermal/thermal_zone4/temp", "N/A"); // left out, like a missing temp
        device.write("/sys/class/thermal/cooling_device0/type", "fan");
        // The expected entries are listed in numeric zone order (2, 3, 10) rather than text order
        // (10, 2, 3).
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("cpu-thermal", 52);
        expected.put("thermal_zone3", 38);
        expected.put("ddr-thermal", 41);
        assertEquals(expected, HardwareInfo.getThermalZones());
    }

    @Test
    public void cpuReadingsComeFromSysfsAndFallBack() throws Exception {
        // With no sysfs files, frequencies read 0, the governor reads "Not readable" and the core
        // count falls back to the JVM's availableProcessors.
        assertEquals(0, HardwareInfo.getCoreMaxFreqGHz(0), 0);
        assertEquals(0, HardwareInfo.getCoreCurrentFreqGHz(0), 0);
        assertEquals("Not readable", HardwareInfo.getCpuGovernor());
        assertEquals(Runtime.getRuntime().availableProcessors(), HardwareInfo.getCpuCoreCount());

        // Four cpuN/online files make the count 4. The cpufreq values are in kHz, so 1908000 reads
        // as 1.908 GHz and 100000 as 0.1 GHz.
        for (int i = 0; i < 4; i++) device.write("/sys/devices/system/cpu/cpu" + i + "/online", "1");
        device.write("/sys/devices/system/cpu/cpufreq/policy0/scaling_governor", "schedutil");
        device.write("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "1908000");
        device.write("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "100000");
        device.write("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "1200000");
        device.write("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", "schedutil");
        assertEquals(4, HardwareInfo.getCpuCoreCount());
        assertEquals(1.908, HardwareInfo.getCoreMaxFreqGHz(0), 1e-9);
        assertEquals(0.1, HardwareInfo.getCoreMinFreqGHz(0), 1e-9);
        assertEquals(1.2, HardwareInfo.getCoreCurrentFreqGHz(0), 1e-9);
        assertEquals("schedutil", HardwareInfo.getCpuGovernor());
    }

    @Test
    public void ramTotalsFollowActivityManager() throws Exception {
        // Total and available RAM come straight from the MemoryInfo set on the ActivityManager
        // shadow.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 3 * GB;
        mi.availMem = GB;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(3 * GB, HardwareInfo.getTotalRamBytes(ctx));
        assertEquals(GB, HardwareInfo.getAvailRamBytes(ctx));

        // Physical RAM is a separate reading: 0 without /proc/meminfo, otherwise the MemTotal kB
        // figure times 1024.
        assertEquals(0, HardwareInfo.getPhysicalRamBytes());
        device.write("/proc/meminfo", "MemTotal:        3880000 kB\nMemFree:          100000 kB\n");
        assertEquals(3880000L * 1024, HardwareInfo.getPhysicalRamBytes());
    }

    @Test
    public void ramTypeFromPropertyThenDevfreq() throws Exception {
        assertEquals("Not readable", HardwareInfo.getRamType());
        assertEquals("Not readable", HardwareInfo.getRamFrequencyMHz());
        // The memory token in the devfreq compatible string becomes the type in upper case.
        // cur_freq is in Hz and shows as MHz, so 2112000000 gives "2112 MHz".
        device.write("/sys/class/devfreq/dmc/device/of_node/compatible", "rockchip,rk3588-dmc lpddr4x");
        device.write("/sys/class/devfreq/dmc/cur_freq", "2112000000");
        assertEquals("LPDDR4X", HardwareInfo.getRamType());
        assertEquals("2112 MHz", HardwareInfo.getRamFrequencyMHz());
        // Once set, the ro.boot.ddr_type property takes precedence over the devfreq reading.
        ShadowSystemProperties.override("ro.boot.ddr_type", "ddr4");
        assertEquals("DDR4", HardwareInfo.getRamType());
    }

    @Test
    public void smbSupportAndServerFromProc() throws Exception {
        assertEquals("Not readable", HardwareInfo.getSambaServerStatus(ctx));
        // A cifs entry in /proc/filesystems counts as kernel SMB client support.
        device.write("/proc/filesystems", "nodev\tsysfs\n\text4\nnodev\tcifs\n");
        assertEquals("Supported (kernel cifs)", HardwareInfo.getSmbClientServerStatus(ctx));
        String header = "  sl  local_address rem_address   st tx_queue rx_queue\n";
        // Port 0x01BD is 445. This socket's state 01 is an established connection rather than a
        // listener, so the server reads "Not running".
        device.write("/proc/net/tcp", header + "   0: 00000000:01BD 00000000:0000 01 00000000:00000000\n");
        assertEquals("Not running", HardwareInfo.getSambaServerStatus(ctx));
        // State 0A is LISTEN; a listener on 445 that appears only in /proc/net/tcp6 is enough for
        // "Running".
        device.write("/proc/net/tcp6", header + "   0: 00000000000000000000000000000000:01BD 00000000000000000000000000000000:0000 0A 0\n");
        assertEquals("Running (port 445 listening)", HardwareInfo.getSambaServerStatus(ctx));
    }

    @Test
    public void readersGiveNullForMissingFiles() throws Exception {
        // A missing file gives null rather than an exception.
        assertEquals(null, HardwareInfo.readFile("/proc/version"));
        assertEquals(null, HardwareInfo.readFileFirstLine("/proc/version"));
        // readFileFirstLine trims the leading spaces and drops the second line; getKernelVersion
        // takes the token after "Linux version".
        device.write("/proc/version", "  Linux version 5.15.137 (builder@host) #1 SMP\nsecond\n");
        assertEquals("Linux version 5.15.137 (builder@host) #1 SMP", HardwareInfo.readFileFirstLine("/proc/version"));
        assertEquals("5.15.137", HardwareInfo.getKernelVersion());
    }
}
