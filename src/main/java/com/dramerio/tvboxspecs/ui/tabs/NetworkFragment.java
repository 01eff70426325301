/*
 * Builds a network information tab for an Android TV box with Wi-Fi, Ethernet, Bluetooth, adapter,
 * IP and service sections, filled once when buildContent runs from sysfs files, system properties
 * and platform managers, mostly read through HardwareInfo. Most details come from several sources
 * tried in a fixed order, ending in a readable label, so a missing file or refused API gives text
 * instead of an error. Rows that can change are created as live rows, and their TextViews are kept
 * in fields. onResume starts a LiveNetworkManager whose snapshots rewrite those fields, and
 * onPause stops it.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.tvboxspecs.data.HardwareInfo;
import com.dramerio.tvboxspecs.data.LiveNetworkManager;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The TextView fields are assigned only by the section builders, through addLiveRow. They stay
 * null when a builder fails or skips the row, for example the Wi-Fi signal rows when Wi-Fi is off,
 * and the live callback checks each one for null before writing.
 */
public class NetworkFragment extends BaseTabFragment {

    // ── Live row references ────────────────────────────────────────────────────
    // Ethernet
    private TextView tvEthStatus, tvEthSpeed, tvEthIp;
    // Wi-Fi
    private TextView tvWlanRssi, tvWlanLink, tvWlanIp;
    // IP / traffic
    private TextView tvActiveTransport, tvActiveIp, tvTxRate, tvRxRate;

    /**
     * A new instance is created on every onResume and stopped in onPause, so at most one live
     * manager runs while the tab is visible.
     */
    private LiveNetworkManager liveNet;

    /**
     * Sections are added in display order. Each section gets its own card from addCard, and its
     * builder appends rows to that card only.
     */
    @Override
    protected void buildContent(LayoutInflater inflater) {
        int green  = Color.parseColor("#00E676");
        int cyan   = Color.parseColor("#00D4FF");
        int amber  = Color.parseColor("#FFB300");
        int red    = Color.parseColor("#FF4444");

        addSection("Wi-Fi", cyan);
        LinearLayout wifiCard = addCard();
        buildWifiSection(wifiCard);

        addSection("Ethernet", green);
        LinearLayout ethCard = addCard();
        buildEthernetSection(ethCard);

        addSection("Bluetooth", amber);
        LinearLayout btCard = addCard();
        buildBluetoothSection(btCard);

        addSection("Network Adapters", green);
        LinearLayout adapterCard = addCard();
        buildAdapterSection(adapterCard);

        addSection("IP & Connectivity", cyan);
        LinearLayout ipCard = addCard();
        buildIpSection(ipCard);

        addSection("Network Services", amber);
        LinearLayout svcCard = addCard();
        // Both service rows come straight from HardwareInfo and are not refreshed by the live
        // callback.
        addRow(svcCard, "SMB / Samba",   HardwareInfo.getSmbClientServerStatus(getContext()));
        addRow(svcCard, "SMB Server",    HardwareInfo.getSambaServerStatus(getContext()));
    }

    // ── Ethernet ──────────────────────────────────────────────────────────────

    private void buildEthernetSection(LinearLayout card) {
        try {
            // Probes a fixed list of candidate names and uses the first that reads as up, so a box
            // whose wired link is usb0 still reports it here.
            String activeIface = getActiveEthernetInterface(); // null if not up
            boolean ethUp = activeIface != null;

            // Live rows
            tvEthStatus = addLiveRow(card, "Ethernet", ethUp ? "Connected" : "Not Connected");
            // The speed is read without naming an interface, so it does not depend on which
            // candidate matched above.
            String speed = HardwareInfo.getEthernetSpeed();
            tvEthSpeed  = addLiveRow(card, "Link Speed", speed);

            // Adapter model — try all known paths for this device family
            String adapterModel = getEthernetAdapterModel(activeIface != null ? activeIface : "eth0");
            addRow(card, "Adapter Model", adapterModel);

            // MAC Address
            String mac = getMacForInterface("eth0");
            if (mac.equals("Unavailable")) mac = null;
            addRow(card, "MAC Address", mac != null ? mac : "Restricted by firmware");

            // Interface name
            addRow(card, "Interface", activeIface != null ? activeIface : "eth0");

            // IP address — live
            String ethIp = getIpForInterface(activeIface != null ? activeIface : "eth0");
            tvEthIp = addLiveRow(card, "IP Address", ethIp != null ? ethIp : "No IP assigned");

            // If MAC and adapter are both unavailable explain clearly
            if (ethUp && mac == null && adapterModel.contains("unreadable")) {
                addRow(card, "⚠ Note", "Hardware details restricted by this firmware");
            }
        } catch (Exception e) {
            addRow(card, "Error", "Could not read ethernet info");
        }
    }

    /**
     * Detect which Ethernet interface is currently up.
     * Checks eth0, eth1 and common alternatives — returns null if none are up.
     */
    private String getActiveEthernetInterface() {
        // Order sets priority: with eth0 down and usb0 up, the result is "usb0". The first up
        // match wins even if a later one is also up.
        String[] candidates = {"eth0", "eth1", "eth2", "enp1s0", "enp2s0", "usb0", "usb1", "rndis0"};
        for (String iface : candidates) {
            if (isInterfaceUp(iface)) return iface;
        }
        return null;
    }

