/*
 * Tracks the Ethernet and Wi-Fi link state, IPv4 addresses, Wi-Fi signal and total throughput, and
 * hands each result as a NetworkSnapshot to registered listeners on the main thread. A daemon poll
 * thread rebuilds a snapshot about once a second. ConnectivityManager callbacks and a broadcast
 * receiver schedule extra rebuilds on the main handler after a short delay. Both paths run through
 * the synchronized buildAndDispatchSnapshot, which shares the byte-counter baselines and the last
 * seen link state. start() sets up the registrations and the thread, and stop() tears them down.
 */
package com.dramerio.tvboxspecs.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveNetworkManager {

    /**
     * Listeners are called on the main looper thread for every snapshot, whether the link state
     * changed or not.
     */
    public interface NetworkCallback {
        void onNetworkUpdate(NetworkSnapshot snapshot);
    }

    private final Context context;
    /**
     * Bound to the main looper, so delayed rebuilds and listener dispatch both run on the UI
     * thread, whichever thread scheduled them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the poll thread reads it in its loop condition while start and stop write
     * it from the caller's thread.
     */
    private volatile boolean running = false;
    private Thread pollThread;
    private final List<NetworkCallback> callbacks = new ArrayList<>();

    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCb, ethCb, wifiCb;
    private BroadcastReceiver connectivityReceiver;

    /**
     * -1 means no baseline yet, so the first poll shows "Calculating..." instead of a rate
     * measured from zero.
     */
    private long lastTxBytes = -1, lastRxBytes = -1;
    /**
     * The link state seen by the previous build, compared with each new snapshot. start() resets
     * it, and a missing IP is stored as "" rather than null.
     */
    private boolean lastEthUp = false, lastWlanUp = false;
    private String lastEthIp = "", lastWlanIp = "";

    /**
     * A mutable holder filled by one build, with display-ready strings. Fields that the build does
     * not reach stay null or 0. For example, wlanRssi stays null when Wi-Fi is up but
     * getConnectionInfo returns null, and the byte rates stay 0 when no rate is computed.
     */
    public static class NetworkSnapshot {
        public boolean ethUp, wlanUp;
        public String ethSpeed;
        public String wlanRssi, wlanLinkSpeed;
        public String activeIp, activeTransport;
        public String rxRate, txRate;
        public String ethIp, wlanIp;
        public long rxBytesPerSec, txBytesPerSec;
    }

    /**
     * Keeps the application context, which is used for the system services and for registering and
     * unregistering the receiver.
     */
    public LiveNetworkManager(Context ctx) { this.context = ctx.getApplicationContext(); }

    public void addCallback(NetworkCallback cb)    { callbacks.add(cb); }
    public void removeCallback(NetworkCallback cb) { callbacks.remove(cb); }

    /**
     * Does nothing while already running. The event sources are registered before the poll thread
     * starts.
     */
    public void start() {
        if (running) return;
        running = true;
        lastEthUp = lastWlanUp = false;
        lastEthIp = lastWlanIp = "";
        registerConnectivityCallback();
        registerBroadcastReceiver();
        startPollThread();
    }

    /**
     * The interrupt wakes the poll thread from its sleep, so it exits at once instead of after up
     * to a second.
     */
    public void stop() {
        running = false;
        if (pollThread != null) pollThread.interrupt();
        unregisterConnectivityCallback();
        unregisterBroadcastReceiver();
    }

    /**
     * Registers a default-network callback and two transport callbacks, one for Ethernet and one
     * for Wi-Fi. Every event only schedules a delayed rebuild. An exception silently skips any
     * registrations that have not been made yet.
     */
    private void registerConnectivityCallback() {
        try {
            connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) return;

            networkCb = new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network n) { triggerImmediateUpdate("CM:available"); }
                @Override public void onLost(Network n) { triggerImmediateUpdate("CM:lost"); }
                @Override public void onCapabilitiesChanged(Network n, NetworkCapabilities c) {
                    triggerImmediateUpdate("CM:caps");
                }
                @Override public void onLinkPropertiesChanged(Network n, LinkProperties lp) {
                    triggerImmediateUpdate("CM:link");
                }
            };
            // registerDefaultNetworkCallback exists only from API 24, so on older releases only
            // the Ethernet and Wi-Fi request callbacks are registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                connectivityManager.registerDefaultNetworkCallback(networkCb);

            NetworkRequest ethReq = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
            ethCb = new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network n) { triggerImmediateUpdate("TR:available"); }
                @Override public void onLost(Network n) { triggerImmediateUpdate("TR:lost"); }
            };
            connectivityManager.registerNetworkCallback(ethReq, ethCb);

            NetworkRequest wifiReq = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            wifiCb = new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network n) { triggerImmediateUpdate("WF:available"); }
                @Override public void onLost(Network n) { triggerImmediateUpdate("WF:lost"); }
            };
            connectivityManager.registerNetworkCallback(wifiReq, wifiCb);
        } catch (Exception ignored) {}
    }

    private void unregisterConnectivityCallback() {
        try {
            // networkCb is nulled after unregistering, so a second stop() skips this block.
            if (connectivityManager != null && networkCb != null) {
                connectivityManager.unregisterNetworkCallback(networkCb);
                networkCb = null;
                connectivityManager.unregisterNetworkCallback(ethCb);
                connectivityManager.unregisterNetworkCallback(wifiCb);
            }
        } catch (Exception ignored) {}
    }

    /**
     * A second event source alongside the callbacks: any matching broadcast schedules a rebuild
     * tagged with its action name.
     */
    private void registerBroadcastReceiver() {
        try {
            connectivityReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context ctx, Intent intent) {
                    triggerImmediateUpdate("BR:" + intent.getAction());
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
            context.registerReceiver(connectivityReceiver, filter);
        } catch (Exception ignored) {}
    }

    private void unregisterBroadcastReceiver() {
        try {
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception ignored) {}
    }

    /**
     * Waits 200 ms before the first sample, then samples every 1000 ms. That fixed one-second
     * spacing is what lets a byte-counter difference be read as bytes per second. An interrupt
     * during either sleep ends the thread.
     */
    private void startPollThread() {
        pollThread = new Thread(() -> {
            try { Thread.sleep(200); } catch (InterruptedException e) { return; }
            while (running) {
                try {
                    buildAndDispatchSnapshot(false);
                    Thread.sleep(1000);
                } catch (InterruptedException e) { break; }
            }
        }, "TVBoxSpecs-NetPoller");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    private void triggerImmediateUpdate(String source) {
        // The delay lets the link settle before sampling: 800 ms for broadcast sources and 400 ms
        // for ConnectivityManager sources, chosen by the "BR:" prefix of the tag. Each event in a
        // burst posts its own rebuild.
        int delayMs = source.startsWith("BR:") ? 800 : 400;
        mainHandler.postDelayed(() -> buildAndDispatchSnapshot(true), delayMs);
    }

    /**
     * With immediate true the rate is not computed, because the interval since the last sample is
     * not a full second. Nor are the counters stored, so the next poll measures from the last poll.
     * Synchronized, because event rebuilds on the main thread share the baselines with the poll.
     */
    private synchronized void buildAndDispatchSnapshot(boolean immediate) {
        try {
            NetworkSnapshot snap = new NetworkSnapshot();

            // ── Interface states — 4-source fallback ──────────────────────
            snap.ethUp   = isIfaceUp("eth0");
            // The Ethernet speed and IP are looked up only when eth0 counts as up. Otherwise the
            // speed reads "Not connected" and the IP stays null.
            snap.ethSpeed = snap.ethUp ? HardwareInfo.getEthernetSpeed() : "Not connected";
            snap.ethIp   = snap.ethUp ? getIpForIface("eth0") : null;
            snap.wlanUp  = isIfaceUp("wlan0");
            snap.wlanIp  = snap.wlanUp ? getIpForIface("wlan0") : null;

            // For example, an RSSI of -65 gives "-65 dBm  (Fair)". The link speed is in Mbps, as
            // WifiInfo reports it.
            if (snap.wlanUp) {
                try {
                    WifiManager wm = (WifiManager)
                        context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wi = wm.getConnectionInfo();
                    if (wi != null) {
                        int rssi = wi.getRssi();
                        snap.wlanRssi      = rssi + " dBm  (" + rssiQuality(rssi) + ")";
                        snap.wlanLinkSpeed = wi.getLinkSpeed() + " Mbps";
                    }
                } catch (Exception ignored) {}
            } else {
                snap.wlanRssi = "Not connected"; snap.wlanLinkSpeed = "N/A";
            }

            // ── Active transport + IP ─────────────────────────────────────
            if (snap.ethUp && snap.ethIp != null) {
                snap.activeIp = snap.ethIp + "  (eth0)"; snap.activeTransport = "Ethernet";
            } else if (snap.wlanUp && snap.wlanIp != null) {
                snap.activeIp = snap.wlanIp + "  (wlan0)"; snap.activeTransport = "Wi-Fi";
            } else {
                snap.activeIp = "No network"; snap.activeTransport = "None";
            }

            // ── Bandwidth via TrafficStats ────────────────────────────────
            try {
                // These are device-wide totals across all interfaces, not counts for eth0 or wlan0
                // alone.
                long txNow = TrafficStats.getTotalTxBytes();
                long rxNow = TrafficStats.getTotalRxBytes();
                // Example: the previous poll read 9,500,000 received bytes and this poll reads
                // 10,000,000, so rxBytesPerSec is 500,000, which formatRate shows as "488.3 KB/s".
                if (lastTxBytes < 0 || immediate) {
                    snap.rxRate = snap.txRate = "Calculating...";
                } else {
                    snap.txBytesPerSec = txNow - lastTxBytes;
                    snap.rxBytesPerSec = rxNow - lastRxBytes;
                    snap.txRate = formatRate(snap.txBytesPerSec);
                    snap.rxRate = formatRate(snap.rxBytesPerSec);
                }
                // Only polls move the baseline. An event rebuild would shorten the next interval
                // below one second and inflate the next rate.
                if (!immediate) {
                    lastTxBytes = txNow;
                    lastRxBytes = rxNow;
                }
            } catch (Exception ignored) { snap.rxRate = snap.txRate = "N/A"; }

            // ── Track state changes; every snapshot is dispatched ─────────
            boolean stateChanged =
                snap.ethUp  != lastEthUp  ||
                snap.wlanUp != lastWlanUp ||
                !strEq(snap.ethIp, lastEthIp) ||
                !strEq(snap.wlanIp, lastWlanIp);

            // Stored for the next build's comparison, with null IPs kept as "".
            lastEthUp  = snap.ethUp;
            lastWlanUp = snap.wlanUp;
            lastEthIp  = snap.ethIp != null ? snap.ethIp : "";
            lastWlanIp = snap.wlanIp != null ? snap.wlanIp : "";

            if (stateChanged || immediate) {
                // Posting to the main handler means listeners always run on the main thread, even
                // when the poll thread built the snapshot.
                mainHandler.post(() -> dispatchToCallbacks(snap));
            } else {
                mainHandler.post(() -> dispatchToCallbacks(snap));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Each listener is isolated, so an exception in one still lets the rest receive the snapshot.
     */
    private void dispatchToCallbacks(NetworkSnapshot snap) {
        for (NetworkCallback cb : callbacks) {
            try { cb.onNetworkUpdate(snap); } catch (Exception ignored) {}
        }
    }

    /**
     * Tries four tests in order, and the first that passes wins: operstate "up", carrier "1",
     * flags with both 0x1 and 0x40 set, and finally whether the interface has an IPv4 address. For
     * example, flags 0x1043 passes the third test, while 0x1003 does not.
     */
    private boolean isIfaceUp(String iface) {
        String operstate = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/operstate");
        if ("up".equalsIgnoreCase(operstate)) return true;
        String carrier = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/carrier");
        if ("1".equals(carrier != null ? carrier.trim() : "")) return true;
        String flags = HardwareInfo.readFileFirstLine("/sys/class/net/" + iface + "/flags");
        if (flags != null) {
            try {
                // Strips the hex prefix before parsing. A value that does not parse is ignored,
                // and the address test decides.
                long f = Long.parseLong(flags.trim().replace("0x","").replace("0X",""), 16);
                if ((f & 0x41L) == 0x41L) return true;
            } catch (Exception ignored) {}
        }
        return getIpForIface(iface) != null;
    }

    /**
     * Returns the first non-loopback address whose text contains a dot, which is an IPv4 form, so
     * IPv6 addresses are skipped. Returns null when the interface is missing, has no such address,
     * or enumeration throws. The interface name is matched case-insensitively.
     */
    private String getIpForIface(String iface) {
        try {
            List<NetworkInterface> ifaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : ifaces) {
                if (!ni.getName().equalsIgnoreCase(iface)) continue;
                for (InetAddress addr : Collections.list(ni.getInetAddresses()))
                    if (!addr.isLoopbackAddress()) {
                        String ip = addr.getHostAddress();
                        if (ip != null && ip.contains(".")) return ip;
                    }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Grades an RSSI in dBm: -50 and above is Excellent, -51 to -60 Good, -61 to -70 Fair, and
     * anything lower Weak.
     */
    private String rssiQuality(int rssi) {
        if (rssi >= -50) return "Excellent"; if (rssi >= -60) return "Good";
        if (rssi >= -70) return "Fair";      return "Weak";
    }

    /**
     * Uses 1024-based units, so 1536 gives "1.5 KB/s" and 2,097,152 gives "2.00 MB/s". Zero or a
     * negative difference gives "0 B/s". String.format uses the default locale, so the decimal
     * separator can vary.
     */
    private String formatRate(long bps) {
        if (bps <= 0) return "0 B/s";
        if (bps < 1024) return bps + " B/s";
        if (bps < 1024 * 1024) return String.format("%.1f KB/s", bps / 1024.0);
        return String.format("%.2f MB/s", bps / (1024.0 * 1024.0));
    }

    /**
     * Null-safe equality in which two nulls count as equal.
     */
    private boolean strEq(String a, String b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }
}
