/*
 * Fills an audio tab with rows about the current output device, decode and passthrough status for
 * seven surround formats, hardware decoder presence for six common codecs, and Bluetooth audio
 * state. Most rows are computed on the calling thread inside buildContent; the seven surround rows
 * start as "Detecting…" placeholders that a background thread fills by asking HardwareInfo for one
 * label per format and posting each result to its own TextView. colorizeAudioLabel then parses
 * those labels, which it expects in a "Decode: … · Passthrough: …" form, and tints the value
 * parts. Output checks use AudioManager device lists on API 23 and later, with simpler fallbacks
 * otherwise.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.tvboxspecs.data.HardwareInfo;

public class AudioFragment extends BaseTabFragment {

    static AudioCapabilities sCachedAudioCaps = null;

    @Override
    protected void buildContent(LayoutInflater inflater) {
        int cyan   = Color.parseColor("#00D4FF");
        int amber  = Color.parseColor("#FFB300");
        int green  = Color.parseColor("#00E676");
        int purple = Color.parseColor("#7C4DFF");

        // The same AudioManager is used by the rows below and captured by the background detection
        // thread.
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Current Output
        addSection("Audio Output", cyan);
        LinearLayout outputCard = addCard();
        addRow(outputCard, "Output Device", getAudioOutput(am));
        addRow(outputCard, "HDMI Audio", checkHdmiAudio() ? "Connected" : "Not connected");
        // getProperty returns a string or null; "48000" is shown as "48000 Hz" and null as
        // "Unknown".
        String sampleRate = am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        String frameCount = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        addRow(outputCard, "Sample Rate", sampleRate != null ? sampleRate + " Hz" : "Unknown");
        addRow(outputCard, "Buffer Frames", frameCount != null ? frameCount : "Unknown");

        // Dolby / DTS Passthrough
        addSection("Audio Passthrough", amber);
        // A single-row card holding the explanation the passthrough rows rely on.
        addRow(addCard(), "ⓘ What this shows",
                "Each format shows two signals. DECODE = whether the chip can decode it on-device "
                + "(read from the hardware codec list, same on every box). PASSTHROUGH = whether the "
                + "box bitstreams it to a receiver (read from the connected AVR/TV's EDID). TV boxes "
                + "usually DON'T decode TrueHD, DTS-HD or DTS:X — they pass them through, so "
                + "'Decode: No · Passthrough: Confirmed' is normal and correct. If no receiver is "
                + "connected, passthrough shows 'Connect receiver' because it can't be verified "
                + "without one.");
        LinearLayout ptCard = addCard();
        // addLiveRow returns the value TextView so the background thread can replace the
        // placeholder later.
        TextView tvAc3    = addLiveRow(ptCard, "AC3 (Dolby Digital)",       "Detecting…");
        TextView tvEac3   = addLiveRow(ptCard, "EAC3 (Dolby Digital+)",     "Detecting…");
        TextView tvTruehd = addLiveRow(ptCard, "Dolby TrueHD",              "Detecting…");
        TextView tvAtmos  = addLiveRow(ptCard, "Dolby Atmos (EAC3-JOC)",    "Detecting…");
        TextView tvDts    = addLiveRow(ptCard, "DTS",                       "Detecting…");
        TextView tvDtshd  = addLiveRow(ptCard, "DTS-HD Master Audio",      "Detecting…");
        TextView tvDtsx   = addLiveRow(ptCard, "DTS:X",                     "Detecting…");

        // Detection runs off the UI thread so the rest of the tab is built without waiting; each
        // result is handed back through View.post, which runs it on the UI thread.
        new Thread(() -> {
            AudioCapabilities caps = detectAllAudioCapabilities(am);
            // Checked once after detection: if the fragment has been detached meanwhile, no
            // updates are posted.
            if (!isAdded()) return;
            // setText puts the plain label in place, then colorizeAudioLabel replaces it with a
            // tinted span version of the same text.
            tvAc3.post(()    -> { tvAc3.setText(caps.ac3);       colorizeAudioLabel(tvAc3,    caps.ac3); });
            tvEac3.post(()   -> { tvEac3.setText(caps.eac3);     colorizeAudioLabel(tvEac3,   caps.eac3); });
            tvTruehd.post(() -> { tvTruehd.setText(caps.truehd); colorizeAudioLabel(tvTruehd, caps.truehd); });
            tvAtmos.post(()  -> { tvAtmos.setText(caps.atmos);   colorizeAudioLabel(tvAtmos,  caps.atmos); });
            tvDts.post(()    -> { tvDts.setText(caps.dts);       colorizeAudioLabel(tvDts,    caps.dts); });
            tvDtshd.post(()  -> { tvDtshd.setText(caps.dtshd);   colorizeAudioLabel(tvDtshd,  caps.dtshd); });
            tvDtsx.post(()   -> { tvDtsx.setText(caps.dtsx);     colorizeAudioLabel(tvDtsx,   caps.dtsx); });
        }).start();

        // Supported Audio Formats
        addSection("Audio Formats", green);
        LinearLayout fmtCard = addCard();
        // Each call builds a fresh codec list and rescans it; "SW Decoder" appears whenever no
        // decoder passing the name filter lists the MIME type.
        addRow(fmtCard, "AAC",    hasHardwareAudioDecoder("audio/mp4a-latm") ? "HW Decoder" : "SW Decoder");
        addRow(fmtCard, "FLAC",   hasHardwareAudioDecoder("audio/flac") ? "HW Decoder" : "SW Decoder");
        addRow(fmtCard, "MP3",    hasHardwareAudioDecoder("audio/mpeg") ? "HW Decoder" : "SW Decoder");
        addRow(fmtCard, "Opus",   hasHardwareAudioDecoder("audio/opus") ? "HW Decoder" : "SW Decoder");
        addRow(fmtCard, "ALAC",   hasHardwareAudioDecoder("audio/alac") ? "HW Decoder" : "SW Decoder");
        addRow(fmtCard, "Vorbis", hasHardwareAudioDecoder("audio/vorbis") ? "HW Decoder" : "SW Decoder");

        // Bluetooth Audio
        addSection("Bluetooth Audio", purple);
        LinearLayout btCard = addCard();
        addRow(btCard, "A2DP Active", am.isBluetoothA2dpOn() ? "Yes" : "No");
        addRow(btCard, "SCO Active", am.isBluetoothScoOn() ? "Yes" : "No");

        // AudioDeviceInfo and getDevices need API 23 (M), so older releases skip the device count
        // row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            int btCount = 0;
            for (AudioDeviceInfo d : devices) {
                if (d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                    d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) btCount++;
            }
            addRow(btCard, "BT Audio Devices", btCount + " connected");
        }
    }

    // Hardware audio passthrough fields
    static class AudioCapabilities {
        /**
         * These defaults only remain if a field is never assigned; detectAllAudioCapabilities
         * overwrites all seven.
         */
        String ac3    = "Not detected";
        String eac3   = "Not detected";
        String truehd = "Not detected";
        String atmos  = "Not detected";
        String dts    = "Not detected";
        String dtshd  = "Not detected";
        String dtsx   = "Not detected";
    }

    /** Marks a format as "Supported (source)" if it is still in a "Not ..." state; never downgrades a label. */
    private static void confirm(AudioCapabilities c, String fmt, String src) {
        String v = "Supported (" + src + ")";
        switch (fmt) {
            case "ac3":    if (c.ac3.startsWith("Not"))    c.ac3    = v; break;
            case "eac3":   if (c.eac3.startsWith("Not"))   c.eac3   = v; break;
            case "atmos":  if (c.atmos.startsWith("Not"))  c.atmos  = v; break;
            case "truehd": if (c.truehd.startsWith("Not")) c.truehd = v; break;
            case "dts":    if (c.dts.startsWith("Not"))    c.dts    = v; break;
            case "dtshd":  if (c.dtshd.startsWith("Not"))  c.dtshd  = v; break;
            case "dtsx":   if (c.dtsx.startsWith("Not"))   c.dtsx   = v; break;
        }
    }

    /**
     * Tints only the value after "decode:" and after "passthrough:", found case-insensitively; a
     * null label is ignored and a label with neither marker is set back unchanged.
     */
    private void colorizeAudioLabel(TextView tv, String label) {
        if (label == null) return;
        int green   = Color.parseColor("#00E676");
        int red     = Color.parseColor("#FF4444");
        int neutral = Color.parseColor("#E2E8F0");
        SpannableString span = new SpannableString(label);

        // decode: yes=green, otherwise red. passthrough: confirmed=green, connect receiver=neutral, otherwise red.
        String lower = label.toLowerCase();
        int di = lower.indexOf("decode:");
        if (di >= 0) {
            int vs = di + "decode:".length();
            // The decode value ends at the middle dot or, without one, at the end. For "Decode: No
            // · Passthrough: Confirmed", vs is 7 and ve is 11, so " no " is tinted red and the
            // passthrough value from index 25 to the end turns green.
            int ve = lower.indexOf("·", vs);
            if (ve < 0) ve = label.length();
            String val = lower.substring(vs, ve);
            int c = val.contains("yes") ? green : red;
            span.setSpan(new ForegroundColorSpan(c), vs, ve, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int pi = lower.indexOf("passthrough:");
        if (pi >= 0) {
            int vs = pi + "passthrough:".length();
            // The passthrough value always runs to the end of the label, so it must be the last
            // part.
            int ve = label.length();
            String val = lower.substring(vs, ve);
            // "not supported" contains neither "confirmed" nor "connect receiver" -> red.
            int c = val.contains("confirmed") ? green
                    : val.contains("connect receiver") ? neutral
                    : red;
            span.setSpan(new ForegroundColorSpan(c), vs, ve, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the text already set by the caller with the same characters carrying the color
        // spans.
        tv.setText(span);
    }

    // Builds the "Decode: … · Passthrough: …" label of every format from HardwareInfo.
    private AudioCapabilities detectAllAudioCapabilities(AudioManager am) {
        AudioCapabilities a = new AudioCapabilities();
        // Runs on the background thread, so the context is fetched there and handed to every
        // lookup.
        Context ctx = getContext();
        a.ac3 = HardwareInfo.getAudioFormatLabel(ctx, "ac3");
        a.eac3 = HardwareInfo.getAudioFormatLabel(ctx, "eac3");
        a.truehd = HardwareInfo.getAudioFormatLabel(ctx, "truehd");
        a.atmos = HardwareInfo.getAudioFormatLabel(ctx, "atmos");
        a.dts = HardwareInfo.getAudioFormatLabel(ctx, "dts");
        a.dtshd = HardwareInfo.getAudioFormatLabel(ctx, "dtshd");
        a.dtsx = HardwareInfo.getAudioFormatLabel(ctx, "dtsx");
        return a;
    }

    /**
     * Returns true on the first decoder whose lowercased name contains neither "omx.google" nor
     * ".sw." and lists the MIME type, compared case-insensitively; encoders are skipped.
     */
    private boolean hasHardwareAudioDecoder(String mime) {
        MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (info.isEncoder()) continue;
            String name = info.getName().toLowerCase();
            if (name.contains("omx.google") || name.contains(".sw.")) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) return true;
            }
        }
        return false;
    }

    /**
     * Returns the first HDMI or HDMI ARC entry in device-list order; without one, A2DP being on
     * gives "Bluetooth A2DP", otherwise "Internal / Unknown".
     */
    private String getAudioOutput(AudioManager am) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo d : devices) {
                if (d.getType() == AudioDeviceInfo.TYPE_HDMI) return "HDMI";
                if (d.getType() == AudioDeviceInfo.TYPE_HDMI_ARC) return "HDMI ARC";
            }
        }
        if (am.isBluetoothA2dpOn()) return "Bluetooth A2DP";
        return "Internal / Unknown";
    }

    private boolean checkHdmiAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                for (AudioDeviceInfo d : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                    if (d.getType() == AudioDeviceInfo.TYPE_HDMI
                            || d.getType() == AudioDeviceInfo.TYPE_HDMI_ARC) return true;
                }
            }
        }
        // Fallback when the device list shows no HDMI output: the file's first line must be "1" or
        // "connected" (any case); a null read compares false, so the result is "Not connected".
        String st = HardwareInfo.readFileFirstLine("/sys/class/amhdmitx/amhdmitx0/hpd_state");
        return "1".equals(st) || "connected".equalsIgnoreCase(st);
    }
}
