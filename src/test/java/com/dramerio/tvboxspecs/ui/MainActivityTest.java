/*
 * Robolectric tests of MainActivity's navigation shell, driven through the Screen rule, which is
 * used to start the activity, open a tab by index and run frames. They check that the sidebar,
 * drawer and bottom bar each hold one row per tab and mark the same selection. With the 960dp
 * landscape TV qualifier the sidebar shows; without it, the bottom bar and drawer show. They also
 * check that each tab fragment is added once and then shown or hidden, and how D-pad keys,
 * recreation, the live badge and the quote ticker behave.
 */
package com.dramerio.tvboxspecs.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dramerio.tvboxspecs.R;
import com.dramerio.tvboxspecs.data.HardwareInfo;
import com.dramerio.tvboxspecs.ui.tabs.CpuFragment;
import com.dramerio.tvboxspecs.ui.tabs.SystemFragment;
import com.dramerio.tvboxspecs.utils.QuoteManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Titles are in navigation order: index i is the i-th row of every nav list and the tab that
     * screen.open(i) opens.
     */
    private static final String[] TITLES = {"System", "CPU", "Display", "Audio", "Network", "Android",
            "Devices", "Thermal", "Decoders", "Benchmark", "Summary", "About"};

    @Rule public Screen screen = new Screen();

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the selected row may show its marker; every other row must be INVISIBLE, not GONE, for
     * the assertion to pass.
     */
    private static void assertSelected(LinearLayout list, int selected, int markerId) {
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(i == selected ? View.VISIBLE : View.INVISIBLE,
                    list.getChildAt(i).findViewById(markerId).getVisibility());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-tvdpi")
    public void wideLayoutNavigatesEveryTabThroughTheSidebar() {
        MainActivity a = screen.start();
        LinearLayout sidebar = a.findViewById(R.id.sidebar_nav);
        LinearLayout drawer = a.findViewById(R.id.drawer_nav);
        LinearLayout bottom = a.findViewById(R.id.bottom_nav);
        assertEquals(12, sidebar.getChildCount());
        assertEquals(12, drawer.getChildCount());
        assertEquals(12, bottom.getChildCount());
        // At 960dp landscape the sidebar replaces both the bottom bar and the menu button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.sidebar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_nav_scroll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_menu).getVisibility());
        assertEquals("v1.7.8  •  TVBoxSpecs", text(a, R.id.tv_sidebar_version));
        assertEquals("v1.7.8  •  TVBoxSpecs", text(a, R.id.tv_drawer_version));
        assertEquals(HardwareInfo.getModel() + "  •  " + HardwareInfo.getSoCModel(), text(a, R.id.tv_device_chip));

        // The first tab shown is System, and its header hides the live badge.
        Fragment system = screen.visibleTab();
        assertTrue(system instanceof SystemFragment);
        assertEquals(View.GONE, a.findViewById(R.id.live_badge_container).getVisibility());

        // Each open must update the title and move the marker in all three lists, including the
        // two that are hidden in this layout.
        for (int i = 0; i < 12; i++) {
            screen.open(i);
            assertEquals(TITLES[i], text(a, R.id.tv_tab_title));
            assertSelected(sidebar, i, R.id.active_bar);
            assertSelected(drawer, i, R.id.selected_dot);
            assertSelected(bottom, i, R.id.bottom_tab_indicator);
        }
        screen.open(1);
        assertEquals("Processor & cores", text(a, R.id.tv_tab_subtitle));
        assertTrue(screen.visibleTab() instanceof CpuFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_badge_container).getVisibility());

        // Tabs are added once: going back shows the same System fragment and hides the CPU one.
        Fragment cpu = screen.visibleTab();
        screen.open(0);
        assertSame(system, screen.visibleTab());
        assertTrue(cpu.isHidden());
        // After every tab has been visited the manager holds exactly 12 fragments, so reopening a
        // tab never adds another.
        assertEquals(12, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-tvdpi")
    public void dpadDownScrollsALongTabAndFocusStaysInIt() {
        MainActivity a = screen.start();
        // Tab 5 is Android, which is long enough to scroll.
        View tab = screen.open(5);
        View content = a.findViewById(R.id.content_frame);
        // D-pad right moves focus from the navigation into the tab content.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(a).setCurrentFocus(content.findFocus()); // what a device reports as focused
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Screen.frames(a, 100);
        // The key must both scroll the tab and leave focus inside content_frame.
        assertTrue(tab.getScrollY() > 0);
        assertTrue(content.hasFocus());
    }

    @Test
    public void aRecreatedActivityShowsOneTab() {
        ShadowChoreographer.setPaused(false); // recreate() lays out the new window at once
        screen.open(1);
        // This test has no qualifiers, so it runs in the narrow layout. After CPU is opened,
        // recreating leaves one visible fragment, System, with the title and the bottom marker
        // back at index 0.
        MainActivity a = screen.controller.recreate().get();
        int visible = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
        assertEquals(1, visible);
        assertTrue(screen.visibleTab() instanceof SystemFragment);
        assertEquals("System", text(a, R.id.tv_tab_title));
        assertSelected(a.findViewById(R.id.bottom_nav), 0, R.id.bottom_tab_indicator);
    }

    @Test
    public void narrowLayoutOpensAndClosesTheDrawer() {
        MainActivity a = screen.start();
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Without the TV qualifiers the sidebar is hidden and the bottom bar shown.
        assertEquals(View.GONE, a.findViewById(R.id.sidebar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_nav_scroll).getVisibility());

        a.findViewById(R.id.btn_menu).performClick();
        // Running frames lets the drawer finish moving before isDrawerOpen is checked.
        Screen.frames(a, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        a.findViewById(R.id.btn_drawer_close).performClick();
        Screen.frames(a, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // D-pad left opens it on a narrow screen, Back closes it.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Screen.frames(a, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back returns true while the drawer is open, meaning the key was used to close it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Screen.frames(a, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // A drawer row navigates and closes the drawer.
        LinearLayout drawerNav = a.findViewById(R.id.drawer_nav);
        // Row 7 is Thermal, which also shows the live badge.
        drawerNav.getChildAt(7).performClick();
        Screen.frames(a, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Thermal", text(a, R.id.tv_tab_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_badge_container).getVisibility());
    }

    @Test
    public void liveDotBlinksAndTickerStartsOnThePrimaryQuote() {
        MainActivity a = screen.start();
        TextView ticker = a.findViewById(R.id.tv_quote_ticker);
        // The ticker starts on the primary quote and must be selected, which a TextView needs
        // before its marquee scrolls.
        assertEquals(QuoteManager.getPrimaryQuote(), ticker.getText().toString());
        assertTrue(ticker.isSelected());

        View dot = a.findViewById(R.id.live_dot);
        // The dot's alpha alternates every 800 ms: 0.2 after the first step, then 1 after the
        // second.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0.2f, dot.getAlpha(), 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1f, dot.getAlpha(), 0f);
    }
}
