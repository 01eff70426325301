/*
 * Builds the screen-and-GPU tab from display modes, HDR capabilities, a few sysfs nodes and a
 * package feature check. The GPU model, the GPU devfreq entry and the HDMI transmitter's best mode
 * are read once into static fields by prewarmCaches. Its double-checked cachesReady flag lets any
 * thread make the first call, and later calls return at once. Modes travel as float arrays {width,
 * height, Hz}. maxSupportedResolution merges the display's modes with the transmitter's list using
 * the same larger comparison.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Display tab ("Screen & GPU"): output mode, HDR formats and GPU. The slow sysfs parts are read
 * once by prewarmCaches, which the splash and MainActivity run on a background thread.
 */
public class DisplayFragment extends BaseTabFragment {

    private static final String HDMITX = "/sys/class/amhdmitx/amhdmitx0/";

    /**
     * Set last inside the lock, after the three fields. A thread that sees true through this
     * volatile read also sees the fields filled.
     */
    private static volatile boolean cachesReady = false;
    /**
     * The gpuinfo text, or "Not readable", once prewarmCaches has run; null before then.
     */
    private static String gpuModel;
    /** devfreq entry of the GPU, or null when there is none. */
    private static String gpuDevfreq;
    /** Largest mode in the HDMI transmitter's capability list as {width, height, Hz}, or null. */
    private static float[] hdmiMaxMode;

    /** Reads the GPU nodes, the devfreq scan and the HDMI capability list once. */
    public static void prewarmCaches() {
        if (cachesReady) return;
        synchronized (DisplayFragment.class) {
            if (cachesReady) return;
            String info = HardwareInfo.readFileFirstLine("/sys/class/misc/mali0/device/gpuinfo");
            gpuModel = info != null && !info.isEmpty() ? info : "Not readable";
            // The first entry whose name contains "gpu" or "mali" wins. The list is not sorted, so
            // with several matches the choice follows the folder's listing order.
            for (String dev : listDevfreq()) {
                if (gpuDevfreq == null && (dev.contains("gpu") || dev.contains("mali"))) gpuDevfreq = dev;
            }
            hdmiMaxMode = readHdmiMaxMode();
            cachesReady = true;
        }
    }

    private static String[] listDevfreq() {
        // Reads the real /sys path directly, without HardwareInfo's sysRoot prefix.
        String[] names = new java.io.File("/sys/class/devfreq").list();
        return names != null ? names : new String[0];
    }

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        // Returns at once after the first call; on a cold start the sysfs reads happen on this
        // thread.
        prewarmCaches();
        Context ctx = requireContext();
        int purple = Color.parseColor("#7C4DFF");
        int amber  = Color.parseColor("#FFB300");
        int green  = Color.parseColor("#00E676");

        addSection("Display Output", purple);
        LinearLayout outCard = addCard();
        addRow(outCard, "Current Output", currentOutput(ctx));
        addRow(outCard, "Max Supported", maxSupportedResolution(ctx));
        addRow(outCard, "Refresh Rates", refreshRates(ctx));
        addRow(outCard, "Density", density());
        addRow(outCard, "HDCP", HardwareInfo.getHdcpVersion());

