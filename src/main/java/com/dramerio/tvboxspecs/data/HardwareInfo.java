/*
 * Collects device, CPU, memory, storage, thermal, network, HDMI, audio and picture-processing
 * facts as display strings or numbers. Most readers go through readFile, readFileFirstLine,
 * getSystemProperty or list. These add the sysRoot prefix and turn any failure into null, an empty
 * array or a default, so callers get a fallback text rather than an exception. Many readers try
 * several sources in a fixed order and keep the first usable answer. The only mutable static state
 * is sysRoot and the HDCP version cache, which is filled once under the class lock.
 */
package com.dramerio.tvboxspecs.data;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioProfile;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static readers for every hardware value the tabs show. Values come from sysfs, /proc, system
 * properties and Android APIs; where nothing can be read, an honest fallback text is returned.
 */
public final class HardwareInfo {

    /**
     * Not instantiable; every member is static.
     */
    private HardwareInfo() {}

    /**
     * Prefix put before every file path read here. Empty on a device; tests point it at a folder
     * laid out like the device's /sys and /proc.
     */
    static volatile String sysRoot = "";

    /**
     * Null until getHdcpVersion first runs. After that it holds an HDCP label or "Not readable",
     * so a failed read is cached as well and is never retried. It is volatile so the unlocked fast
     * path in getHdcpVersion sees a value written under the lock.
     */
    private static volatile String cachedHdcpVersion;

    // ── File and property access ──────────────────────────────────────────────

    private static File file(String path) { return new File(sysRoot + path); }

