/*
 * Fills a device-information tab with headed cards of label/value rows covering the OS, firmware,
 * DRM and HDCP, root and boot state, system features, the Java runtime and device identifiers. The
 * base class calls buildContent, and each addSection is followed by addCard, so rows land under
 * the most recent heading and the call order is the on-screen order. Values come from Build
 * constants, system properties, HardwareInfo helpers and PackageManager queries, all read
 * synchronously. Private helpers turn raw values into display text, substituting "N/A", "Unknown"
 * or "Not available" when a lookup returns null or throws.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidFragment extends BaseTabFragment {

    @Override
    protected void buildContent(LayoutInflater inflater) {
        // These colors only tint section headings; the two red sections parse their color inline.
        int green  = Color.parseColor("#A4C639");
        int cyan   = Color.parseColor("#00D4FF");
        int amber  = Color.parseColor("#FFB300");
        int purple = Color.parseColor("#7C4DFF");

        addSection("Android OS", green);
        LinearLayout osCard = addCard();
        addRow(osCard, "OS Version", getOsVersion());
        addRow(osCard, "Android TV API", hasLeanback() ? "Yes (Leanback)" : "No");
        addRow(osCard, "Launcher", getDefaultLauncher());
        // getAndroidCodename supplies the name in parentheses, so API 34 shows the release string
        // followed by "(Upside Down Cake)".
        addRow(osCard, "Android Version", Build.VERSION.RELEASE + " (" + getAndroidCodename() + ")");
        addRow(osCard, "API Level", "API " + Build.VERSION.SDK_INT);
        addRow(osCard, "Security Patch", HardwareInfo.getSecurityPatch());
        addRow(osCard, "Build Type", Build.TYPE);
        addRow(osCard, "Build Number", Build.ID);
        addRow(osCard, "Build Tags", Build.TAGS);
        // Build.TIME is milliseconds since the epoch; it is formatted in the default time zone,
        // with a US locale so the digits and separators stay fixed.
        addRow(osCard, "Build Time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                        .format(new Date(Build.TIME)));

        addSection("Firmware", amber);
        LinearLayout fwCard = addCard();
        addRow(fwCard, "Incremental", Build.VERSION.INCREMENTAL);
        addRow(fwCard, "Kernel Version", HardwareInfo.getKernelVersion());
        addRow(fwCard, "Build Fingerprint", shortenFingerprint(Build.FINGERPRINT));
        addRow(fwCard, "Display Build", Build.DISPLAY);
        // The three properties below are optional: an empty string from the lookup means the row
        // is left out rather than shown blank.
        String romVer = HardwareInfo.getSystemProperty("ro.build.version.release_or_codename", "");
        // The custom-version property is the default for the first lookup, so it only shows when
        // the first property is empty; it is read every time because the argument is evaluated
        // before the outer call.
        String uiVer  = HardwareInfo.getSystemProperty("ro.miui.ui.version.name",
                        HardwareInfo.getSystemProperty("ro.build.custom.version", ""));
        String romDate= HardwareInfo.getSystemProperty("ro.build.date", "");
        if (!romVer.isEmpty())  addRow(fwCard, "ROM Version",   romVer);
        if (!uiVer.isEmpty())   addRow(fwCard, "UI Version",    uiVer);
        if (!romDate.isEmpty()) addRow(fwCard, "Build Date",    romDate);

        addSection("DRM & Content Licenses", Color.parseColor("#FF4444"));
        LinearLayout drmCard = addCard();
        buildDrmSection(drmCard);

        addSection("Security & Root Access", Color.parseColor("#FF4444"));
        LinearLayout secCard = addCard();
        addRow(secCard, "Root Access", HardwareInfo.getRootStatus());
        // Boot state is inferred only from the build tags string; null tags, or tags without
        // "release-keys", show the second text.
        addRow(secCard, "Verified Boot",
                Build.TAGS != null && Build.TAGS.contains("release-keys")
                        ? "Enabled (release-keys)" : "Disabled / Custom ROM");
        addRow(secCard, "Build Type", Build.TYPE);
        addRow(secCard, "Build Tags", Build.TAGS);
        addRow(secCard, "Security Patch", HardwareInfo.getSecurityPatch());

        addSection("System Features", cyan);
        LinearLayout featCard = addCard();
        PackageManager pm = getContext().getPackageManager();
        addRow(featCard, "Touchscreen",
                pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? "Yes" : "No");
        addRow(featCard, "USB Host",
                pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST) ? "Yes" : "No");
        addRow(featCard, "USB Accessory",
                pm.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY) ? "Yes" : "No");
        addRow(featCard, "Bluetooth",
                pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? "Yes" : "No");
        addRow(featCard, "Bluetooth LE",
                pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ? "Yes" : "No");
        addRow(featCard, "Wi-Fi",
                pm.hasSystemFeature(PackageManager.FEATURE_WIFI) ? "Yes" : "No");
        addRow(featCard, "Wi-Fi Direct",
                pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT) ? "Yes" : "No");
        addRow(featCard, "Ethernet",
                pm.hasSystemFeature(PackageManager.FEATURE_ETHERNET) ? "Yes" : "No");
        addRow(featCard, "HDMI",
                pm.hasSystemFeature("android.hardware.hdmi.cec")
                        ? "CEC Supported" : "Check device");
        addRow(featCard, "Microphone",
                pm.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ? "Yes" : "No");
        addRow(featCard, "Camera",
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? "Yes" : "No");
        addRow(featCard, "OpenGL ES",
                pm.hasSystemFeature("android.hardware.opengles.aep")
                        ? "AEP" : "Standard");
        addRow(featCard, "Vulkan",
                pm.hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL)
                        ? "Yes" : "No");

        addSection("Runtime Environment", purple);
        LinearLayout rtCard = addCard();
        // Each property has a fallback, so a VM that does not set it still gets a readable value.
        addRow(rtCard, "Java VM", System.getProperty("java.vm.name", "ART"));
        addRow(rtCard, "VM Version", System.getProperty("java.vm.version", "Unknown"));
        addRow(rtCard, "Java Version", System.getProperty("java.version", "Unknown"));
        // totalMemory is the heap currently reserved by the runtime, while maxMemory below is the
        // ceiling it may grow to.
        addRow(rtCard, "Heap Size",
                HardwareInfo.formatBytes(Runtime.getRuntime().totalMemory()));
        addRow(rtCard, "Max Heap",
                HardwareInfo.formatBytes(Runtime.getRuntime().maxMemory()));

        addSection("Device Identifiers", amber);
        LinearLayout idCard = addCard();
        addRow(idCard, "Serial", HardwareInfo.getSerial());
        addRow(idCard, "Host", Build.HOST);
        addRow(idCard, "User", Build.USER);
        // The secure setting can come back null, which the next row turns into "N/A".
        String androidId = android.provider.Settings.Secure.getString(
                getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        addRow(idCard, "Android ID", androidId != null ? androidId : "N/A");
    }

    /**
     * Maps the running API level to a release name; 31/32, 26/27, 24/25 and 21/22 share one name.
     * Levels outside the switch fall back to Build.VERSION.CODENAME, which is "REL" on release
     * builds, so a released API 37 shows "API 37" while a preview build shows its codename.
     */
    private String getAndroidCodename() {
        switch (Build.VERSION.SDK_INT) {
            case 36: return "Baklava";
            case 35: return "Vanilla Ice Cream";
            case 34: return "Upside Down Cake";
            case 33: return "Tiramisu";
            case 32: case 31: return "Snow Cone";
            case 30: return "Red Velvet Cake";
            case 29: return "Quince Tart";
            case 28: return "Pie";
            case 27: case 26: return "Oreo";
            case 25: case 24: return "Nougat";
            case 23: return "Marshmallow";
            case 22: case 21: return "Lollipop";
            default: break;
        }
        String codename = Build.VERSION.CODENAME;
        return (codename != null && !codename.equals("REL")) ? codename : "API " + Build.VERSION.SDK_INT;
    }

    /**
     * Yields one of three prefixes: devices without the leanback feature are "Mobile Android";
     * leanback devices are split by whether either launcher package is installed. For example, a
     * leanback device with neither package on API 33 gives "Android TV OS  -  Android 13
     * (Tiramisu)" when RELEASE is "13".
     */
    private String getOsVersion() {
        PackageManager pm = requireContext().getPackageManager();
        String androidVersion = "Android " + Build.VERSION.RELEASE + " (" + getAndroidCodename() + ")";
        if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            boolean hasGoogleLauncher = isPackageInstalled("com.google.android.tvlauncher", pm)
                    || isPackageInstalled("com.google.android.katniss", pm);
            return hasGoogleLauncher
                    ? "Google TV OS  -  " + androidVersion
                    : "Android TV OS  -  " + androidVersion;
        }
        return "Mobile Android  -  " + androidVersion;
    }

    private boolean hasLeanback() {
        return requireContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Asks PackageManager which activity answers a HOME intent and reports its package; a null
     * result or missing activity info yields "N/A".
     */
    private String getDefaultLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo res = requireContext().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (res != null && res.activityInfo != null) ? res.activityInfo.packageName : "N/A";
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so the exception itself
     * is the "not installed" answer.
     */
    private boolean isPackageInstalled(String pkg, PackageManager pm) {
        try { pm.getPackageInfo(pkg, 0); return true; }
        catch (PackageManager.NameNotFoundException e) { return false; }
    }

    /**
     * Caps the fingerprint at 50 characters: an 80-character value becomes its first 50 plus "..."
     * (53 characters), while a value of exactly 50 is returned unchanged.
     */
    private String shortenFingerprint(String fp) {
        if (fp == null) return "Unknown";
        if (fp.length() > 50) return fp.substring(0, 50) + "...";
        return fp;
    }

    /** DRM & content-license section — Widevine + the HDCP link the box negotiates with the TV. */
    private void buildDrmSection(LinearLayout card) {
        // Widevine
        try {
            // The constructor throws when the scheme is unsupported, which lands in the outer
            // catch and yields "Not available".
            android.media.MediaDrm wv = new android.media.MediaDrm(
                    java.util.UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"));
            String lvl = nvl(wv.getPropertyString("securityLevel"));
            String ver = "";
            // The version is read in its own try so a failure there still leaves the security
            // level row intact.
            try { ver = wv.getPropertyString("version"); } catch (Exception ignore) {}
            wv.release();
            // With level "L1" and version "16.0" the row reads "L1  (v16.0)"; an empty version
            // drops the bracket.
            addRow(card, "Widevine DRM", lvl + (ver.isEmpty() ? "" : "  (v" + ver + ")"));
        } catch (Exception e) {
            addRow(card, "Widevine DRM", "Not available");
        }
        // HDCP
        addRow(card, "HDCP Version", HardwareInfo.getHdcpVersion());
        addRow(card, "HDCP Status",  HardwareInfo.getHdcpStatus());
        // A null here means the driver value could not be read, shown as its own message instead
        // of an empty row.
        String hdcpNeg = HardwareInfo.getHdcpNegotiatedLevel();
        addRow(card, "HDCP Negotiated", hdcpNeg != null ? hdcpNeg + "  (with connected TV)"
                                                        : "Not readable from driver");
    }

    /**
     * Blank or null becomes "N/A", otherwise the value trimmed, so "  L3 " becomes "L3".
     */
    private String nvl(String s) { return s == null || s.trim().isEmpty() ? "N/A" : s.trim(); }

    private String getWidevineLevel() {
        try {
            android.media.MediaDrm drm = new android.media.MediaDrm(
                    java.util.UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"));
            String level = drm.getPropertyString("securityLevel");
            drm.release();
            return "Widevine " + level;
        } catch (Exception e) {
            return "L3 (software only)";
        }
    }
}
