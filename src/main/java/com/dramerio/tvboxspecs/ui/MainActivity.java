/*
 * Hosts the app's twelve information tabs and switches between them in one content frame. The
 * layout is chosen by screen width: a sidebar at 600 dp and up, otherwise a bottom tab bar plus a
 * slide-out drawer. All three navigation sets are built from one NavItem list, so a row's list
 * position is its tab index everywhere, and every click goes through navigateTo, which refreshes
 * highlights and the header and then hides or shows fragments. A LiveDataManager callback feeds
 * readings to tab fragments that have been added, and a main-thread Handler drives the blinking
 * dot and quote ticker until onDestroy. Key handling keeps D-pad up/down inside the focused panel
 * and maps left, right and back to drawer and focus moves.
 */
package com.dramerio.tvboxspecs.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.HardwareInfo;
import com.dramerio.tvboxspecs.data.LiveDataManager;
import com.dramerio.tvboxspecs.data.NavItem;
import com.dramerio.tvboxspecs.ui.tabs.AboutFragment;
import com.dramerio.tvboxspecs.ui.tabs.AndroidFragment;
import com.dramerio.tvboxspecs.ui.tabs.AudioFragment;
import com.dramerio.tvboxspecs.ui.tabs.BenchmarkFragment;
import com.dramerio.tvboxspecs.ui.tabs.CpuFragment;
import com.dramerio.tvboxspecs.ui.tabs.DecodersFragment;
import com.dramerio.tvboxspecs.ui.tabs.DevicesFragment;
import com.dramerio.tvboxspecs.ui.tabs.DisplayFragment;
import com.dramerio.tvboxspecs.ui.tabs.NetworkFragment;
import com.dramerio.tvboxspecs.ui.tabs.SummaryFragment;
import com.dramerio.tvboxspecs.ui.tabs.SystemFragment;
import com.dramerio.tvboxspecs.ui.tabs.ThermalFragment;
import com.dramerio.tvboxspecs.utils.QuoteManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TVBoxSpecs — Main Activity
 *
 * Adaptive layout:
 *
 *   TV / tablet (≥ 600 dp wide):
 *     ┌── header bar ──────────────────────────────────────────────────┐
 *     ├── sidebar (200–240dp) ─┬── content ───────────────────────────┤
 *     │  active_bar             │ FrameLayout (single visible fragment)│
 *     │  nav items              │                                      │
 *     │                         │                                      │
 *   └─────────────────────────────────────────────────────────────────┘
 *
 *   Phone / portrait TV (< 600 dp wide):
 *     ┌── header bar (☰ hamburger) ─────────────────────────────────┐
 *     ├── content (full width) ──────────────────────────────────────┤
 *     │  FrameLayout                                                 │
 *     └── HorizontalScrollView bottom tab bar ─────────────────────┘
 *     └── DrawerLayout slide-out navigation drawer (swipe from left) ┘
 *
 * Fragment management:
 *   - Fragments are added to content_frame on their first visit and are
 *     afterwards shown/hidden as the user changes tabs.
 */
public class MainActivity extends AppCompatActivity {

    // ── Fields ────────────────────────────────────────────────────────────────
    private final List<NavItem> navItems     = new ArrayList<>();
    /**
     * One row per navItems entry, in the same order, so a list index is also the tab index;
     * buildSidebarNav rebuilds it.
     */
    private final List<View>    navViews     = new ArrayList<>(); // sidebar nav rows
    private final List<View>    drawerNavViews = new ArrayList<>();
    /**
     * Bottom tabs, indexed the same way; navigateTo reads an entry to scroll the bar and
     * focusNavItem reads one in the narrow layout.
     */
    private final List<View>    bottomTabViews = new ArrayList<>();

    /**
     * Index of the selected tab. The focus listeners in buildNavItem read it when focus changes,
     * so it must be updated before selection visuals are refreshed.
     */
    private int         currentTab     = 0;
    /**
     * Set only by applyResponsiveLayout (true at 600 dp or wider); navigateTo, onKeyDown and
     * focusNavItem branch on it.
     */
    private boolean     isWideLayout   = false;

