/*
 * Fills the About tab with fixed text: a logo header, then blocks that each add a tinted section
 * title followed by a card of label/value rows. The version row is the only value read at run
 * time, taken from the package manager with a fixed fallback. Section titles, cards, rows and dp
 * conversion come from helpers inherited from the base tab class. Each addRow call names the card
 * it goes into, which is the one returned by the addCard or addNonFocusableCard call just before
 * it.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutFragment extends BaseTabFragment {

    @Override
    protected void buildContent(LayoutInflater inflater) {

        // Parsed once as ARGB ints; each is passed to addSection to tint that block's title, and
        // cyan also goes to the logo block.
        int accentCyan = Color.parseColor("#00D4FF");
        int accentAmber = Color.parseColor("#FFB300");
        int accentGreen = Color.parseColor("#00E676");
        int accentPurple = Color.parseColor("#7C4DFF");
        int accentRed = Color.parseColor("#FF4444");
        int accentGray = Color.parseColor("#8A9BB0");

        // ── App Info ─────────────────────────────────────────────────
        addSection("TVBox Specs", accentCyan);
        LinearLayout idCard = addCard();
        // addLogoBlock appends a badge row and a divider to idCard with addView, and it runs
        // before any addRow call on that card.
        addLogoBlock(idCard, accentCyan);
        // Read at run time from the installed package; every other row on this tab is fixed text.
        addRow(idCard, "Version",         getCurrentVersion());
        addRow(idCard, "Package",         "com.northwindmedia.tvboxspecs");
        addRow(idCard, "Platform",        "Android 5.0+ (API 21+)");
        addRow(idCard, "Architecture",    "ARM64 / ARM / x86-64");
        addRow(idCard, "Initial Release", "2025");
        addRow(idCard, "License",         "Free — Community Release");

        // ── What's New ───────────────────────────────────────────────
        addSection("What's New in v1.7.8", accentAmber);
        LinearLayout wnCard = addCard();

        addRow(wnCard, "Ugoos SK3",
            "Detects Rockchip Super Resolution (SR) and MEMC picture-processing support.");
        addRow(wnCard, "Summary",
            "Shows the device's maximum supported resolution below the current display output.");

        // ── Developer ────────────────────────────────────────────────
        addSection("Created By", accentAmber);
        LinearLayout devCard = addCard();
        addRow(devCard, "Developer", "Northwind Media");
        addRow(devCard, "Channel",   "YouTube: @NorthwindMedia");
        addRow(devCard, "Website",   "northwindmedia.example");
        addRow(devCard, "Purpose",   "Honest hardware detection for Android TV boxes");
        addRow(devCard, "Philosophy","Open specs, open trust — Let the hardware speak for itself.");

        // ── How It Works ─────────────────────────────────────────────
        addSection("About This App", accentGreen);
        LinearLayout adCard = addCard();
        addRow(adCard, "Mission",
            "TVBox Specs provides factual, unmanipulated hardware information. Unlike other info apps, " +
            "it reads directly from kernel drivers, hardware registers, and sysfs — not just " +
            "manufacturer-controlled build properties.");
        addRow(adCard, "Key Principle",
            "If a value cannot be confirmed from a real hardware source, the app shows " +
            "'Not readable' rather than guessing.");
        addRow(adCard, "Why It Matters",
            "Many Android TV box manufacturers manipulate system properties to show inflated specs. " +
            "This app helps you verify what you actually bought.");

        // ── Detection Sources ────────────────────────────────────────
        addSection("Hardware Detection Sources", accentPurple);
        // These rows are display text only; this fragment opens none of the paths or APIs they
        // name.
        LinearLayout dsCard = addCard();
        addRow(dsCard, "CPU / SoC",     "/proc/cpuinfo · ro.chipname · ro.soc.model · /sys/bus/soc");
        addRow(dsCard, "RAM Type",      "ro.boot.ddr_type · ro.board.ddr_type · sysfs devfreq");
        addRow(dsCard, "GPU",           "/sys/class/misc/mali0/device/gpuinfo · Mali product ID");
        addRow(dsCard, "GPU Freq",      "/sys/class/devfreq/*.gpu/ (12 known paths)");
        addRow(dsCard, "Thermal",       "/sys/class/thermal/thermal_zone* (all zones)");
        addRow(dsCard, "Display",       "DisplayManager.getMode() · /sys/class/amhdmitx/amhdmitx0/");
        addRow(dsCard, "Bluetooth",     "/sys/class/bluetooth/hci0/hci_version · API feature flags");
        addRow(dsCard, "Dolby Vision",  "/sys/module/amdolby_vision · hardware codec scan · vendor libs");
        addRow(dsCard, "Widevine",      "MediaDrm API — cryptographically verified, cannot be faked");
        addRow(dsCard, "Network",       "/sys/class/net/ · ConnectivityManager · BroadcastReceiver");

        // ── Acknowledgements ─────────────────────────────────────────
        addSection("Acknowledgements", accentGray);
        // The last two blocks use addNonFocusableCard instead of addCard and share the gray
        // accent.
        LinearLayout ackCard = addNonFocusableCard();
        addRow(ackCard, "Android Community", "For documenting Amlogic sysfs paths and BSP properties");
        addRow(ackCard, "Homatics Box R 4K+","Primary test device — Amlogic S905X4 platform");
        addRow(ackCard, "Ugoos AM9 Pro",     "Secondary test device — Amlogic S928X platform");
        addRow(ackCard, "Nvidia Shield",     "Android TV platform testing");
        addRow(ackCard, "Khadas Edge2",      "Mobile Android platform testing");
        addRow(ackCard, "Northwind Media Community","Bug reports, feature requests, and honest feedback");

        // ── Legal ────────────────────────────────────────────────────
        addSection("Legal", accentGray);
        LinearLayout leCard = addNonFocusableCard();
        addRow(leCard, "Copyright",    "© 2025 Northwind Media. All rights reserved.");
        addRow(leCard, "Distribution", "Free for personal use. Do not redistribute modified versions.");
        addRow(leCard, "Data",         "This app collects no personal data and makes no network requests.");
        addRow(leCard, "Accuracy",     "Hardware readings are best-effort. Some values may be unavailable on restricted firmware.");
        addRow(leCard, "Trademarks",   "Dolby, Widevine, Mali, Amlogic, Rockchip are trademarks of their respective owners.");
    }

    /**
     * Reads versionName for the app's own package and puts "v" in front of it. Any exception
     * returns the fixed fallback string instead. That includes the IllegalStateException that
     * requireContext throws when the fragment is not attached.
     */
    private String getCurrentVersion() {
        try {
            PackageInfo pi = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0);
            return "v" + pi.versionName;
        } catch (Exception e) { return "v1.7.8"; }
    }

    /**
     * Builds a horizontal row holding a square "TV" badge and a two-line name column, then a thin
     * divider, and appends both to the card. The accent parameter only colours the badge text; the
     * badge background is a fixed colour.
     */
    private void addLogoBlock(LinearLayout card, int accent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // The divider below adds its own 4dp top margin, and LinearLayout margins add rather than
        // overlap, so the gap above the divider is 8 + 4 = 12dp.
        lp.setMargins(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(8));
        row.setLayoutParams(lp);

        // Logo badge
        TextView logo = new TextView(getContext());
        logo.setText("TV");
        logo.setTextColor(accent);
        logo.setTextSize(18);
        logo.setTypeface(null, android.graphics.Typeface.BOLD);
        logo.setGravity(android.view.Gravity.CENTER);
        // The 52dp square plus its 14dp end margin places the name column 66dp after the row's
        // start, or 82dp from the card edge with the 16dp row margin.
        LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(dpToPx(52), dpToPx(52));
        logoLp.setMarginEnd(dpToPx(14));
        logo.setLayoutParams(logoLp);
        // Translucent accent background (#AARRGGBB)
        logo.setBackgroundColor(Color.parseColor("#2200D4FF"));
        logo.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));

        // textCol is added without layout params, so the horizontal row gives it default
        // wrap-content params sized to its two lines.
        LinearLayout textCol = new LinearLayout(getContext());
        textCol.setOrientation(LinearLayout.VERTICAL);
        TextView nm = new TextView(getContext());
        nm.setText("TVBox Specs");
        nm.setTextColor(Color.WHITE);
        nm.setTextSize(18);
        nm.setTypeface(null, android.graphics.Typeface.BOLD);
        TextView sub = new TextView(getContext());
        sub.setText("by Northwind Media");
        sub.setTextColor(Color.parseColor("#8A9BB0"));
        sub.setTextSize(12);
        textCol.addView(nm);
        textCol.addView(sub);

        // The badge is added first, so it sits at the start of the row with the name column after
        // it.
        row.addView(logo);
        row.addView(textCol);
        card.addView(row);

        // Divider below logo
        View div = new View(getContext());
        LinearLayout.LayoutParams dLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        dLp.setMargins(dpToPx(16), dpToPx(4), dpToPx(16), 0);
        div.setLayoutParams(dLp);
        div.setBackgroundColor(Color.parseColor("#1E2A3A"));
        card.addView(div);
    }
}
