/*
 * Checks the Display tab (sidebar index 2) against Robolectric's default display. The first test
 * starts with only the active mode, so "Max Supported" equals "Current Output". It then rebuilds
 * the activity after adding two 3840×2160 modes and checks which one is chosen and how refresh
 * rates are listed. The second test gives the display HDR10 and HLG capabilities and reads each
 * HDR chip's text colour.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import static com.dramerio.tvboxspecs.ui.Screen.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramerio.tvboxspecs.ui.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class DisplayTabTest {

    @Rule public Screen screen = new Screen();

    /** The text colour of the chip reading text. */
    static int chipColor(View v, String text) {
        // Depth-first search for the first TextView whose text equals text; 0 means no such chip,
        // which can never equal the on or off colour.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return ((TextView) v).getCurrentTextColor();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int c = chipColor(((ViewGroup) v).getChildAt(i), text);
                if (c != 0) return c;
            }
        }
        return 0;
    }

    @Test
    public void showsTheActiveModeAndTheLargestSupportedOne() {
        Display.Mode active = ShadowDisplay.getDefaultDisplay().getMode();
        // The expected text assumes the default display reports 60 Hz; width and height come from
        // the active mode itself.
        String current = active.getPhysicalWidth() + "×" + active.getPhysicalHeight() + " @ 60 Hz";
        View tab = screen.open(2);
        assertEquals(current, value(tab, "Current Output"));
        assertEquals(current, value(tab, "Max Supported"));
        assertEquals("213 dpi (tvdpi)", value(tab, "Density"));

        // The activity is destroyed and built again so the tab is built with the new supported
        // modes.
        screen.controller.pause().stop().destroy();
        screen.controller = null;
        // The active mode stays in the list next to two 4K modes at 50 and 59.94 Hz.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, active,
                new Display.Mode(2, 3840, 2160, 50f), new Display.Mode(3, 3840, 2160, 59.94f));
        tab = screen.open(2);
        assertEquals(current, value(tab, "Current Output"));
        // The larger resolution wins over the active mode's 60 Hz, and between the two 4K modes
        // 59.94 beats 50.
        assertEquals("3840×2160 @ 59.94 Hz", value(tab, "Max Supported"));
        // The distinct rates of all three modes, ascending, are joined with ", " and followed by a
        // single " Hz".
        assertEquals("50, 59.94, 60 Hz", value(tab, "Refresh Rates"));
    }

    @Test
    public void hdrChipsFollowTheDisplaysHdrTypes() {
        // The three floats are luminance values; only the listed HDR types decide which chips
        // light up.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY,
                1000f, 500f, 0.1f, Display.HdrCapabilities.HDR_TYPE_HDR10, Display.HdrCapabilities.HDR_TYPE_HLG);
        View tab = screen.open(2);
        int on = Color.parseColor("#00E676"), off = Color.parseColor("#4A5568");
        assertEquals(on, chipColor(tab, "HDR10"));
        assertEquals(on, chipColor(tab, "HLG"));
        // HDR10+ and Dolby Vision are not among the display's HDR types, so their chips use the
        // off colour.
        assertEquals(off, chipColor(tab, "HDR10+"));
        assertEquals(off, chipColor(tab, "Dolby Vision"));
    }
}