    // ── Views and live data ───────────────────────────────────────────────────
    private DrawerLayout    drawerLayout;
    /**
     * Created in startLiveUpdates; the lifecycle methods null-check it because it does not exist
     * until then.
     */
    private LiveDataManager liveDataManager;
    private TextView        tvQuoteTicker;
    private View            liveDot;

    // Fragment tab indices
    private static final int TAB_SYSTEM    = 0;
    private static final int TAB_CPU       = 1;
    private static final int TAB_DISPLAY   = 2;
    private static final int TAB_AUDIO     = 3;
    private static final int TAB_NETWORK   = 4;
    private static final int TAB_ANDROID   = 5;
    private static final int TAB_DEVICES   = 6;
    private static final int TAB_THERMAL   = 7;
    private static final int TAB_DECODERS  = 8;
    private static final int TAB_BENCHMARK = 9;
    private static final int TAB_SUMMARY   = 10;
    private static final int TAB_ABOUT       = 11;

    // Fragment currently shown in content_frame
    private Fragment currentFragment = null;
    /**
     * Tracks which tab slots have had their fragment added to content_frame.
     * First navigation to a tab ADDs the fragment; subsequent navigations SHOW it.
     */
    private final Set<Integer> addedFragmentTabs = new HashSet<>();
    /**
     * True until the first navigateTo commits. Only that call clears fragments restored by the
     * FragmentManager and commits synchronously.
     */
    private boolean isFirstNavigation = true;
    /**
     * Runs the blink and quote timers on the UI thread; onDestroy clears every pending post on it
     * at once.
     */
    private final Handler   mainHandler   = new Handler(Looper.getMainLooper());

    /**
     * Flipped on every blink tick; it starts true, so the first tick dims the dot.
     */
    private boolean liveDotVisible = true;