        addSection("HDR", amber);
        LinearLayout hdrCard = addCard();
        List<Integer> hdr = hdrTypes(ctx);
        // Chips reflect only the display's reported HDR types. An empty list, as on systems below
        // API 24, marks every format unsupported.
        addChipRow(hdrCard, "HDR10", hdr.contains(Display.HdrCapabilities.HDR_TYPE_HDR10));
        addChipRow(hdrCard, "HLG", hdr.contains(Display.HdrCapabilities.HDR_TYPE_HLG));
        addChipRow(hdrCard, "HDR10+", hdr.contains(Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS));
        addChipRow(hdrCard, "Dolby Vision", hdr.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION));

        addSection("GPU", green);
        LinearLayout gpuCard = addCard();
        addRow(gpuCard, "GPU Model", gpuModel);
        addRow(gpuCard, "GPU Frequency", gpuFrequency());
        addRow(gpuCard, "OpenGL ES", glEsVersion(ctx));
        addRow(gpuCard, "Vulkan", ctx.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL) ? "Supported" : "Not Supported");
    }

    // ── Display modes, shared with the Summary tab ────────────────────────────

    private static Display display(Context ctx) {
        return ((DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE))
                .getDisplay(Display.DEFAULT_DISPLAY);
    }

    /** Every mode the display reports as {width, height, Hz}; the active one comes first. */
    private static List<float[]> modes(Context ctx) {
        // From API 23, the active mode is added first and appears again among the supported modes.
        // Callers take index 0, the maximum or the distinct rates, so the duplicate changes no
        // result. Older systems give a single entry from the real size and refresh rate.
        Display d = display(ctx);
        List<float[]> modes = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode active = d.getMode();
            modes.add(new float[]{active.getPhysicalWidth(), active.getPhysicalHeight(), active.getRefreshRate()});
            for (Display.Mode m : d.getSupportedModes())
                modes.add(new float[]{m.getPhysicalWidth(), m.getPhysicalHeight(), m.getRefreshRate()});
        } else {
            Point size = new Point();
            d.getRealSize(size);
            modes.add(new float[]{size.x, size.y, d.getRefreshRate()});
        }
        return modes;
    }

    /** Resolution and refresh rate of the active mode, e.g. "1920×1080 @ 60 Hz". */
    static String currentOutput(Context ctx) {
        // Index 0 is the active mode on either branch of modes.
        return formatMode(modes(ctx).get(0));
    }

    /** The largest mode the display or the HDMI transmitter supports. */
    static String maxSupportedResolution(Context ctx) {
        prewarmCaches();
        // Starts from the transmitter's best mode, which may be null, so a mode listed only in
        // disp_cap can still be the one shown.
        float[] best = hdmiMaxMode;
        for (float[] m : modes(ctx)) if (larger(m, best)) best = m;
        return formatMode(best);
    }

    private static boolean larger(float[] a, float[] b) {
        if (b == null) return true;
        // Pixel count decides and refresh rate breaks ties. Example: 3840×2160 at 30 beats
        // 1920×1080 at 60, and 1920×1080 at 60 beats 1920×1080 at 50.
        float pa = a[0] * a[1], pb = b[0] * b[1];
        return pa > pb || (pa == pb && a[2] > b[2]);
    }

    private static String formatMode(float[] m) {
        // The casts truncate width and height to whole pixels.
        return (int) m[0] + "×" + (int) m[1] + " @ " + formatHz(m[2]) + " Hz";
    }

    /** 60 → "60", 59.94 → "59.94", 23.976 → "23.976". */
    private static String formatHz(float hz) {
        // new BigDecimal(float) keeps the binary error: 59.94f is 59.93999862.... Rounding to
        // three places gives 59.940, and stripping zeros gives 59.94.
        return new BigDecimal(hz).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String refreshRates(Context ctx) {
        // A TreeSet of BigDecimal sorts numerically and drops equal values, so a rate shared by
        // several modes appears once, e.g. "50, 59.94, 60 Hz".
        TreeSet<BigDecimal> rates = new TreeSet<>();
        for (float[] m : modes(ctx)) rates.add(new BigDecimal(formatHz(m[2])));
        StringBuilder sb = new StringBuilder();
        for (BigDecimal r : rates) sb.append(sb.length() > 0 ? ", " : "").append(r.toPlainString());
        return sb + " Hz";
    }

    /**
     * Amlogic's disp_cap lists modes such as "1080p60hz", "2160p50hz420" or "smpte24hz"; the
     * width follows from the line count.
     */
    private static float[] readHdmiMaxMode() {
        String cap = HardwareInfo.readFile(HDMITX + "disp_cap");
        if (cap == null) return null;
        float[] best = null;
        // The first form captures the line count and rate of progressive or interlaced modes, and
        // the second captures the rate of smpte modes.
        Matcher m = Pattern.compile("(\\d+)[pi](\\d+)hz|smpte(\\d+)hz").matcher(cap.toLowerCase());
        while (m.find()) {
            float[] mode;
            if (m.group(3) != null) {
                // smpte modes are taken as 4096×2160 at the captured rate.
                mode = new float[]{4096, 2160, Float.parseFloat(m.group(3))};
            } else {
                int h = Integer.parseInt(m.group(1));
                // Example: 2160 lines gives 2160 * 16 / 9 = 3840 wide, 1080 gives 1920, and 480 or
                // 576 lines take the fixed width of 720.
                int w = h == 480 || h == 576 ? 720 : h * 16 / 9;
                mode = new float[]{w, h, Float.parseFloat(m.group(2))};
            }
            if (larger(mode, best)) best = mode;
        }
        return best;
    }

    private String density() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        String bucket;
        // Each bucket takes every dpi up to its constant: 213 is tvdpi, 240 is hdpi, and 400 is
        // xxhdpi. Anything above the xxhdpi constant is xxxhdpi.
        if      (dpi <= DisplayMetrics.DENSITY_LOW)    bucket = "ldpi";
        else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) bucket = "mdpi";
        else if (dpi <= DisplayMetrics.DENSITY_TV)     bucket = "tvdpi";
        else if (dpi <= DisplayMetrics.DENSITY_HIGH)   bucket = "hdpi";
        else if (dpi <= DisplayMetrics.DENSITY_XHIGH)  bucket = "xhdpi";
        else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) bucket = "xxhdpi";
        else                                           bucket = "xxxhdpi";
        return dpi + " dpi (" + bucket + ")";
    }

    @SuppressWarnings("deprecation")
    private static List<Integer> hdrTypes(Context ctx) {
        List<Integer> types = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getHdrCapabilities is used from API 24 on; a null result leaves the list empty.
            Display.HdrCapabilities caps = display(ctx).getHdrCapabilities();
            if (caps != null) for (int t : caps.getSupportedHdrTypes()) types.add(t);
        }
        return types;
    }

    // ── GPU ───────────────────────────────────────────────────────────────────

    /** Current and maximum frequency of the GPU's devfreq entry (Hz in sysfs). */
    private static String gpuFrequency() {
        if (gpuDevfreq == null) return "Not readable";
        String dir = "/sys/class/devfreq/" + gpuDevfreq + "/";
        String cur = HardwareInfo.readFileFirstLine(dir + "cur_freq");
        String max = HardwareInfo.readFileFirstLine(dir + "max_freq");
        try {
            // Example: cur 800000000 and max 850000000 show "800 MHz  (max 850 MHz)". A null or
            // non-numeric cur, or a non-numeric max, makes parsing throw, and the catch returns
            // "Not readable".
            String text = Long.parseLong(cur) / 1_000_000 + " MHz";
            return max != null ? text + "  (max " + Long.parseLong(max) / 1_000_000 + " MHz)" : text;
        } catch (Exception e) {
            return "Not readable";
        }
    }

    private static String glEsVersion(Context ctx) {
        ConfigurationInfo ci = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo();
        // reqGlEsVersion packs major and minor into one int; getGlEsVersion renders it as text
        // such as "3.2".
        return ci.reqGlEsVersion != ConfigurationInfo.GL_ES_VERSION_UNDEFINED
                ? "OpenGL ES " + ci.getGlEsVersion() : "Not readable";
    }
}