    /**
     * Get Ethernet adapter model — tries multiple paths in order.
     * 1. /sys/class/net/ethN/device/driver symlink
     * 2. uevent DRIVER= / OF_NAME= field
     * 3. known platform device paths
     * 4. /sys/bus/platform/devices/ — scan all entries for eth/gmac drivers
     * 5. getprop ro.board.platform as last resort hint
     */
    private String getEthernetAdapterModel(String iface) {
        // Method 1: driver symlink
        try {
            // The driver entry is a symlink. Its canonical path ends in the driver's directory, so
            // the last segment is the driver name, for example a path ending in "/r8169" gives
            // "r8169" and then "Realtek RTL8168/RTL8169".
            File driverLink = new File("/sys/class/net/" + iface + "/device/driver");
            if (driverLink.exists()) {
                String canonical = driverLink.getCanonicalPath();
                String name = canonical.substring(canonical.lastIndexOf('/') + 1);
                if (!name.isEmpty()) return decodeEthernetDriver(name);
            }
        } catch (Exception ignored) {}

        // Method 2: uevent DRIVER= field
        String uevent = HardwareInfo.readFile("/sys/class/net/" + iface + "/device/uevent");
        if (uevent != null) {
            // The first DRIVER= or OF_NAME= line wins, whichever comes first in the file. Later
            // lines are not read.
            for (String line : uevent.split("\n")) {
                if (line.startsWith("DRIVER=")) {
                    return decodeEthernetDriver(line.replace("DRIVER=", "").trim());
                }
                if (line.startsWith("OF_NAME=")) {
                    return decodeEthernetDriver(line.replace("OF_NAME=", "").trim());
                }
            }
        }

        // Method 3: Check known platform ethernet entries
        String[] amlogicPaths = {
                "/sys/class/net/" + iface + "/device/of_node/compatible",
                "/sys/bus/platform/devices/ff3f0000.ethernet/driver",
                "/sys/bus/platform/devices/fdc00000.ethernet/driver",
                "/sys/bus/platform/devices/ethernet@fdc00000/driver",
                "/sys/bus/platform/devices/ff3f0000.eth/driver",
        };
        // Each path is read as a text file's first line. The first one that returns non-blank text
        // is decoded, and the rest are skipped.
        for (String path : amlogicPaths) {
            String val = HardwareInfo.readFileFirstLine(path);
            if (val != null && !val.trim().isEmpty()) {
                return decodeEthernetDriver(val.trim());
            }
        }

        // Method 4: Scan /sys/bus/platform/devices for any eth/gmac entry
        try {
            File platformDir = new File("/sys/bus/platform/devices");
            if (platformDir.exists()) {
                // listFiles gives no guaranteed order, so if several entries match, which driver
                // is reported depends on the listing order.
                File[] entries = platformDir.listFiles();
                if (entries != null) {
                    for (File entry : entries) {
                        String nm = entry.getName().toLowerCase();
                        // Matches by substring on the lowercased device name. The first matching
                        // entry that has a driver link returns, and a matching entry without one
                        // is skipped.
                        if (nm.contains("eth") || nm.contains("gmac") || nm.contains("stmm")) {
                            File driverLink = new File(entry.getPath() + "/driver");
                            if (driverLink.exists()) {
                                String canonical = driverLink.getCanonicalPath();
                                String name = canonical.substring(canonical.lastIndexOf('/') + 1);
                                return decodeEthernetDriver(name);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {}

        // Method 5: Infer from board platform
        String platform = HardwareInfo.getSystemProperty("ro.board.platform", "").toLowerCase();
        if (platform.contains("amlogic") || platform.contains("meson") ||
            platform.contains("s905") || platform.contains("s922") ||
            platform.contains("s928") || platform.contains("a311")) {
            return "Amlogic GbE (dwmac-meson)";
        }
        if (platform.contains("rockchip") || platform.contains("rk3")) {
            return "Rockchip GbE (rk_gmac)";
        }

        // The "unreadable" wording is what buildEthernetSection checks to decide on its warning
        // note.
        return isInterfaceUp(iface) ? "Internal GbE (driver unreadable)" : "Not available";
    }

    /** Decode known Ethernet driver names into readable adapter labels */
    private String decodeEthernetDriver(String driver) {
        // Tests run in order on lowercased substrings, so the first hit decides. "rk" is tested
        // first, so a name such as "dwmac-rk" gives the Rockchip label and never reaches the dwmac
        // test, and any name containing those two letters lands there.
        String d = driver.toLowerCase();
        if (d.contains("rk"))
            return "Rockchip Ethernet (" + driver + ")";
        if (d.contains("dwmac") || d.contains("meson"))
            return "Amlogic Gigabit Ethernet (dwmac-meson)";
        if (d.contains("stmmac"))
            return "Synopsys GMAC (stmmac)";
        if (d.contains("r8168") || d.contains("r8169"))
            return "Realtek RTL8168/RTL8169";
        if (d.contains("r8125"))
            return "Realtek RTL8125 (2.5 GbE)";
        if (d.contains("ax88"))
            return "ASIX AX88 USB Ethernet";
        // An unknown driver name is returned unchanged, so the row still shows something concrete.
        return driver;
    }

    // ── Wi-Fi ─────────────────────────────────────────────────────────────────

    private void buildWifiSection(LinearLayout card) {
        try {
            // A null manager gives one "Not available" row and no further Wi-Fi rows, including no
            // MAC or IP row.
            WifiManager wm = (WifiManager) getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm == null) { addRow(card, "Wi-Fi", "Not available"); return; }
            boolean wifiOn = wm.isWifiEnabled();

            // Static rows — always shown regardless of connection state
            addRow(card, "Wi-Fi Status", wifiOn ? "Enabled" : "Disabled");
            addRow(card, "Wi-Fi Adapter",   getWifiAdapterModel());
            addRow(card, "Frequency Bands", getWifiBands(wm));
            // Connection info is fetched once and reused for the standard row and the connection
            // rows. A failure leaves it null, and only those dependent rows are skipped.
            WifiInfo wi = null;
            try { wi = wm.getConnectionInfo(); } catch (Exception ignored) {}
            addRow(card, "Wi-Fi Standard",  getWifiStandardReal(wm, wi));

            // Connection-specific rows — only when Wi-Fi is on and info is available
            if (wifiOn && wi != null) {
                String ssid = wi.getSSID();
                // The platform wraps UTF-8 SSIDs in double quotes. They are stripped so the name
                // shows plainly.
                if (ssid != null) ssid = ssid.replace("\"", "");
                addRow(card, "Connected SSID",
                        ssid != null && !ssid.equals("<unknown ssid>") ? ssid : "Not connected");
                addRow(card, "BSSID", nvl(wi.getBSSID()));
                // Example: an RSSI of -65 gives "-65 dBm  (Fair)". This row and the link speed row
                // are the only Wi-Fi rows the live callback rewrites.
                tvWlanRssi = addLiveRow(card, "Signal", wi.getRssi() + " dBm  (" + rssiToQuality(wi.getRssi()) + ")");
                tvWlanLink = addLiveRow(card, "Link Speed", wi.getLinkSpeed() + " Mbps");
                // Separate TX and RX link speeds exist only from API 29, so older releases get the
                // frequency row alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int freq = wi.getFrequency();
                    String band = classifyWifiBand(freq);
                    addRow(card, "Frequency", freq + " MHz  (" + band + ")");
                    addRow(card, "TX Speed", wi.getTxLinkSpeedMbps() + " Mbps");
                    addRow(card, "RX Speed", wi.getRxLinkSpeedMbps() + " Mbps");
                } else {
                    // The older path guards the frequency call on its own, so a failure there
                    // drops only that row.
                    try {
                        int freq = wi.getFrequency();
                        addRow(card, "Frequency", freq + " MHz  (" + classifyWifiBand(freq) + ")");
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception e) {
            addRow(card, "Error", "Wi-Fi info unavailable: " + e.getMessage());
            // Returning here means no MAC or IP rows are added after an error in the block above.
            return;
        }

        // IP and MAC
        try {
            addRow(card, "MAC Address", getMacForInterface("wlan0"));
            String wlanIp = getIpForInterface("wlan0");
            tvWlanIp = addLiveRow(card, "IP Address", wlanIp != null ? wlanIp : "No IP assigned");
        } catch (Exception e) {
            addRow(card, "Error", "Wi-Fi info unavailable: " + e.getMessage());
        }
    }

    /** Get Wi-Fi adapter model from driver name in sysfs */
    private String getWifiAdapterModel() {
        try {
            // Same symlink approach as the Ethernet lookup, fixed to wlan0. The sources are sysfs
            // driver link, then uevent DRIVER=, then chip properties, then the up state.
            File driverLink = new File("/sys/class/net/wlan0/device/driver");
            if (driverLink.exists()) {
                String canonical = driverLink.getCanonicalPath();
                String name = canonical.substring(canonical.lastIndexOf('/') + 1);
                return decodeWifiDriver(name);
            }
        } catch (Exception ignored) {}
        String uevent = HardwareInfo.readFile("/sys/class/net/wlan0/device/uevent");
        if (uevent != null) {
            for (String line : uevent.split("\n")) {
                if (line.startsWith("DRIVER=")) {
                    return decodeWifiDriver(line.replace("DRIVER=", "").trim());
                }
            }
        }
        // Check chip model property
        String chip = HardwareInfo.getSystemProperty("ro.board.wlan_product",
                HardwareInfo.getSystemProperty("wifi.chip", ""));
        if (!chip.isEmpty()) return chip;
        return isInterfaceUp("wlan0") ? "Present (driver unreadable)" : "Not available";
    }

    /** Decode known Wi-Fi driver names */
    private String decodeWifiDriver(String driver) {
        // Specific chip tests come before the generic family tests, because a substring test would
        // otherwise stop at the family label. For example "rtl8822" must be checked before "rtl",
        // and "bcm43752" before "dhd".
        String d = driver.toLowerCase();
        if (d.contains("bcm43752") || d.contains("4375"))  return "Broadcom BCM43752 (Wi-Fi 6)";
        if (d.contains("bcm4356"))    return "Broadcom BCM4356 (Wi-Fi 5)";
        if (d.contains("bcm4354"))    return "Broadcom BCM4354 (Wi-Fi 5)";
        if (d.contains("bcmdhd") || d.contains("dhd")) return "Broadcom BCM series (bcmdhd)";
        if (d.contains("rtl8852") || d.contains("rtl8832")) return "Realtek RTL8852 (Wi-Fi 6)";
        if (d.contains("rtl8822"))    return "Realtek RTL8822 (Wi-Fi 5)";
        if (d.contains("rtl8189"))    return "Realtek RTL8189 (Wi-Fi 4)";
        if (d.contains("rtl"))        return "Realtek Wi-Fi (" + driver + ")";
        if (d.contains("mt7921"))     return "MediaTek MT7921 (Wi-Fi 6)";
        if (d.contains("mt7663"))     return "MediaTek MT7663 (Wi-Fi 5)";
        if (d.contains("mt76"))       return "MediaTek Wi-Fi (" + driver + ")";
        if (d.contains("qca") || d.contains("ath"))   return "Qualcomm/Atheros Wi-Fi";
        if (d.contains("iwlwifi"))    return "Intel Wi-Fi";
        if (d.contains("ssv"))        return "SSV Wi-Fi (" + driver + ")";
        if (d.contains("aic"))        return "AIC Wi-Fi (" + driver + ")";
        return driver;
    }

    /**
     * Get real Wi-Fi standard using actual WifiInfo.getWifiStandard() — API 30+.
     * Maps to real enum values, NOT API levels.
     */
    private String getWifiStandardReal(WifiManager wm, WifiInfo connectedInfo) {
        // API 30+ has direct getWifiStandard() on WifiInfo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && connectedInfo != null) {
            try {
                // A value of 0 or below hits no case and the default's condition, so it leaves the
                // switch and drops to the adapter-based guess below. Positive values not listed
                // are shown as a raw number.
                int std = connectedInfo.getWifiStandard();
                switch (std) {
                    case ScanResult.WIFI_STANDARD_LEGACY: return "Wi-Fi 1/2/3 (802.11a/b/g)";
                    case ScanResult.WIFI_STANDARD_11N:    return "Wi-Fi 4 (802.11n)";
                    case ScanResult.WIFI_STANDARD_11AC:   return "Wi-Fi 5 (802.11ac)";
                    case ScanResult.WIFI_STANDARD_11AX:   return "Wi-Fi 6 (802.11ax)";
                    case ScanResult.WIFI_STANDARD_11AD:   return "WiGig (802.11ad 60 GHz)";
                    case ScanResult.WIFI_STANDARD_11BE:   return "Wi-Fi 7 (802.11be)";
                    default: if (std > 0) return "Wi-Fi standard " + std;
                }
            } catch (Exception ignored) {}
        }

        // Fallback: infer from the decoded adapter label
        String adapterStr = getWifiAdapterModel().toLowerCase();
        if (adapterStr.contains("wi-fi 7") || adapterStr.contains("802.11be"))
            return "Wi-Fi 7 (802.11be) — from adapter";
        if (adapterStr.contains("wi-fi 6e"))
            return "Wi-Fi 6E — from adapter";
        if (adapterStr.contains("wi-fi 6"))
            return "Wi-Fi 6 (802.11ax) — from adapter";
        if (adapterStr.contains("wi-fi 5"))
            return "Wi-Fi 5 (802.11ac) — from adapter";
        // The "8189" test also catches a raw chip or driver name returned without a decoded label.
        if (adapterStr.contains("wi-fi 4") || adapterStr.contains("8189"))
            return "Wi-Fi 4 (802.11n) — from adapter";

        // Standard unknown: hint depends on whether Wi-Fi is enabled
        if (wm.isWifiEnabled()) {
            return "Connect to Wi-Fi to read standard";
        }
        return "Wi-Fi disabled";
    }

    /** Classify frequency (MHz) into human-readable Wi-Fi band */
    private String classifyWifiBand(int freqMhz) {
        // Ranges are half-open. Examples: 2437 gives "2.4 GHz", 5180 gives "5 GHz", 5955 gives "6
        // GHz (Wi-Fi 6E)". A value outside every range, such as 3000, is echoed as "3000 MHz", and
        // 0 or less gives "Unknown".
        if (freqMhz >= 2400 && freqMhz < 2500)  return "2.4 GHz";
        if (freqMhz >= 5150 && freqMhz < 5925)  return "5 GHz";
        if (freqMhz >= 5925 && freqMhz < 7125)  return "6 GHz (Wi-Fi 6E)";
        if (freqMhz >= 57000)                    return "60 GHz (WiGig)";
        return freqMhz > 0 ? freqMhz + " MHz" : "Unknown";
    }

    private String getWifiBands(WifiManager wm) {
        try {
            // The 6 GHz query exists only from API 30. When 6 GHz is reported, the tri-band label
            // is returned without checking the 5 GHz flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean is6G = wm.is6GHzBandSupported();
                boolean is5G = wm.is5GHzBandSupported();
                if (is6G) return "2.4 GHz + 5 GHz + 6 GHz (Tri-band)";
                if (is5G) return "2.4 GHz + 5 GHz (Dual-band)";
                return "2.4 GHz only";
            }
            return wm.is5GHzBandSupported() ? "2.4 GHz + 5 GHz (Dual-band)" : "2.4 GHz only";
        } catch (Exception e) { return "Unknown"; }
    }

    private String rssiToQuality(int rssi) {
        // Thresholds are checked from strongest down. For example -50 is "Excellent", -55 "Good",
        // -70 "Fair", -71 "Weak".
        if (rssi >= -50) return "Excellent";
        if (rssi >= -60) return "Good";
        if (rssi >= -70) return "Fair";
        return "Weak";
    }

    // ── Bluetooth ─────────────────────────────────────────────────────────────

    private void buildBluetoothSection(LinearLayout card) {
        try {
            BluetoothManager btm = (BluetoothManager)
                    getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            // Either a missing manager or a missing adapter gives one "Not available" row and ends
            // the card.
            if (btm == null) { addRow(card, "Bluetooth", "Not available"); return; }
            BluetoothAdapter ba = btm.getAdapter();
            if (ba == null) { addRow(card, "Bluetooth", "Not available"); return; }

            addRow(card, "BT Status",  ba.isEnabled() ? "Enabled" : "Disabled");
            addRow(card, "BT Name",    ba.getName() != null ? ba.getName() : "N/A");
            addRow(card, "BT Version", getBluetoothVersionReal(ba));
            addRow(card, "BT Address", getBluetoothAddress(ba));
            addRow(card, "Bluetooth LE", getContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ? "Supported" : "Not Supported");

            // Real BT5 features — only from API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addRow(card, "BT5 LE 2M PHY",     ba.isLe2MPhySupported() ? "Yes" : "No");
                addRow(card, "BT5 Long Range",     ba.isLeCodedPhySupported() ? "Yes" : "No");
                addRow(card, "BT5 Ext Advertising",ba.isLeExtendedAdvertisingSupported() ? "Yes" : "No");
            }
        } catch (Exception e) { addRow(card, "Error", "BT info unavailable: " + e.getMessage()); }
    }

    /**
     * Get real Bluetooth version — do NOT infer from API level.
     * Methods in priority order:
     * 1. hci_version files in sysfs → HCI version number (6 = BT4.0 ... 13 = BT5.4)
     * 2. version system properties → some vendors set these
     * 3. BT5 LE feature detection (API 26+)
     * 4. Check LE supported → if LE exists, at least BT4.0
     */
    private String getBluetoothVersionReal(BluetoothAdapter ba) {
        // 1. HCI version from sysfs
        String[] paths = {
            "/sys/class/bluetooth/hci0/hci_version",
            "/sys/class/bluetooth/hci1/hci_version",
            "/sys/devices/platform/bluetooth/hci0/hci_version",
            "/sys/devices/virtual/bluetooth/hci0/hci_version",
            "/sys/bus/platform/devices/bluetooth/hci0/hci_version",
            "/sys/bus/sdio/devices/mmc1:0001:1/hci0/hci_version",
        };
        // Paths are tried in order. An HCI number that decodeHciVersion does not map comes back
        // starting with "HCI version" and is skipped, so the loop moves to the next path instead
        // of reporting it.
        for (String path : paths) {
            String raw = HardwareInfo.readFileFirstLine(path);
            if (raw != null && !raw.trim().isEmpty()) {
                String decoded = decodeHciVersion(raw.trim());
                if (!decoded.startsWith("HCI version")) return decoded;
            }
        }

        // 2. Version from system properties, where the vendor sets one
        String[] btVerProps = {"ro.bluetooth.version", "ro.bt.version",
                                "vendor.bluetooth.version", "ro.vendor.bt.version"};
        // Within one property the newer versions are tested first, so "5.3" is not caught by a
        // looser check. A value that matches none of them, such as "4.0", falls through to the
        // next property.
        for (String prop : btVerProps) {
            String v = HardwareInfo.getSystemProperty(prop, "");
            if (!v.isEmpty() && !v.equalsIgnoreCase("unknown")) {
                String vl = v.toLowerCase();
                if (vl.contains("5.3")) return "Bluetooth 5.3 (property)";
                if (vl.contains("5.2")) return "Bluetooth 5.2 (property)";
                if (vl.contains("5.1")) return "Bluetooth 5.1 (property)";
                if (vl.contains("5.0") || vl.equals("5")) return "Bluetooth 5.0 (property)";
                if (vl.contains("4.2")) return "Bluetooth 4.2 (property)";
                if (vl.contains("4.1")) return "Bluetooth 4.1 (property)";
            }
        }

        // 3. BT5 feature detection — device has features impossible on BT4.x
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean le2m   = ba.isLe2MPhySupported();
            boolean leCoded = ba.isLeCodedPhySupported();
            boolean leExt  = ba.isLeExtendedAdvertisingSupported();
            boolean perAdv = ba.isLePeriodicAdvertisingSupported();
            // Legacy advertising payloads are capped at 31 bytes in the Bluetooth specification,
            // so a larger reported maximum implies extended advertising.
            int maxAdvLen  = ba.getLeMaximumAdvertisingDataLength();

            // Any BT5 LE feature, or max adv data > 31 bytes
            if (le2m || leCoded || leExt || perAdv || maxAdvLen > 31) {
                // If LE Audio is supported → BT5.2
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // LE Audio unicast client property
                    String leAudioProp = HardwareInfo.getSystemProperty(
                            "bluetooth.profile.bap.unicast.client.enabled", "");
                    // The system property is only "true" or not. Any other value, including empty,
                    // moves on to the reflection check.
                    if (leAudioProp.equals("true")) return "Bluetooth 5.2 (LE Audio confirmed)";
                    // Try reflection for isLeAudioSupported (hidden API, check gracefully)
                    try {
                        java.lang.reflect.Method m = ba.getClass().getMethod("isLeAudioSupported");
                        Object res = m.invoke(ba);
                        // Only an Integer result of FEATURE_SUPPORTED counts. A missing method or
                        // any reflection failure is ignored, and the generic 5.0 label is used
                        // instead.
                        if (res instanceof Integer && (int) res == android.bluetooth.BluetoothStatusCodes.FEATURE_SUPPORTED) return "Bluetooth 5.2 (LE Audio supported)";
                    } catch (Exception ignored) {}
                }
                // Example: 2M PHY and coded PHY supported with no extended advertising gives
                // "2M-PHY LongRange ", trimmed, and returns "Bluetooth 5.0 (2M-PHY LongRange)".
                // With only periodic advertising or a large maximum the list is empty and the
                // plain "Bluetooth 5.0" is returned.
                String features = (le2m ? "2M-PHY " : "") +
                                  (leExt ? "ExtAdv " : "") +
                                  (leCoded ? "LongRange " : "");
                return "Bluetooth 5.0" + (features.trim().isEmpty() ? "" : " (" + features.trim() + ")");
            }
            // If max adv data is at most 31 bytes → BT4.x
            if (maxAdvLen > 0 && maxAdvLen <= 31) {
                return "Bluetooth 4.2 (max adv data=31 bytes, no BT5 features)";
            }
        }

        // 4. Minimum confirmation — has LE → at least BT 4.0
        boolean hasLE = getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // LE support alone only bounds the version from below, so the label gives a range.
        if (hasLE) return "Bluetooth 4.0–4.2 (LE supported, exact version unreadable)";

        return "Bluetooth (version unreadable from this device)";
    }

    /** Map raw HCI version number to exact Bluetooth version */
    private String decodeHciVersion(String raw) {
        // Exact HCI_Version values from Bluetooth spec
        switch (raw.trim()) {
            case "6":  return "Bluetooth 4.0 (HCI v6)";
            case "7":  return "Bluetooth 4.1 (HCI v7)";
            case "8":  return "Bluetooth 4.2 (HCI v8)";
            case "9":  return "Bluetooth 5.0 (HCI v9)";
            case "10": return "Bluetooth 5.1 (HCI v10)";
            case "11": return "Bluetooth 5.2 (HCI v11)";
            case "12": return "Bluetooth 5.3 (HCI v12)";
            case "13": return "Bluetooth 5.4 (HCI v13)";
            default:   return "HCI version " + raw;
        }
    }

    private String getBluetoothAddress(BluetoothAdapter ba) {
        // Primary: sysfs hci0 address
        String addr = HardwareInfo.readFileFirstLine("/sys/class/bluetooth/hci0/address");
        // A blank sysfs read falls through to the adapter API. A found value is trimmed and
        // upper-cased so it matches the MAC formatting used elsewhere.
        if (addr != null && !addr.isEmpty()) return addr.trim().toUpperCase();
        // Fallback: BluetoothAdapter API — requires BLUETOOTH_CONNECT permission (Android 12+)
        try {
            String a = ba.getAddress(); // returns "02:00:00:00:00:00" if restricted
            if (a != null && !a.equals("02:00:00:00:00:00")) return a;
        } catch (Exception ignored) {}
        // Reached both when the adapter call throws and when it returns null or the placeholder.
        return "Requires BLUETOOTH_CONNECT permission";
    }

    // ── DRM ───────────────────────────────────────────────────────────────────

    private void buildDrmSection(LinearLayout card) {
        try {
            android.media.MediaDrm wv = new android.media.MediaDrm(
                    new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL));
            addRow(card, "Widevine Level",   nvl(wv.getPropertyString("securityLevel")));
            try { addRow(card, "Widevine Version", nvl(wv.getPropertyString("version"))); } catch (Exception ignored) {}
            try { addRow(card, "Widevine System ID", nvl(wv.getPropertyString("systemId"))); } catch (Exception ignored) {}
            wv.release();
        } catch (Exception e) { addRow(card, "Widevine", "Not available"); }
        try {
            android.media.MediaDrm pr = new android.media.MediaDrm(
                    new UUID(0x9A04F0799840_4286L, 0xAB92E65BE0885F95L));
            addRow(card, "PlayReady", "Supported"); pr.release();
        } catch (Exception e) { addRow(card, "PlayReady", "Not available"); }
    }

    // ── Adapters ──────────────────────────────────────────────────────────────

    private void buildAdapterSection(LinearLayout card) {
        try {
            // NetworkInterface reports only interfaces visible to the app. Loopback and virtual
            // subinterfaces are excluded before the name filter.
            List<NetworkInterface> ifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            int shown = 0;
            for (NetworkInterface iface : ifaces) {
                if (iface.isLoopback() || iface.isVirtual()) continue;
                String name = iface.getName();
                // Only names with these prefixes are listed, each as one row with its name
                // upper-cased, for example "WLAN0" shown as "Up" or "Down".
                if (name.startsWith("eth") || name.startsWith("wlan") ||
                    name.startsWith("bt")  || name.startsWith("usb")  || name.startsWith("rndis")) {
                    boolean up = iface.isUp();
                    addRow(card, name.toUpperCase(), up ? "Up" : "Down");
                    shown++;
                }
            }
            // A zero count gives one "None detected" row, so the card is never left empty after a
            // successful scan.
            if (shown == 0) addRow(card, "Adapters", "None detected");
        } catch (Exception e) { addRow(card, "Error", "Could not enumerate adapters"); }

        // Driver info — shown here AND in Ethernet/Wi-Fi sections above
        String wDriver = getDriverName("wlan0");
        String eDriver = getDriverName("eth0");
        if (wDriver != null) addRow(card, "Wi-Fi Driver", decodeWifiDriver(wDriver));
        if (eDriver != null) addRow(card, "Eth Driver",  decodeEthernetDriver(eDriver));
    }

    /** Extract bare driver name (last path segment) from sysfs canonical path */
    private String getDriverName(String iface) {
        try {
            File driverLink = new File("/sys/class/net/" + iface + "/device/driver");
            if (driverLink.exists()) {
                String canonical = driverLink.getCanonicalPath();
                // Returns the raw last segment. Callers decode it into a label.
                return canonical.substring(canonical.lastIndexOf('/') + 1);
            }
        } catch (Exception ignored) {}
        return null;
    }

    // ── IP & Connectivity ─────────────────────────────────────────────────────

    private void buildIpSection(LinearLayout card) {
        try {
            // Which interface is actively carrying traffic
            tvActiveTransport = addLiveRow(card, "Active Connection", getActiveTransportLabel());
            tvActiveIp        = addLiveRow(card, "Active IP",         getActiveIpAddress());
            addRow(card, "DNS 1", getDns(1));
            addRow(card, "DNS 2", getDns(2));

            // Traffic rates — populated by live callback
            tvTxRate = addLiveRow(card, "Upload Rate",   "Calculating...");
            tvRxRate = addLiveRow(card, "Download Rate", "Calculating...");

            // Network capabilities from ConnectivityManager (API 23+)
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                    getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetwork exists only from API 23. On older releases, or when there is no
            // active network or capabilities, these rows are left out.
            if (cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                android.net.Network activeNet = cm.getActiveNetwork();
                if (activeNet != null) {
                    android.net.NetworkCapabilities caps =
                            cm.getNetworkCapabilities(activeNet);
                    if (caps != null) {
                        String transport;
                        // The first matching transport wins, so a network reporting both Wi-Fi and
                        // VPN is labelled Wi-Fi here, while the "VPN Active" row below checks the
                        // VPN transport on its own.
                        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET))
                            transport = "Ethernet";
                        else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI))
                            transport = "Wi-Fi";
                        else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN))
                            transport = "VPN";
                        else transport = "Other";
                        addRow(card, "Active Transport", transport);
                        // The row is worded as "Metered", so it shows "Yes" whenever the
                        // NOT_METERED capability is absent.
                        addRow(card, "Metered",
                                caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? "No" : "Yes");
                        addRow(card, "Internet",
                                caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) ? "Yes" : "No");
                        addRow(card, "VPN Active",
                                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) ? "Yes" : "No");
                    }
                }
            }
        } catch (Exception e) { addRow(card, "Error", "IP info unavailable"); }
    }

    /**
     * Read UP/DOWN directly from sysfs — never guesses.
     * /sys/class/net/<iface>/operstate = "up" when link is UP.
     * /sys/class/net/<iface>/carrier   = "1" when cable plugged in.
     */
    private boolean isInterfaceUp(String iface) {
        String state  = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/operstate");
        String carrier = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/carrier");
        // Either signal is enough, so an interface whose carrier reads "1" counts as up even if
        // operstate says otherwise. A null read compares false in both tests.
        return "up".equalsIgnoreCase(state) || "1".equals(carrier);
    }

    /** Returns the IPv4 address for a given interface, or null */
    private String getIpForInterface(String iface) {
        try {
            List<NetworkInterface> ifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : ifaces) {
                // Names are compared without regard to case. Every matching interface is searched,
                // and the first usable address wins.
                if (!ni.getName().equalsIgnoreCase(iface)) continue;
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String ip = addr.getHostAddress();
                        // Only dotted addresses are returned, so IPv6 addresses, which use colons,
                        // are skipped. The result is null when the interface is missing, has no
                        // IPv4 address, or the enumeration throws.
                        if (ip != null && ip.contains(".")) return ip;
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Returns "IP  (iface)" for eth0 or wlan0, else the local IP */
    private String getActiveIpAddress() {
        // eth0 takes priority over wlan0. Only these two names are checked, and the interface name
        // is appended after two spaces. With neither present, HardwareInfo's own lookup is used
        // without a suffix.
        String eth  = getIpForInterface("eth0");
        if (eth  != null) return eth  + "  (eth0)";
        String wlan = getIpForInterface("wlan0");
        if (wlan != null) return wlan + "  (wlan0)";
        return HardwareInfo.getLocalIpAddress();
    }

    /** Returns "Ethernet (LAN)", "Wi-Fi", or "No active connection" */
    private String getActiveTransportLabel() {
        // Only eth0 and wlan0 are tested here, unlike getActiveEthernetInterface's candidate list,
        // so a wired link on another name is reported as no Ethernet.
        boolean ethUp  = isInterfaceUp("eth0");
        boolean wlanUp = isInterfaceUp("wlan0");
        if (ethUp)  return "Ethernet (LAN)";
        if (wlanUp) return "Wi-Fi";
        return "No active connection";
    }

    /**
     * MAC address for the interface. For eth0, falls back to the first other
     * Ethernet-like interface that is up. Returns "Unavailable" if nothing is found.
     */
    private String getMacForInterface(String iface) {
        String mac = readMacFromSysfs(iface);
        // Only an eth0 request tries alternates. Any other interface returns "Unavailable"
        // straight away.
        if (mac != null) return mac;
        if (iface.equals("eth0")) {
            String[] alternates = {"eth1", "eth2", "enp1s0", "enp2s0", "usb0", "usb1", "rndis0"};
            for (String alt : alternates) {
                String state = HardwareInfo.readFileFirstLine("/sys/class/net/" + alt + "/operstate");
                // Here operstate alone decides "up", unlike isInterfaceUp, which also accepts
                // carrier. The alternate's name is appended, for example " (eth1)", so the result
                // is never exactly "Unavailable".
                if ("up".equalsIgnoreCase(state != null ? state.trim() : "")) {
                    mac = readMacFromSysfs(alt);
                    if (mac != null) return mac + " (" + alt + ")";
                }
            }
        }
        return "Unavailable";
    }

    /**
     * Read real MAC address via:
     * 1. /sys/class/net/<iface>/address
     * 2. NetworkInterface.getHardwareAddress()
     * 3. MAC system properties
     * 4. /sys/class/efuse/mac
     * Returns null if ALL methods fail.
     */
    private String readMacFromSysfs(String iface) {
        // Method 1: /sys/class/net/<iface>/address
        String sysMac = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/address");
        // Each source must pass isValidMac before it is used. A placeholder or malformed value
        // falls through to the next method instead of being returned.
        if (isValidMac(sysMac)) return sysMac.trim().toUpperCase();

        // Method 2: NetworkInterface.getHardwareAddress()
        try {
            List<NetworkInterface> ifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : ifaces) {
                if (!ni.getName().equalsIgnoreCase(iface)) continue;
                byte[] mac = ni.getHardwareAddress();
                // Only a 6-byte hardware address is accepted. Interfaces without one, or with
                // another length, are skipped.
                if (mac == null || mac.length != 6) continue;
                // Reject all-zeros (privacy block)
                boolean allZero = true;
                for (byte b : mac) { if (b != 0) { allZero = false; break; } }
                if (allZero) continue;
                StringBuilder sb = new StringBuilder();
                // %02X prints a negative byte as its unsigned value, so 0xFF shows as "FF". Six
                // bytes make 18 characters with a trailing colon, and deleting it leaves the usual
                // 17.
                for (byte b : mac) sb.append(String.format("%02X:", b));
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                String macStr = sb.toString();
                if (isValidMac(macStr)) return macStr;
            }
        } catch (Exception ignored) {}

        // Method 3: getprop — some boards embed MAC in system props
        String[] props = {
            "ro.boot.mac_addr", "ro.boot.eth_mac",
            "persist.sys.ethernet.mac", "ro.ethernet.mac",
            "vendor.amlogic.ethernet.mac"
        };
        for (String prop : props) {
            String v = HardwareInfo.getSystemProperty(prop, "");
            if (isValidMac(v)) return v.trim().toUpperCase();
        }

        // Method 4: Read from /sys/class/efuse/mac
        String efuseMac = HardwareInfo.readFileFirstLine("/sys/class/efuse/mac");
        if (isValidMac(efuseMac)) return efuseMac.trim().toUpperCase();

        return null;
    }

    /** Check MAC string looks real (6 octets, not all-zeros or privacy placeholder) */
    private boolean isValidMac(String mac) {
        if (mac == null || mac.trim().isEmpty()) return false;
        String m = mac.trim();
        // Must match XX:XX:XX:XX:XX:XX (or dash-separated) format
        if (!m.matches("([0-9A-Fa-f]{2}[:\\-]){5}[0-9A-Fa-f]{2}")) return false;
        // Reject known privacy/placeholder addresses
        String flat = m.replace(":", "").replace("-", "");
        if (flat.equalsIgnoreCase("000000000000")) return false;
        if (flat.equalsIgnoreCase("020000000000")) return false;
        return true;
    }

    private String getDns(int n) {
        // For n = 2 this reads "net.dns2", then "net.eth0.dns2", then "net.wlan0.dns2". The first
        // non-empty value wins, and "N/A" is returned when all are empty.
        String v = HardwareInfo.getSystemProperty("net.dns" + n, "");
        if (!v.isEmpty()) return v;
        for (String iface : new String[]{"eth0", "wlan0"}) {
            v = HardwareInfo.getSystemProperty("net." + iface + ".dns" + n, "");
            if (!v.isEmpty()) return v;
        }
        return "N/A";
    }

    /**
     * Trims the value and maps null or blank to "N/A", so an empty platform value never gives an
     * empty row.
     */
    private String nvl(String s) { return (s != null && !s.trim().isEmpty()) ? s.trim() : "N/A"; }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override public void onResume() { super.onResume(); startLiveNetwork(); }
    /**
     * Stopping only if a manager was created, since onResume returns early when there is no
     * context.
     */
    @Override public void onPause()  { super.onPause();  if (liveNet != null) liveNet.stop(); }

    private void startLiveNetwork() {
        // Without a context no manager is created and liveNet keeps any earlier, already stopped
        // instance.
        if (getContext() == null) return;
        liveNet = new LiveNetworkManager(getContext());
        liveNet.addCallback(snap -> {
            // The callback can fire after the fragment is detached, so it does nothing when the
            // fragment is not added or has no activity.
            if (!isAdded() || getActivity() == null) return;
            if (tvEthStatus != null) {
                tvEthStatus.setText(snap.ethUp ? "Connected" : "Not Connected");
                // colorizeValue is given the same text that was just set, so the colour follows
                // the connection state.
                colorizeValue(tvEthStatus, snap.ethUp ? "Connected" : "Not Connected");
            }
            // Speed shows "N/A" while Ethernet is down, so a stale speed is not left on screen.
            if (tvEthSpeed != null) tvEthSpeed.setText(snap.ethUp ? snap.ethSpeed : "N/A");
            if (tvEthIp != null)
                tvEthIp.setText(snap.ethIp != null ? snap.ethIp : "No IP assigned");
            // A null RSSI or link speed keeps the last text instead of blanking the row. The IP
            // rows instead fall back to "No IP assigned".
            if (tvWlanRssi != null && snap.wlanRssi != null) tvWlanRssi.setText(snap.wlanRssi);
            if (tvWlanLink != null && snap.wlanLinkSpeed != null) tvWlanLink.setText(snap.wlanLinkSpeed);
            if (tvWlanIp != null)
                tvWlanIp.setText(snap.wlanIp != null ? snap.wlanIp : "No IP assigned");
            // IP & traffic
            if (tvActiveTransport != null && snap.activeTransport != null)
                tvActiveTransport.setText(snap.activeTransport);
            // These three are set from the snapshot without a null check on the value, unlike the
            // transport row above.
            if (tvActiveIp != null)    tvActiveIp.setText(snap.activeIp);
            if (tvTxRate != null)      tvTxRate.setText(snap.txRate);
            if (tvRxRate != null)      tvRxRate.setText(snap.rxRate);
        });
        // Started only after the callback is registered, so the first snapshot is not missed.
        liveNet.start();
    }
}