    // ── Quote ticker ──────────────────────────────────────────────────────────
    private int tickerQuoteIndex = 0;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);

        // Order matters: navItems must be filled before the three builders and navigateTo read it,
        // and isWideLayout must be set before navigateTo decides whether to scroll the bottom bar.
        setupNavItems();
        applyResponsiveLayout();
        buildSidebarNav();
        buildDrawerNav();
        buildBottomNav();
        wireButtons();
        // As the first navigation, this commits immediately, so the System fragment is attached
        // before onCreate returns.
        navigateTo(TAB_SYSTEM);

        // Prewarm caches (HDCP version, display info) on a background thread
        // once the nav is ready.
        prewarmTabCaches();

        // Readings reach only fragments that have been added, so right after this only the System
        // tab can receive them.
        startLiveUpdates();
        startLiveDotBlink();
        setupQuoteTicker();
        updateVersionStrings();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen rotated or display density changed — recalculate layout
        applyResponsiveLayout();
        // Refresh nav selection highlight on the new layout
        updateAllNavSelections();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the live feed that onPause stops.
        if (liveDataManager != null) liveDataManager.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the live feed while the activity is paused; onResume starts it again.
        if (liveDataManager != null) liveDataManager.stop();
    }

    /** Read versionName from PackageManager and populate all version label TextViews. */
    private void updateVersionStrings() {
        // Fallback label for when the package lookup throws; the exception is swallowed so both
        // labels are still filled.
        String ver = "1.7.8";
        try {
            ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {}
        // A versionName of 2.0, for example, gives "v2.0  •  TVBoxSpecs".
        String label = "v" + ver + "  •  TVBoxSpecs";
        TextView tvSidebarVer = findViewById(R.id.tv_sidebar_version);
        if (tvSidebarVer != null) tvSidebarVer.setText(label);
        TextView tvDrawerVer  = findViewById(R.id.tv_drawer_version);
        if (tvDrawerVer  != null) tvDrawerVer.setText(label);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the blink loop and the quote loop reschedule themselves, so without this they would
        // keep firing after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if (liveDataManager != null) liveDataManager.stop();
    }

    // ── Responsive layout ─────────────────────────────────────────────────────

    private void applyResponsiveLayout() {
        float density = getResources().getDisplayMetrics().density;
        // Width in dp, truncated: 1920 px at density 2.0 gives 960 dp, and 1080 px at density 2.75
        // gives 392 dp.
        int   widthDp = (int)(getResources().getDisplayMetrics().widthPixels / density);

        // 600 dp is the single breakpoint, so 960 dp picks the sidebar layout and 392 dp picks the
        // bottom-bar layout.
        isWideLayout = widthDp >= 600;

        View sidebar      = findViewById(R.id.sidebar);
        View sidebarDiv   = findViewById(R.id.sidebar_divider);
        View bottomTabBar = findViewById(R.id.bottom_nav_scroll);
        View menuButton   = findViewById(R.id.btn_menu);
        View drawerPanel  = findViewById(R.id.drawer_sidebar);
        TextView chip     = findViewById(R.id.tv_device_chip);

        if (isWideLayout) {
            // Wide layout: show sidebar, hide bottom tab bar and menu button
            if (sidebar      != null) sidebar.setVisibility(View.VISIBLE);
            if (sidebarDiv   != null) sidebarDiv.setVisibility(View.VISIBLE);
            if (bottomTabBar != null) bottomTabBar.setVisibility(View.GONE);
            if (menuButton   != null) menuButton.setVisibility(View.GONE);
            if (chip         != null) chip.setVisibility(View.VISIBLE);

            // Lock drawer — sidebar handles navigation
            if (drawerLayout != null)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Scale sidebar width to screen size
            if (sidebar != null) {
                // Sidebar width steps: 960 dp and up gives 240, 720 dp and up gives 220, otherwise
                // 200. For example, 1280 px at density 1.5 is 853 dp, which gives 220 dp, or 330
                // px.
                int swDp;
                if      (widthDp >= 960) swDp = 240;
                else if (widthDp >= 720) swDp = 220;
                else                     swDp = 200;

                // The cast requires the sidebar's parent to be a LinearLayout. Weight is zeroed so
                // the fixed width applies instead of a share of the leftover space.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sidebar.getLayoutParams();
                lp.width  = (int)(swDp * density);
                lp.weight = 0f;
                sidebar.setLayoutParams(lp);
            }

        } else {
            // Narrow layout: hide sidebar, show bottom tab bar and menu button
            if (sidebar      != null) sidebar.setVisibility(View.GONE);
            if (sidebarDiv   != null) sidebarDiv.setVisibility(View.GONE);
            if (bottomTabBar != null) bottomTabBar.setVisibility(View.VISIBLE);
            if (menuButton   != null) menuButton.setVisibility(View.VISIBLE);
            if (chip         != null) chip.setVisibility(View.GONE);

            // Unlocked so the drawer can be opened by swipe, by the menu button or by DPAD_LEFT.
            if (drawerLayout != null)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    // ── Nav item definitions ──────────────────────────────────────────────────

    private void setupNavItems() {
        // List order fixes each tab's index: position i must equal the matching TAB_ constant,
        // because every nav view passes i to navigateTo and getOrCreateFragment switches on those
        // constants. The last argument marks live tabs (CPU, Network, Thermal), which show the
        // live badge.
        navItems.add(new NavItem("System",    "⬡", "Hardware overview",        Color.parseColor("#00D4FF"), false));
        navItems.add(new NavItem("CPU",       "◈", "Processor & cores",        Color.parseColor("#FF6B00"), true));
        navItems.add(new NavItem("Display",   "▣", "Screen & GPU",             Color.parseColor("#7C4DFF"), false));
        navItems.add(new NavItem("Audio",     "♪", "Sound & passthrough",      Color.parseColor("#FF6B00"), false));
        navItems.add(new NavItem("Network",   "◉", "Wi-Fi, BT, LAN",           Color.parseColor("#00E676"), true));
        navItems.add(new NavItem("Android",   "◎", "OS & firmware",            Color.parseColor("#A4C639"), false));
        navItems.add(new NavItem("Devices",   "⬙", "USB & sensors",            Color.parseColor("#FFB300"), false));
        navItems.add(new NavItem("Thermal",   "◈", "Temperatures",             Color.parseColor("#FF4444"), true));
        navItems.add(new NavItem("Decoders",  "▤", "Codecs & DRM",             Color.parseColor("#00D4FF"), false));
        navItems.add(new NavItem("Benchmark", "⚡", "Performance benchmarks",   Color.parseColor("#FFB300"), false));
        navItems.add(new NavItem("Summary",   "★", "Key specs overview",       Color.parseColor("#FFB300"), false));
        navItems.add(new NavItem("About",     "ℹ", "App info & changelog",     Color.parseColor("#8A9BB0"), false));
    }

    // ── Sidebar nav (wide layout) ─────────────────────────────────────────────

    private void buildSidebarNav() {
        // Clears and refills, so a repeat call does not duplicate rows. If the layout has no
        // sidebar_nav it returns early and navViews stays as it was.
        LinearLayout sidebarNav = findViewById(R.id.sidebar_nav);
        if (sidebarNav == null) return;
        sidebarNav.removeAllViews();
        navViews.clear();
        for (int i = 0; i < navItems.size(); i++) {
            View v = buildNavItem(navItems.get(i), i, false);
            navViews.add(v);
            sidebarNav.addView(v);
        }
    }

    // ── Drawer nav (narrow layout) ────────────────────────────────────────────

    private void buildDrawerNav() {
        LinearLayout drawerNav = findViewById(R.id.drawer_nav);
        if (drawerNav == null) return;
        drawerNav.removeAllViews();
        drawerNavViews.clear();
        for (int i = 0; i < navItems.size(); i++) {
            View v = buildNavItem(navItems.get(i), i, true);
            drawerNavViews.add(v);
            drawerNav.addView(v);
        }
    }

    // ── Bottom tab bar (narrow layout) ────────────────────────────────────────

    private void buildBottomNav() {
        // Each tab is inflated against bottomNav only to get its layout params, then added by
        // hand. The captured idx lets each tab close the drawer and open its own tab.
        LinearLayout bottomNav = findViewById(R.id.bottom_nav);
        if (bottomNav == null) return;
        bottomNav.removeAllViews();
        bottomTabViews.clear();

        LayoutInflater inf = LayoutInflater.from(this);
        for (int i = 0; i < navItems.size(); i++) {
            NavItem item = navItems.get(i);
            View tab = inf.inflate(R.layout.item_bottom_tab, bottomNav, false);

            TextView icon  = tab.findViewById(R.id.bottom_tab_icon);
            TextView label = tab.findViewById(R.id.bottom_tab_label);

            icon.setText(item.icon);
            icon.setTextColor(item.accentColor);
            label.setText(item.label);

            // A final copy, because the lambda cannot capture the loop variable i.
            final int idx = i;
            tab.setFocusable(true);
            tab.setOnClickListener(v -> {
                closeDrawer();
                navigateTo(idx);
            });

            bottomTabViews.add(tab);
            bottomNav.addView(tab);
        }
    }

    // ── Nav item builder (sidebar/drawer) ─────────────────────────────────────

    private View buildNavItem(NavItem item, int index, boolean forDrawer) {
        // The container is passed only so the row gets correct layout params; attachToRoot is
        // false because the caller adds the row to its own list and container.
        View v = LayoutInflater.from(this).inflate(R.layout.item_nav,
                forDrawer ? findViewById(R.id.drawer_nav) : findViewById(R.id.sidebar_nav),
                false);

        TextView iconView  = v.findViewById(R.id.nav_icon);
        TextView labelView = v.findViewById(R.id.nav_label);

        iconView.setText(item.icon);
        iconView.setTextColor(item.accentColor);
        labelView.setText(item.label);

        v.setFocusable(true);
        // Focusable for D-pad use but not in touch mode, so a tap clicks at once instead of first
        // taking focus.
        v.setFocusableInTouchMode(false);

        v.setOnClickListener(view -> {
            closeDrawer();
            navigateTo(index);
        });

        // currentTab is read when focus changes, not when the row is built. While focused, the
        // selected row keeps its selected background and other rows get the focus highlight. On
        // blur, other rows go back to dim text with 0.7 icon alpha, and the selected row regains
        // its accent-coloured label.
        v.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (index != currentTab)
                    view.setBackgroundColor(Color.parseColor("#1A2D4A"));
                labelView.setTextColor(Color.WHITE);
                iconView.setAlpha(1.0f);
            } else {
                if (index != currentTab) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                    labelView.setTextColor(Color.parseColor("#8A9BB0"));
                    iconView.setAlpha(0.7f);
                } else {
                    view.setBackgroundColor(Color.parseColor("#151C2A"));
                    labelView.setTextColor(item.accentColor);
                }
            }
        });

        return v;
    }

    // ── Button wiring ─────────────────────────────────────────────────────────

    private void wireButtons() {
        ImageButton hamburger = findViewById(R.id.btn_menu);
        if (hamburger != null) {
            // The menu button is only visible in the narrow layout, which is also the only layout
            // with the drawer unlocked.
            hamburger.setOnClickListener(v -> {
                if (drawerLayout != null)
                    drawerLayout.openDrawer(GravityCompat.START);
            });
        }

        ImageButton close = findViewById(R.id.btn_drawer_close);
        if (close != null) close.setOnClickListener(v -> closeDrawer());
    }

    private void closeDrawer() {
        // Does nothing when no drawer is open, so click handlers call it before navigating in
        // either layout.
        if (drawerLayout != null) drawerLayout.closeDrawers();
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    private void navigateTo(int index) {
        // Set first because updateAllNavSelections and the rows' focus listeners read it.
        currentTab = index;
        updateAllNavSelections();
        updateHeaderBar(index);

        // Always the same instance for a tab, which is what allows the hide/show reuse below.
        Fragment next = getOrCreateFragment(index);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Tabs that the FragmentManager restored into a recreated activity are dropped; the
        // first navigation adds its tab anew.
        if (isFirstNavigation) for (Fragment f : getSupportFragmentManager().getFragments()) ft.remove(f);

        // Skipped when the current tab is selected again, so it is not hidden and re-shown in the
        // same transaction.
        if (currentFragment != null && currentFragment != next) {
            ft.hide(currentFragment);
        }

        // The choice uses addedFragmentTabs, which updates immediately, not the fragment's own
        // state, which changes only when the asynchronous transaction runs.
        if (!addedFragmentTabs.contains(index)) {
            // First time this tab has been visited: ADD the fragment
            ft.add(R.id.content_frame, next);
            addedFragmentTabs.add(index);
        } else {
            // Already added: just SHOW it
            ft.show(next);
        }

        // The very first navigation commits synchronously; later ones use the
        // normal asynchronous commit.
        if (isFirstNavigation) {
            // commitNow runs the transaction before returning, so the removal of restored
            // fragments and the first tab's add take effect inside onCreate.
            ft.commitNow();
            isFirstNavigation = false;
        } else {
            ft.commit();
        }
        // Remembered so the next navigation hides it and dispatchKeyEvent can find its scroll
        // view.
        currentFragment = next;

        // The badge is visible only for tabs whose NavItem live flag is set.
        View liveContainer = findViewById(R.id.live_badge_container);
        if (liveContainer != null)
            liveContainer.setVisibility(navItems.get(index).isLive ? View.VISIBLE : View.GONE);

        // Narrow layout only: the bar scrolls so the chosen tab's left edge comes first. The
        // scroll is posted because getLeft is not valid until the tab has been laid out.
        if (!isWideLayout && index < bottomTabViews.size()) {
            View activeTab = bottomTabViews.get(index);
            activeTab.post(() -> {
                HorizontalScrollView scroll = findViewById(R.id.bottom_nav_scroll);
                if (scroll != null)
                    scroll.smoothScrollTo(activeTab.getLeft(), 0);
            });
        }
    }

    /** Walk the view hierarchy to find the first ScrollView. */
    private View findFirstScrollView(View root) {
        // Depth-first, so the first ScrollView in child order wins, and the root itself counts.
        // HorizontalScrollView is not a ScrollView subclass, so it is never returned, and a null
        // root gives null.
        if (root instanceof ScrollView) return root;
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View found = findFirstScrollView(vg.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // Fragment singletons per tab
    private SystemFragment    fragSystem;
    private CpuFragment       fragCpu;
    private DisplayFragment   fragDisplay;
    private AudioFragment     fragAudio;
    private NetworkFragment   fragNetwork;
    private AndroidFragment   fragAndroid;
    private DevicesFragment   fragDevices;
    private ThermalFragment   fragThermal;
    private DecodersFragment  fragDecoders;
    private BenchmarkFragment fragBenchmark;
    private SummaryFragment   fragSummary;
    private AboutFragment     fragAbout;

    /**
     * Creates each tab's fragment on first request and returns the same instance afterwards; an
     * unknown index falls back to the System fragment.
     */
    private Fragment getOrCreateFragment(int index) {
        switch (index) {
            case TAB_SYSTEM:    if (fragSystem    == null) fragSystem    = new SystemFragment();    return fragSystem;
            case TAB_CPU:       if (fragCpu       == null) fragCpu       = new CpuFragment();       return fragCpu;
            case TAB_DISPLAY:   if (fragDisplay   == null) fragDisplay   = new DisplayFragment();   return fragDisplay;
            case TAB_AUDIO:     if (fragAudio     == null) fragAudio     = new AudioFragment();     return fragAudio;
            case TAB_NETWORK:   if (fragNetwork   == null) fragNetwork   = new NetworkFragment();   return fragNetwork;
            case TAB_ANDROID:   if (fragAndroid   == null) fragAndroid   = new AndroidFragment();   return fragAndroid;
            case TAB_DEVICES:   if (fragDevices   == null) fragDevices   = new DevicesFragment();   return fragDevices;
            case TAB_THERMAL:   if (fragThermal   == null) fragThermal   = new ThermalFragment();   return fragThermal;
            case TAB_DECODERS:  if (fragDecoders  == null) fragDecoders  = new DecodersFragment();  return fragDecoders;
            case TAB_BENCHMARK: if (fragBenchmark == null) fragBenchmark = new BenchmarkFragment(); return fragBenchmark;
            case TAB_SUMMARY:   if (fragSummary   == null) fragSummary   = new SummaryFragment();   return fragSummary;
            case TAB_ABOUT:     if (fragAbout     == null) fragAbout     = new AboutFragment();     return fragAbout;
            default:            if (fragSystem    == null) fragSystem    = new SystemFragment();    return fragSystem;
        }
    }

    /**
     * All three sets are refreshed in either layout, because hidden views keep their state and can
     * become visible after a width change.
     */
    private void updateAllNavSelections() {
        // Sidebar nav rows (wide layout)
        for (int i = 0; i < navViews.size(); i++)
            applyNavSelection(navViews.get(i), i, i == currentTab);

        // Drawer nav rows (narrow layout)
        for (int i = 0; i < drawerNavViews.size(); i++)
            applyNavSelection(drawerNavViews.get(i), i, i == currentTab);

        // Bottom tab bar (narrow layout)
        for (int i = 0; i < bottomTabViews.size(); i++)
            applyBottomTabSelection(bottomTabViews.get(i), i, i == currentTab);
    }

    /**
     * Selected rows get the active bar, the dot, a white label and a filled background. Unselected
     * rows hide the bar and dot as INVISIBLE, which keeps their space so labels do not shift.
     */
    private void applyNavSelection(View v, int index, boolean selected) {
        View activeBar   = v.findViewById(R.id.active_bar);
        View selectedDot = v.findViewById(R.id.selected_dot);
        TextView label   = v.findViewById(R.id.nav_label);

        if (selected) {
            if (activeBar   != null) activeBar.setVisibility(View.VISIBLE);
            if (selectedDot != null) selectedDot.setVisibility(View.VISIBLE);
            if (label != null) label.setTextColor(Color.WHITE);
            v.setBackgroundColor(Color.parseColor("#151C2A"));
        } else {
            if (activeBar   != null) activeBar.setVisibility(View.INVISIBLE);
            if (selectedDot != null) selectedDot.setVisibility(View.INVISIBLE);
            if (label != null) label.setTextColor(Color.parseColor("#8A9BB0"));
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same scheme for bottom tabs. The icon keeps its accent colour either way, and INVISIBLE
     * keeps the indicator's space so the tab height stays constant.
     */
    private void applyBottomTabSelection(View v, int index, boolean selected) {
        TextView label    = v.findViewById(R.id.bottom_tab_label);
        TextView icon     = v.findViewById(R.id.bottom_tab_icon);
        View indicator    = v.findViewById(R.id.bottom_tab_indicator);

        if (selected) {
            if (label    != null) label.setTextColor(Color.WHITE);
            if (indicator!= null) indicator.setVisibility(View.VISIBLE);
            v.setBackgroundColor(Color.parseColor("#151C2A"));
        } else {
            if (label    != null) label.setTextColor(Color.parseColor("#8A9BB0"));
            if (indicator!= null) indicator.setVisibility(View.INVISIBLE);
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Title, colour and subtitle come from the tab's NavItem. The chip text is rebuilt from
     * HardwareInfo on every navigation as model, bullet, SoC.
     */
    private void updateHeaderBar(int index) {
        TextView title    = findViewById(R.id.tv_tab_title);
        TextView subtitle = findViewById(R.id.tv_tab_subtitle);
        TextView chip     = findViewById(R.id.tv_device_chip);

        NavItem item = navItems.get(index);

        if (title != null) {
            title.setText(item.label);
            title.setTextColor(item.accentColor);
        }
        if (subtitle != null) subtitle.setText(item.subtitle);

        // Refresh chip text (device model and SoC)
        if (chip != null) {
            chip.setText(HardwareInfo.getModel() + "  •  " + HardwareInfo.getSoCModel());
        }
    }

    /**
     * Kick off background cache-warming for the HDCP version and the
     * Display tab.
     */
    private void prewarmTabCaches() {
        // Runs off the main thread so onCreate does not wait. The return values are discarded, so
        // the calls matter only for what they store.
        new Thread(() -> {
            HardwareInfo.getHdcpVersion();
            DisplayFragment.prewarmCaches();
        }).start();
    }

    // ── Live data loop ────────────────────────────────────────────────────────

    private void startLiveUpdates() {
        // Each reading is forwarded to its fragment only once that fragment exists and is added;
        // readings for tabs never visited are dropped.
        liveDataManager = new LiveDataManager(this);
        liveDataManager.addCallback(new LiveDataManager.LiveDataCallback() {
            @Override public void onCpuCoreUpdate(int core, double ghz, int usage) {
                if (fragCpu != null && fragCpu.isAdded())
                    fragCpu.updateCore(core, ghz, usage);
            }
            @Override public void onThermalUpdate(Map<String, Integer> temps) {
                if (fragThermal != null && fragThermal.isAdded())
                    fragThermal.updateThermals(temps);
            }
            @Override public void onRamUpdate(long usedBytes, long totalBytes) {
                if (fragSystem != null && fragSystem.isAdded())
                    fragSystem.updateLiveData(usedBytes, totalBytes, HardwareInfo.getUptime());
            }
            @Override public void onUptimeUpdate(String uptime) {
                // Uptime is passed along via onRamUpdate above
            }
        });
        liveDataManager.start();
    }

    // ── Live dot blink ────────────────────────────────────────────────────────

    private void startLiveDotBlink() {
        liveDot = findViewById(R.id.live_dot);
        // Reschedules itself every 800 ms, alternating alpha 0.2 and 1.0. It keeps running while
        // the activity is paused and stops only when onDestroy clears the handler.
        mainHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (liveDot != null) {
                    liveDotVisible = !liveDotVisible;
                    liveDot.setAlpha(liveDotVisible ? 1.0f : 0.2f);
                }
                mainHandler.postDelayed(this, 800);
            }
        }, 800);
    }

    // ── Quote ticker ──────────────────────────────────────────────────────────

    private void setupQuoteTicker() {
        tvQuoteTicker = findViewById(R.id.tv_quote_ticker);
        if (tvQuoteTicker == null) return;
        // setSelected(true) is what lets a marquee-ellipsized TextView scroll.
        tvQuoteTicker.setText(QuoteManager.getPrimaryQuote());
        tvQuoteTicker.setSelected(true);
        scheduleNextQuote();
    }

    private void scheduleNextQuote() {
        // Every 12 s it fades out over 500 ms, swaps in a random quote and fades back in over 500
        // ms. The next change is scheduled straight away, not after the fade, so the 12 s spacing
        // does not drift by the 1 s of animation.
        mainHandler.postDelayed(() -> {
            if (tvQuoteTicker == null) return;
            tvQuoteTicker.animate().alpha(0f).setDuration(500).withEndAction(() -> {
                tvQuoteTicker.setText(QuoteManager.getRandomQuote());
                tvQuoteTicker.animate().alpha(1f).setDuration(500).start();
            }).start();
            scheduleNextQuote();
        }, 12000);
    }

    // ── Focus: confine D-pad navigation within each pane ─────────────────────
    //
    // DPAD_DOWN/UP are intercepted at the activity level. focusSearch() gives
    // the next focus candidate; if it is not inside the panel that owns the
    // currently focused view, the event is consumed so focus stays in the panel.

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; the matching key-up always reaches super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_DOWN || code == KeyEvent.KEYCODE_DPAD_UP) {
                View focused = getCurrentFocus();
                if (focused != null) {
                    View owner = findOwningPanel(focused);
                    if (owner != null) {
                        int dir = (code == KeyEvent.KEYCODE_DPAD_DOWN)
                                ? View.FOCUS_DOWN : View.FOCUS_UP;
                        // focusSearch returns the view that would normally take focus next in this
                        // direction, or null if there is none.
                        View candidate = focused.focusSearch(dir);
                        if (candidate == null || !isDescendantOf(owner, candidate)) {
                            // No valid candidate inside owner panel — consume; in the content
                            // pane the visible tab scrolls instead.
                            View scroll = owner.getId() == R.id.content_frame && currentFragment != null
                                    ? findFirstScrollView(currentFragment.getView()) : null;
                            // In the content pane, the visible tab's first ScrollView scrolls one
                            // arrow step instead. In other panels, or when no ScrollView exists,
                            // the key is consumed and nothing moves.
                            if (scroll != null) ((ScrollView) scroll).arrowScroll(dir);
                            return true;
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns whichever top-level container owns the given view
     * (sidebar_nav, drawer_nav, or content_frame), or null if none match.
     */
    private View findOwningPanel(View focused) {
        // Panels are checked in this order and the first one containing the view wins. A view
        // outside all three gives null, and dispatchKeyEvent then leaves the key to normal
        // handling.
        int[] panels = {R.id.sidebar_nav, R.id.drawer_nav, R.id.content_frame};
        for (int id : panels) {
            View panel = findViewById(id);
            if (panel != null && isDescendantOf(panel, focused)) return panel;
        }
        return null;
    }

    /**
     * Walks up the view hierarchy from {@code child} checking whether
     * {@code parent} appears anywhere in the ancestor chain.
     */
    private boolean isDescendantOf(View parent, View child) {
        // A view counts as its own descendant. The walk stops when a parent is not a View, as at
        // the top of the window's hierarchy.
        View current = child;
        while (current != null) {
            if (current == parent) return true;
            if (!(current.getParent() instanceof View)) break;
            current = (View) current.getParent();
        }
        return false;
    }

    // ── Back / D-pad handling ─────────────────────────────────────────────────

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // BACK and MENU close an open drawer and are consumed; otherwise they go to super,
            // where BACK keeps its default behaviour.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (drawerLayout != null
                        && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    closeDrawer();
                    return true;
                }
                break;

            // Always consumed: the narrow layout opens the drawer, and the wide layout moves focus
            // to the current tab's sidebar row.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isWideLayout && drawerLayout != null) {
                    // Open drawer from left edge on narrow layout
                    drawerLayout.openDrawer(GravityCompat.START);
                } else {
                    // Focus the current nav item
                    focusNavItem(currentTab);
                }
                return true;

            // Always consumed: any open drawer closes and focus is requested on the content frame.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                closeDrawer();
                // Move focus into the content
                View content = findViewById(R.id.content_frame);
                if (content != null) content.requestFocus();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Out-of-range indices are ignored. In the narrow layout the bottom tab, not the drawer row,
     * gets focus.
     */
    private void focusNavItem(int index) {
        if (isWideLayout) {
            if (index >= 0 && index < navViews.size())
                navViews.get(index).requestFocus();
        } else {
            if (index >= 0 && index < bottomTabViews.size())
                bottomTabViews.get(index).requestFocus();
        }
    }
}
