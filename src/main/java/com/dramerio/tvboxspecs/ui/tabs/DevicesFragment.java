/*
 * Builds the devices tab from three sources. USB facts come from system properties, a package
 * feature and a sysfs file; input devices are counted and listed from InputManager; and
 * SensorManager supplies one row per sensor. Input devices are classified twice with the same
 * priority order, once for the counts and once for each device's label.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dramerio.tvboxspecs.data.HardwareInfo;

public class DevicesFragment extends BaseTabFragment {

    @Override
    protected void buildContent(@NonNull LayoutInflater inflater) {
        int cyan   = Color.parseColor("#00D4FF");
        int green  = Color.parseColor("#00E676");
        int amber  = Color.parseColor("#FFB300");
        int purple = Color.parseColor("#7C4DFF");

        // ── USB ───────────────────────────────────────────────────────────────
        addSection("USB", green);
        LinearLayout usbCard = addCard();
        // The persist.sys.usb.config lookup, which itself defaults to Unknown, is passed as the
        // fallback for ro.boot.usb.version.
        addRow(usbCard, "USB Version",
            HardwareInfo.getSystemProperty("ro.boot.usb.version",
                HardwareInfo.getSystemProperty("persist.sys.usb.config", "Unknown")));
        addRow(usbCard, "USB OTG", getContext()
            .getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_USB_HOST)
            ? "Yes" : "No");
        // A null result shows fixed text instead.
        String usb3 = HardwareInfo.readFileFirstLine("/sys/class/typec/port0/power_supply/usb/type");
        addRow(usbCard, "USB Port Info", usb3 != null ? usb3 : "See physical ports");

        // ── Input Devices ─────────────────────────────────────────────────────
        addSection("Input Devices", green);
        LinearLayout inputCard = addCard();
        android.hardware.input.InputManager inputMgr =
            (android.hardware.input.InputManager)
            getContext().getSystemService(
                android.content.Context.INPUT_SERVICE);

        // Virtual devices are skipped. Each device is counted once, testing gamepad first, then
        // mouse, then keyboard, and anything matching none of the three masks is counted as an IR
        // remote.
        int[] ids = inputMgr.getInputDeviceIds();
        int remotes = 0, mice = 0, kb = 0, gamepads = 0;
        for (int id : ids) {
            android.view.InputDevice dev = inputMgr.getInputDevice(id);
            if (dev == null || dev.isVirtual()) continue;
            int src = dev.getSources();
            if ((src & android.view.InputDevice.SOURCE_GAMEPAD) ==
                    android.view.InputDevice.SOURCE_GAMEPAD) gamepads++;
            else if ((src & android.view.InputDevice.SOURCE_MOUSE) ==
                    android.view.InputDevice.SOURCE_MOUSE) mice++;
            else if ((src & android.view.InputDevice.SOURCE_KEYBOARD) ==
                    android.view.InputDevice.SOURCE_KEYBOARD) kb++;
            else remotes++;
        }
        addRow(inputCard, "IR Remotes", remotes + " detected");
        addRow(inputCard, "Mice", mice + " detected");
        addRow(inputCard, "Keyboards", kb + " detected");
        addRow(inputCard, "Gamepads", gamepads + " detected");

        // List actual device names
        for (int id : ids) {
            // Devices are listed in id order after the four count rows, and each label comes from
            // getInputSourceName.
            android.view.InputDevice dev = inputMgr.getInputDevice(id);
            if (dev == null || dev.isVirtual()) continue;
            String name = dev.getName();
            int src = dev.getSources();
            addRow(inputCard, "→ " + name, getInputSourceName(src));
        }

        // ── Sensors ───────────────────────────────────────────────────────────
        addSection("Sensors", purple);
        LinearLayout sensorCard = addCard();
        android.hardware.SensorManager sm =
            (android.hardware.SensorManager) getContext()
            .getSystemService(android.content.Context.SENSOR_SERVICE);
        // TYPE_ALL returns every sensor. Each sensor gets a row with its name as the label and its
        // vendor as the value, and an empty list yields a single None detected row.
        java.util.List<android.hardware.Sensor> sensors =
            sm.getSensorList(android.hardware.Sensor.TYPE_ALL);

        if (sensors.isEmpty()) {
            addRow(sensorCard, "Sensors", "None detected");
        } else {
            for (android.hardware.Sensor s : sensors) {
                addRow(sensorCard, s.getName(), s.getVendor());
            }
        }
    }

    /** Full masks are tested, as for the counts above. */
    private String getInputSourceName(int sources) {
        // The checks run in priority order and the first match names the device, so a device with
        // both gamepad and keyboard sources is labelled Gamepad, matching how it was counted.
        // Touchscreen, joystick and D-pad are only named here; in the counts such devices fall
        // under IR Remotes unless an earlier mask matched.
        if ((sources & android.view.InputDevice.SOURCE_GAMEPAD) == android.view.InputDevice.SOURCE_GAMEPAD)
            return "Gamepad";
        if ((sources & android.view.InputDevice.SOURCE_MOUSE) == android.view.InputDevice.SOURCE_MOUSE)
            return "Mouse";
        if ((sources & android.view.InputDevice.SOURCE_KEYBOARD) == android.view.InputDevice.SOURCE_KEYBOARD)
            return "Keyboard";
        if ((sources & android.view.InputDevice.SOURCE_TOUCHSCREEN) == android.view.InputDevice.SOURCE_TOUCHSCREEN)
            return "Touchscreen";
        if ((sources & android.view.InputDevice.SOURCE_JOYSTICK) == android.view.InputDevice.SOURCE_JOYSTICK)
            return "Joystick";
        if ((sources & android.view.InputDevice.SOURCE_DPAD) == android.view.InputDevice.SOURCE_DPAD)
            return "D-Pad";
        return "Input device";
    }
}