    /** Whole text of the file, or null when it is missing or unreadable. */
    public static String readFile(String path) {
        // readLine strips line ends, and each line is re-joined with '\n'. A non-empty file
        // therefore always comes back ending in a newline, and an existing empty file gives ""
        // rather than null.
        try (BufferedReader r = new BufferedReader(new FileReader(file(path)))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) sb.append(line).append('\n');
            return sb.toString();
        } catch (Exception e) {
            // Any failure, whether a missing file, a permission error or an I/O error, becomes
            // null; callers treat null as "not readable".
            return null;
        }
    }

    /** First line of the file, trimmed, or null when it is missing, unreadable or empty. */
    public static String readFileFirstLine(String path) {
        try (BufferedReader r = new BufferedReader(new FileReader(file(path)))) {
            String line = r.readLine();
            // Only the first line is read. An existing empty file gives null because readLine
            // returns null at end of stream, while a blank first line gives "".
            return line != null ? line.trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The Android system property, or def when it is unset, empty or cannot be read. */
    public static String getSystemProperty(String key, String def) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. On a plain JVM,
            // such as tests, Class.forName throws and def is returned.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            String v = (String) sp.getMethod("get", String.class).invoke(null, key);
            return v == null || v.isEmpty() ? def : v;
        } catch (Exception e) {
            return def;
        }
    }

    /** The value of the first "key : value" line of /proc/cpuinfo whose key is one of keys. */
    private static String cpuInfo(String... keys) {
        // The whole file is read again on every call. Each line is split at its first colon only,
        // so a value that contains colons stays whole. Keys match ignoring case and surrounding
        // spaces. An empty value keeps the search going. Every key is tested on each line, so line
        // order, not key order, decides which key wins.
        String info = readFile("/proc/cpuinfo");
        if (info == null) return null;
        for (String line : info.split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String k = line.substring(0, colon).trim();
            String v = line.substring(colon + 1).trim();
            for (String key : keys) if (k.equalsIgnoreCase(key) && !v.isEmpty()) return v;
        }
        return null;
    }

    /**
     * Tries the keys in order and returns the first value that is set and is not "unknown" in any
     * case. It returns null when none qualifies, so callers can chain further fallbacks.
     */
    private static String firstProperty(String... keys) {
        for (String k : keys) {
            String v = getSystemProperty(k, "");
            if (!v.isEmpty() && !v.equalsIgnoreCase("unknown")) return v;
        }
        return null;
    }

    /** Names of the entries of a sysfs folder, sorted; empty when the folder is unreadable. */
    private static String[] list(String dir) {
        // File.list gives null for a missing or unreadable folder. Sorting makes the order
        // repeatable; it is lexicographic, so cpu10 sorts before cpu2.
        String[] names = file(dir).list();
        if (names == null) return new String[0];
        Arrays.sort(names);
        return names;
    }

    private static long parseLong(String s) {
        // Null, blank, non-numeric or out-of-range text all become 0, which callers read as
        // "nothing read".
        try { return s == null ? 0 : Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
    }

    // ── Device / OS ───────────────────────────────────────────────────────────

    public static String getManufacturer() { return Build.MANUFACTURER; }
    public static String getModel()        { return Build.MODEL; }
    public static String getBrand()        { return Build.BRAND; }

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        // Properties are tried first, then Build.SERIAL when it is not UNKNOWN, then a fixed
        // message when both give nothing.
        String v = firstProperty("ro.serialno", "ro.boot.serialno");
        if (v != null) return v;
        if (Build.SERIAL != null && !Build.SERIAL.equalsIgnoreCase(Build.UNKNOWN)) return Build.SERIAL;
        return "Restricted by Android";
    }

    public static String getSecurityPatch() {
        String p = Build.VERSION.SECURITY_PATCH;
        return p == null || p.isEmpty() ? "Unknown" : p;
    }

    /** "6.1.0-18-arm64" from "Linux version 6.1.0-18-arm64 (...)", else os.version. */
    public static String getKernelVersion() {
        String v = readFileFirstLine("/proc/version");
        // Token 0 is "Linux" and token 1 is "version", so token 2 is the release string.
        if (v != null && v.startsWith("Linux version ")) return v.split("\\s+")[2];
        return System.getProperty("os.version", "Unknown");
    }

    public static String getRootStatus() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/system/sbin/",
                "/vendor/bin/", "/data/local/bin/", "/data/local/xbin/"};
        // Only checks whether a file named su exists in each folder, in the listed order; the
        // first folder found is named in the result. Nothing is executed.
        for (String d : dirs) if (file(d + "su").exists()) return "Rooted (su in " + d + ")";
        return "Not rooted";
    }

    /** Time since boot, e.g. "2d 3h 14m"; the day part is left out below one day. */
    public static String getUptime() {
        // Counts whole minutes since boot, including deep sleep. Example: 3074 minutes gives d =
        // 3074 / 1440 = 2, h = 51 % 24 = 3 and m = 3074 % 60 = 14.
        long min = SystemClock.elapsedRealtime() / 60000;
        long d = min / 1440, h = min / 60 % 24, m = min % 60;
        return (d > 0 ? d + "d " : "") + h + "h " + m + "m";
    }

    // ── CPU ───────────────────────────────────────────────────────────────────

    public static String getSoCModel() {
        // Fallback order is three properties, then the Hardware line of /proc/cpuinfo, then soc0's
        // machine, soc_id and family nodes, then the model name line. The node loop reads a node
        // only while v is still null, so the first node that answers stops it.
        String v = firstProperty("ro.soc.model", "ro.chipname", "ro.board.platform");
        if (v == null) v = cpuInfo("Hardware");
        for (String node : new String[]{"machine", "soc_id", "family"}) {
            if (v == null) v = readFileFirstLine("/sys/bus/soc/devices/soc0/" + node);
        }
        if (v == null) v = cpuInfo("model name");
        return v != null && !v.isEmpty() ? v : "Unknown";
    }

    /** cpuN folders under /sys/devices/system/cpu, else the processors the VM sees. */
    public static int getCpuCoreCount() {
        int n = 0;
        // Counts only cpuN entries, so folders such as cpufreq or cpuidle are ignored. When there
        // are none (locked sysfs or a test root), it uses the VM's processor count, never less
        // than 1.
        for (String name : list("/sys/devices/system/cpu")) if (name.matches("cpu\\d+")) n++;
        return n > 0 ? n : Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /** "ARMv8 (aarch64)" on ARM; the VM's os.arch elsewhere. */
    public static String getCpuArchitecture() {
        String arch = System.getProperty("os.arch", "Unknown");
        String v = cpuInfo("CPU architecture");
        if (v == null) return arch;
        // A bare number such as "8" gets the "ARMv" prefix; non-numeric text is shown as is.
        // Either way the VM's os.arch follows in parentheses.
        return (v.matches("\\d+") ? "ARMv" + v : v) + " (" + arch + ")";
    }

    public static String getCpuABI() {
        // The first listed ABI is the one the device prefers.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "Unknown";
    }

    public static String getCpuImplementer() {
        // Uses the hex "CPU implementer" line when there is one. When it is absent, the
        // "vendor_id" line is shown as is.
        String code = cpuInfo("CPU implementer");
        if (code == null) {
            String vendor = cpuInfo("vendor_id");
            return vendor != null ? vendor : "Unknown";
        }
        // The code is lower-cased so "0x4E" and "0x4e" both match. An unlisted code is still
        // shown, wrapped in "Unknown (...)".
        switch (code.toLowerCase(Locale.US)) {
            case "0x41": return "ARM (0x41)";
            case "0x42": return "Broadcom (0x42)";
            case "0x43": return "Cavium (0x43)";
            case "0x48": return "HiSilicon (0x48)";
            case "0x4e": return "NVIDIA (0x4E)";
            case "0x51": return "Qualcomm (0x51)";
            case "0x53": return "Samsung (0x53)";
            case "0x56": return "Marvell (0x56)";
            case "0x61": return "Apple (0x61)";
            case "0x69": return "Intel (0x69)";
            case "0xc0": return "Ampere (0xC0)";
            default:     return "Unknown (" + code + ")";
        }
    }

    public static String getCpuGovernor() {
        // Only cpu0's governor is read and shown for the whole CPU.
        String g = readFileFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor");
        return g != null ? g : "Not readable";
    }

    /** The "Features" (ARM) or "flags" (x86) line of /proc/cpuinfo. */
    public static String getCpuFeatures() {
        // When both keys are present, whichever line comes first in /proc/cpuinfo wins.
        String f = cpuInfo("Features", "flags");
        return f != null ? f : "Not readable";
    }

    private static double coreFreqGHz(int core, String node) {
        // cpufreq nodes hold kHz, so dividing by 1,000,000 gives GHz: 1800000 becomes 1.8. An
        // unreadable node parses to 0, which formatGHz shows as "Not readable".
        return parseLong(readFileFirstLine("/sys/devices/system/cpu/cpu" + core + "/cpufreq/" + node)) / 1_000_000.0;
    }

    public static double getCoreMaxFreqGHz(int core)     { return coreFreqGHz(core, "cpuinfo_max_freq"); }
    public static double getCoreMinFreqGHz(int core)     { return coreFreqGHz(core, "cpuinfo_min_freq"); }
    public static double getCoreCurrentFreqGHz(int core) { return coreFreqGHz(core, "scaling_cur_freq"); }

    /** "1.80 GHz"; 0 or less means nothing was read. */
    public static String formatGHz(double ghz) {
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        return ghz > 0 ? String.format(Locale.US, "%.2f GHz", ghz) : "Not readable";
    }

    // ── Memory and storage ────────────────────────────────────────────────────

    private static ActivityManager.MemoryInfo memoryInfo(Context ctx) {
        // Queries ActivityManager afresh on each call, so total and available RAM come from
        // separate snapshots.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi;
    }

    public static long getTotalRamBytes(Context ctx) { return memoryInfo(ctx).totalMem; }
    public static long getAvailRamBytes(Context ctx) { return memoryInfo(ctx).availMem; }

    /** MemTotal of /proc/meminfo in bytes, or 0 when unreadable. */
    public static long getPhysicalRamBytes() {
        String info = readFile("/proc/meminfo");
        if (info == null) return 0;
        for (String line : info.split("\n")) {
            // MemTotal is in kB. Stripping every non-digit turns "MemTotal:  3891236 kB" into
            // 3891236, and multiplying by 1024 gives bytes.
            if (line.startsWith("MemTotal:"))
                return parseLong(line.replaceAll("[^0-9]", "")) * 1024;
        }
        return 0;
    }

    private static final long MB = 1024L * 1024;
    /**
     * Module sizes in MB, ascending from 512 MB to 128 GB. roundToStandardRam relies on the
     * ascending order to return the smallest fit.
     */
    private static final long[] STANDARD_RAM_MB = {512, 1024, 1536, 2048, 3072, 4096, 6144, 8192,
            12288, 16384, 24576, 32768, 49152, 65536, 98304, 131072};

    /** The smallest standard module size at or above bytes; 0 for 0 or less. */
    public static long roundToStandardRam(long bytes) {
        if (bytes <= 0) return 0;
        // Example: 3,984,625,664 bytes is above 3072 MB (3,221,225,472) but not above 4096 MB
        // (4,294,967,296), so 4 GB in bytes is returned. A value above the largest entry is
        // returned unchanged.
        for (long mb : STANDARD_RAM_MB) if (mb * MB >= bytes) return mb * MB;
        return bytes;
    }

    /** devfreq entries of the memory controller (dmc / ddr). */
    private static String[] memoryDevfreq() {
        // Keeps entries whose name contains "dmc" or "ddr" anywhere, in sorted order.
        return Arrays.stream(list("/sys/class/devfreq"))
                .filter(n -> n.contains("dmc") || n.contains("ddr")).toArray(String[]::new);
    }

    public static String getRamType() {
        String v = firstProperty("ro.boot.ddr_type", "ro.board.ddr_type");
        if (v != null) return v.toUpperCase(Locale.US);
        // Longer names come before their prefixes because contains would otherwise match the
        // shorter one first. "LPDDR4X" must be tested before "LPDDR4", and "LPDDR4" before "DDR4".
        String[] types = {"LPDDR5X", "LPDDR5", "LPDDR4X", "LPDDR4", "LPDDR3", "DDR5", "DDR4", "DDR3"};
        for (String dev : memoryDevfreq()) {
            // Both the devfreq entry name and its device-tree compatible text are searched,
            // upper-cased, and the first type found wins.
            String text = dev + " " + readFile("/sys/class/devfreq/" + dev + "/device/of_node/compatible");
            text = text.toUpperCase(Locale.US);
            for (String t : types) if (text.contains(t)) return t;
        }
        return "Not readable";
    }

    public static String getRamFrequencyMHz() {
        for (String dev : memoryDevfreq()) {
            long hz = parseLong(readFileFirstLine("/sys/class/devfreq/" + dev + "/cur_freq"));
            // cur_freq is read as Hz and divided down with truncation: 1,320,000,000 shows "1320
            // MHz". The first entry with a positive value wins.
            if (hz > 0) return (hz / 1_000_000) + " MHz";
        }
        return "Not readable";
    }

    /**
     * Measures the filesystem that holds the data directory, i.e. internal storage as the app sees
     * it.
     */
    private static StatFs dataStatFs() { return new StatFs(Environment.getDataDirectory().getPath()); }

    public static long getTotalStorageBytes() { return dataStatFs().getTotalBytes(); }
    public static long getFreeStorageBytes()  { return dataStatFs().getAvailableBytes(); }

    /** Total storage rounded up to the size it is sold as, e.g. "32 GB". */
    public static String getAdvertisedStorage() {
        long total = getTotalStorageBytes();
        if (total <= 0) return "Unknown";
        // Doubles from 1 GB until it reaches the total. A 29.1 GB partition steps 1, 2, 4, 8, 16,
        // 32 and shows "32 GB". Results of 1024 GB and above switch to TB, so 2048 shows "2 TB".
        long gb = 1;
        while (gb * 1024 * MB < total) gb *= 2;
        return gb >= 1024 ? (gb / 1024) + " TB" : gb + " GB";
    }

    public static String getStorageType() {
        // Block devices are checked in sorted name order and the first one that decides wins. For
        // mmcblkN, the device/type node tells eMMC from SD; partition names such as mmcblk0p1 fail
        // the pattern. An sdX device counts as UFS only when the ufs class exists; otherwise the
        // search continues.
        for (String dev : list("/sys/block")) {
            if (dev.startsWith("nvme")) return "NVMe";
            if (dev.matches("mmcblk\\d+")) {
                String type = readFileFirstLine("/sys/block/" + dev + "/device/type");
                if ("MMC".equals(type)) return "eMMC";
                if ("SD".equals(type)) return "SD";
            }
            if (dev.startsWith("sd") && file("/sys/class/ufs").exists()) return "UFS";
        }
        return "Unknown";
    }

    public static boolean hasExternalStorage() {
        // True only for the fully mounted state; a read-only mount or any other state gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 1024-based: "3.72 GB", "512 MB", "64 KB", "100 B". */
    public static String formatBytes(long bytes) {
        // Thresholds step by 1024. GB keeps two decimals, while MB and KB are rounded to whole
        // numbers: 1,572,864 bytes is 1.5 MB and shows "2 MB".
        if (bytes >= 1024 * MB) return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * MB));
        if (bytes >= MB) return String.format(Locale.US, "%.0f MB", bytes / (double) MB);
        if (bytes >= 1024) return String.format(Locale.US, "%.0f KB", bytes / 1024.0);
        return bytes + " B";
    }

    // ── Thermal ───────────────────────────────────────────────────────────────

    /** Every thermal zone in zone order: its type, and its temperature in °C. */
    public static Map<String, Integer> getThermalZones() {
        Map<String, Integer> zones = new LinkedHashMap<>();
        // Sorted by numeric zone index so thermal_zone10 follows thermal_zone9, not thermal_zone1
        // as string order would place it.
        String[] names = Arrays.stream(list("/sys/class/thermal"))
                .filter(n -> n.matches("thermal_zone\\d+"))
                .sorted((a, b) -> Integer.compare(zoneIndex(a), zoneIndex(b)))
                .toArray(String[]::new);
        for (String zone : names) {
            String dir = "/sys/class/thermal/" + zone + "/";
            String temp = readFileFirstLine(dir + "temp");
            // A zone whose temp is unreadable or is not a plain integer is left out of the map
            // entirely.
            if (temp == null || !temp.matches("-?\\d+")) continue;
            // Example: 45123 gives 45 (truncated), a whole-degree 45 stays 45, and -5000 gives -5.
            // Any reading from -999 to 999 is taken as whole degrees.
            long t = parseLong(temp);
            // Most drivers report millidegrees; a few report whole degrees.
            int celsius = (int) (Math.abs(t) >= 1000 ? t / 1000 : t);
            String type = readFileFirstLine(dir + "type");
            String name = type != null && !type.isEmpty() ? type : zone;
            // Zone types can repeat. A repeat is suffixed with its folder, e.g. "cpu-thermal
            // (thermal_zone3)", so no reading overwrites another in the map.
            if (zones.containsKey(name)) name = name + " (" + zone + ")";
            zones.put(name, celsius);
        }
        return zones;
    }

    /**
     * Skips the 12-character "thermal_zone" prefix. It is only called on names already filtered to
     * that prefix followed by digits.
     */
    private static int zoneIndex(String zone) { return Integer.parseInt(zone.substring(12)); }

    // ── Network ───────────────────────────────────────────────────────────────

    public static String getEthernetSpeed() {
        // Only eth0 is read, and the node gives Mbps. A value of 0 or below, or an unreadable
        // node, shows "Unknown".
        long mbps = parseLong(readFileFirstLine("/sys/class/net/eth0/speed"));
        return mbps > 0 ? mbps + " Mbps" : "Unknown";
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped. Any exception, including a null enumeration, falls through to
            // "No network".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
            }
        } catch (Exception ignored) {}
        return "No network";
    }

    /** SMB client support: the kernel lists cifs or smb3 among its filesystems. */
    public static String getSmbClientServerStatus(Context ctx) {
        String fs = readFile("/proc/filesystems");
        if (fs == null) return "Not readable";
        for (String line : fs.split("\n")) {
            // Lines look like "nodev\tcifs" or "\text4". Removing "nodev" and trimming leaves the
            // bare name for an exact match.
            String name = line.replace("nodev", "").trim();
            if (name.equals("cifs") || name.equals("smb3")) return "Supported (kernel " + name + ")";
        }
        return "Not supported by kernel";
    }

    /** Whether anything listens on TCP port 445 (0x01BD), per /proc/net/tcp and tcp6. */
    public static String getSambaServerStatus(Context ctx) {
        String v4 = readFile("/proc/net/tcp"), v6 = readFile("/proc/net/tcp6");
        if (v4 == null && v6 == null) return "Not readable";
        // IPv4 and IPv6 tables are scanned as one text. Local addresses end in ":PORT" in hex in
        // both, so ":01BD" matches port 445 either way.
        for (String line : (v4 + "\n" + v6).split("\n")) {
            String[] f = line.trim().split("\\s+");
            // Fields: sl local_address rem_address st ...; state 0A is LISTEN.
            if (f.length > 3 && f[1].endsWith(":01BD") && f[3].equals("0A"))
                return "Running (port 445 listening)";
        }
        return "Not running";
    }

    // ── Display / HDMI ────────────────────────────────────────────────────────

    private static final String HDMITX = "/sys/class/amhdmitx/amhdmitx0/";

    /** "HDCP 2.2" / "HDCP 1.4" from a node's text, or null. */
    private static String hdcpLevel(String raw) {
        // Substring test with 2.2 checked before 1.4, so text containing both gives "HDCP 2.2".
        // Example: "hdcp22" gives 2.2, "14" gives 1.4, and anything else gives null.
        if (raw == null) return null;
        if (raw.contains("22") || raw.contains("2.2")) return "HDCP 2.2";
        if (raw.contains("14") || raw.contains("1.4")) return "HDCP 1.4";
        return null;
    }

    /** The HDCP version the HDMI transmitter supports; read once, then cached. */
    public static String getHdcpVersion() {
        // The volatile read serves every call after the first without locking. The re-check inside
        // the lock lets only one caller scan the nodes.
        String v = cachedHdcpVersion;
        if (v != null) return v;
        synchronized (HardwareInfo.class) {
            if (cachedHdcpVersion == null) {
                String[] nodes = {HDMITX + "hdcp_lstore", HDMITX + "hdcp_ver",
                        "/sys/class/misc/hdmi_hdcp/version", "/sys/class/drm/card0-HDMI-A-1/hdcp_version"};
                String found = null;
                // Nodes are tried in order; once one yields a level, the later ones are not read.
                for (String n : nodes) if (found == null) found = hdcpLevel(readFileFirstLine(n));
                cachedHdcpVersion = found != null ? found : "Not readable";
            }
            return cachedHdcpVersion;
        }
    }

    public static String getHdcpStatus() {
        // When the transmitter's hdcp_mode node exists, it decides alone: any level text there
        // means Active. Otherwise the DRM content_protection node is used, where only "Enabled" in
        // any case means Active.
        String mode = readFileFirstLine(HDMITX + "hdcp_mode");
        if (mode != null) return hdcpLevel(mode) != null ? "Active" : "Inactive";
        String cp = readFileFirstLine("/sys/class/drm/card0-HDMI-A-1/content_protection");
        if (cp != null) return cp.equalsIgnoreCase("Enabled") ? "Active" : "Inactive";
        return "Not readable";
    }

    /** The level negotiated with the connected TV, or null when no node tells it. */
    public static String getHdcpNegotiatedLevel() {
        // Reads the same hdcp_mode node as getHdcpStatus but returns the level itself.
        return hdcpLevel(readFileFirstLine(HDMITX + "hdcp_mode"));
    }

    // ── Audio ─────────────────────────────────────────────────────────────────

    /**
     * "Decode: Yes|No · Passthrough: Confirmed|Connect receiver|Not supported" for one of ac3,
     * eac3, truehd, atmos, dts, dtshd, dtsx.
     */
    public static String getAudioFormatLabel(Context ctx, String fmt) {
        String mime;
        int encoding;
        // Each name maps to a MIME type for the decoder search and an encoding for the HDMI sink
        // check. Any other string, including a different case, returns "Unknown format" before
        // either lookup runs.
        switch (fmt) {
            case "ac3":    mime = MediaFormat.MIMETYPE_AUDIO_AC3;          encoding = AudioFormat.ENCODING_AC3; break;
            case "eac3":   mime = MediaFormat.MIMETYPE_AUDIO_EAC3;         encoding = AudioFormat.ENCODING_E_AC3; break;
            case "truehd": mime = MediaFormat.MIMETYPE_AUDIO_DOLBY_TRUEHD; encoding = AudioFormat.ENCODING_DOLBY_TRUEHD; break;
            case "atmos":  mime = MediaFormat.MIMETYPE_AUDIO_EAC3_JOC;     encoding = AudioFormat.ENCODING_E_AC3_JOC; break;
            case "dts":    mime = MediaFormat.MIMETYPE_AUDIO_DTS;          encoding = AudioFormat.ENCODING_DTS; break;
            case "dtshd":  mime = MediaFormat.MIMETYPE_AUDIO_DTS_HD;       encoding = AudioFormat.ENCODING_DTS_HD; break;
            case "dtsx":   mime = MediaFormat.MIMETYPE_AUDIO_DTS_UHD;      encoding = AudioFormat.ENCODING_DTS_UHD_P1; break;
            default:       return "Unknown format";
        }
        return "Decode: " + (hasHardwareDecoder(mime) ? "Yes" : "No")
                + " · Passthrough: " + passthrough(ctx, encoding);
    }

    /** Same rule as the Audio tab: encoders and omx.google / .sw. decoders are skipped. */
    private static boolean hasHardwareDecoder(String mime) {
        // Builds the full codec list on every call. Names are lower-cased before the software
        // filters. The first remaining decoder that lists the MIME type, ignoring case, makes the
        // result true.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            String name = info.getName().toLowerCase(Locale.US);
            if (name.contains("omx.google") || name.contains(".sw.")) continue;
            for (String type : info.getSupportedTypes()) if (type.equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    private static String passthrough(Context ctx, int encoding) {
        // AudioManager.getDevices needs API 23, so older systems cannot check and report "Connect
        // receiver".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return "Connect receiver";
        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        boolean hdmi = false;
        // Only HDMI, HDMI ARC and HDMI eARC outputs count. "Confirmed" needs one of them to list
        // the encoding. An HDMI output that lacks it gives "Not supported", and no HDMI output at
        // all gives "Connect receiver".
        for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int t = d.getType();
            if (t != AudioDeviceInfo.TYPE_HDMI && t != AudioDeviceInfo.TYPE_HDMI_ARC
                    && t != AudioDeviceInfo.TYPE_HDMI_EARC) continue;
            hdmi = true;
            for (int e : encodings(d)) if (e == encoding) return "Confirmed";
        }
        return hdmi ? "Not supported" : "Connect receiver";
    }

    /** The encodings the sink takes, from its audio profiles where the API has them. */
    private static int[] encodings(AudioDeviceInfo d) {
        // Below API 31 getEncodings is used; from S on, each profile's format is collected
        // instead. Repeats do not matter because the caller only tests membership.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return d.getEncodings();
        return d.getAudioProfiles().stream().mapToInt(AudioProfile::getFormat).toArray();
    }

    // ── Picture processing ────────────────────────────────────────────────────

    /**
     * Same rule as the Decoders tab's AIPQ check: the first property or node with a definite
     * value decides; "Not Supported" when none answers.
     */
    private static String detectFeature(String[] props, String[] nodes) {
        // Properties are checked before nodes. A property decides only on 1/true or 0/false; any
        // other value, including unset, moves on. A node gives Supported on 1 or "enable" and Not
        // Supported only on 0, so text such as "disable" is passed over.
        for (String p : props) {
            String v = getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true")) return "Supported";
            if (v.equals("0") || v.equalsIgnoreCase("false")) return "Not Supported";
        }
        for (String n : nodes) {
            String v = readFileFirstLine(n);
            if (v == null) continue;
            if (v.equals("1") || v.equalsIgnoreCase("enable")) return "Supported";
            if (v.equals("0")) return "Not Supported";
        }
        return "Not Supported";
    }

    public static String detectAisr() {
        // Properties and nodes are consulted in the listed order; the first definite value wins.
        return detectFeature(
                new String[]{"vendor.amlogic.aisr.enable", "vendor.amlogic.aisr.support",
                        "ro.vendor.aisr.support", "persist.vendor.sys.aisr.enable"},
                new String[]{"/sys/class/video/aisr_enable", "/sys/module/amvideo/parameters/aisr_en"});
    }

    public static String detectRockchipSuperResolution() {
        return detectFeature(
                new String[]{"persist.vendor.rk.sr.enable", "vendor.rk.sr.support", "ro.vendor.rk.sr.support"},
                new String[]{"/sys/class/rk_sr/enable", "/sys/module/rockchip_sr/parameters/enable"});
    }

    public static String detectRockchipMemc() {
        return detectFeature(
                new String[]{"persist.vendor.rk.memc.enable", "vendor.rk.memc.support", "ro.vendor.rk.memc.support"},
                new String[]{"/sys/class/rk_memc/enable", "/sys/module/rockchip_memc/parameters/enable"});
    }
}
