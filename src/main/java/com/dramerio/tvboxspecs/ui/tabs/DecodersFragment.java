/*
 * Builds the decoder tab of a device-spec screen from the platform MediaCodecList, which is
 * created once per fragment and reused by every probe. buildContent runs the sections in a fixed
 * order: video decoders, the Dolby Vision breakdown, picture-processing cards, audio decoders, a
 * decoder summary with a hardware list, and then encoders. Each section is written through the
 * inherited addSection, addCard and addRow calls. A codec is classed as hardware or software only
 * by substrings in its name. The Dolby Vision part combines three kinds of evidence: profileLevels
 * of decoders listing a DV MIME, registration of individual DV MIMEs, and system properties, sysfs
 * nodes and library files read through HardwareInfo.
 */
package com.dramerio.tvboxspecs.ui.tabs;

import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dramerio.tvboxspecs.data.HardwareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DecodersFragment extends BaseTabFragment {

    // Per-profile DV constants, as MediaCodecInfo.CodecProfileLevel names them
    private static final int DV_P0   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPer;  // 0x1
    private static final int DV_P1   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPen;  // 0x2
    private static final int DV_P2   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDer;  // 0x4
    private static final int DV_P3   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDen;  // 0x8
    private static final int DV_P4   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr;  // 0x10
    private static final int DV_P5   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn;  // 0x20
    private static final int DV_P6   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth;  // 0x40
    private static final int DV_P7   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb;  // 0x80
    private static final int DV_P8   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt;   // 0x100
    private static final int DV_P9   = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe;   // 0x200
    private static final int DV_P10  = MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvav110;  // 0x400
    /**
     * Matched as a literal in dvConstantToProfileNumber, where it maps to profile 20. Any
     * unrecognised constant reported under video/dav1 also maps to 20.
     */
    private static final int DV_P20_RAW = 0x40000000;  // 1 073 741 824 – AV1-based DV

    /**
     * Each row is {display label, MIME}, and buildContent makes one card per row in this order.
     * Only the AVC, HEVC and AV1 MIMEs get extra detail rows, and those are matched by exact
     * string, so editing these MIME strings changes which cards get details.
     */
    private static final String[][] VIDEO_CODECS = {
            {"H.264 / AVC",        "video/avc"},
            {"H.265 / HEVC",       "video/hevc"},
            {"VP9",                "video/x-vnd.on2.vp9"},
            {"VP8",                "video/x-vnd.on2.vp8"},
            {"AV1",                "video/av01"},
            {"MPEG-2",             "video/mpeg2"},
            {"MPEG-4",             "video/mp4v-es"},
            {"H.263",              "video/3gpp"},
            {"VC-1",               "video/wvc1"},
    };

    /**
     * Each MIME is compared as a whole string with each supported type, ignoring case.
     */
    private static final String[][] AUDIO_CODECS = {
            {"AAC",                        "audio/mp4a-latm"},
            {"AAC-ELD",                    "audio/aac-eld"},
            {"HE-AAC",                     "audio/aac-adts"},
            {"MP3",                        "audio/mpeg"},
            {"Dolby AC3",                  "audio/ac3"},
            {"Dolby EAC3/Atmos",           "audio/eac3"},
            {"Dolby EAC3-JOC",             "audio/eac3-joc"},
            {"Dolby TrueHD",               "audio/vnd.dolby.mlp"},
            {"DTS",                        "audio/vnd.dts"},
            {"DTS-HD",                     "audio/vnd.dts.hd"},
            {"DTS:X",                      "audio/vnd.dts.uhd"},
            {"FLAC",                       "audio/flac"},
            {"Opus",                       "audio/opus"},
            {"Vorbis",                     "audio/vorbis"},
            {"PCM",                        "audio/raw"},
            {"ALAC",                       "audio/alac"},
            {"MSGSM",                      "audio/gsm"},
    };

    // DV codec MIME types (used for DV-specific checks)
    private static final String[] DV_MIMES = {
            "video/dolby-vision",
            "video/dvhe",
            "video/dvh1",
            "video/dvav",
            "video/dav1",
    };

    // Cached MediaCodecList shared by all probes
    private MediaCodecList sharedCodecList;

    /**
     * Builds the ALL_CODECS list on the first call and returns the same instance after that, so
     * every probe in one buildContent pass sees the same codec set. The cache is a per-instance
     * field, so a new fragment queries the platform again.
     */
    private MediaCodecList getCodecList() {
        if (sharedCodecList == null) {
            sharedCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        }
        return sharedCodecList;
    }

    /**
     * Called by the base class to fill the tab. Rows appear in the order the add calls run, so
     * moving a block here moves it on screen.
     */
    @Override
    protected void buildContent(LayoutInflater inflater) {
        int cyan   = Color.parseColor("#00D4FF");
        int orange = Color.parseColor("#FF6B00");
        int amber  = Color.parseColor("#FFB300");
        int green  = Color.parseColor("#00E676");
        int purple = Color.parseColor("#7C4DFF");

        // === VIDEO DECODERS ===
        addSection("Video Decoders", orange);
        for (String[] vc : VIDEO_CODECS) {
            String name = vc[0];
            String mime = vc[1];
            // hw is true when a decoder whose lowercased name lacks "omx.google" and ".sw." lists
            // the MIME, ignoring case.
            boolean hw  = probeHardwareDecoder(mime);
            // probeSoftwareDecoder matches any decoder, hardware or not, so sw means "software
            // only" because it is evaluated just when hw is false. The && also skips the second
            // scan of the list when hw is already true.
            boolean sw  = !hw && probeSoftwareDecoder(mime);
            boolean any = hw || sw;

            LinearLayout card = addCard();
            addRow(card, name, hw ? "Hardware" : sw ? "Software" : "Not Supported");

            // Each detail row needs some decoder for the MIME (any), so a "Not Supported" codec
            // shows only its status row.
            if (mime.equals("video/hevc") && any)
                addRow(card, "  Profile Support", getHevcProfiles());

            if (mime.equals("video/avc") && any)
                addRow(card, "  Max Resolution", getAvcMaxResolution());

            // any is true here, so "Software only" means a decoder exists but none passed the
            // hardware name test.
            if (mime.equals("video/av01") && any)
                addRow(card, "  AV1 HW Decode", hw ? "Yes" : "Software only");
        }

        // === DOLBY VISION ===
        addSection("Dolby Vision", purple);
        buildDolbyVisionSection();

        // === VIDEO PICTURE PROCESSING (AISR, AIPQ, Rockchip SR, MEMC) ===
        addSection("Video Upscaling / Picture Processing", purple);

        // Each picture-processing card takes its status row from a detection helper. The
        // explanatory rows that follow are fixed text, shown whatever the status is.
        LinearLayout aisrCard = addCard();
        addRow(aisrCard, "AISR (AI Super Resolution)", HardwareInfo.detectAisr());
        addRow(aisrCard, "  What it is", "AI-powered video upscaling built into the SoC video output pipeline (Amlogic S905X4/X5/X5M, Realtek RTD1619B/D). Not a codec — enable in Settings → Picture / Video.");
        addRow(aisrCard, "  How to enable", "Settings → Picture → AI Super Resolution (toggle on)");

        LinearLayout aipqCard = addCard();
        addRow(aipqCard, "AIPQ (AI Picture Quality)", detectAipqForDecoders());
        addRow(aipqCard, "  What it is", "AI-based contrast, sharpness, and noise-reduction enhancement applied in the video output pipeline (Amlogic S905X4/X5/X5M). Not a codec — works alongside AISR.");

        LinearLayout srCard = addCard();
        addRow(srCard, "Rockchip Super Resolution (SR)", HardwareInfo.detectRockchipSuperResolution());
        addRow(srCard, "  What it is", "Video upscaling in the Rockchip picture-processing pipeline. It is separate from Amlogic/Realtek AISR and is not a video decoder.");
        addRow(srCard, "  How to enable", "Settings → Picture → Super Resolution (SR)");

        LinearLayout memcCard = addCard();
        addRow(memcCard, "MEMC (Motion Estimation & Motion Compensation)", HardwareInfo.detectRockchipMemc());
        addRow(memcCard, "  What it is", "Motion processing that estimates movement between frames and compensates by generating smoother motion. It is not a video decoder.");
        addRow(memcCard, "  How to enable", "Settings → Picture → MEMC");

        // === AUDIO DECODERS ===
        addSection("Audio Decoders", cyan);
        // DTS-HD is probed once before the loop so the DTS:X row can borrow its result. The loop
        // still probes it again for its own row.
        boolean dtsHdHw = probeHardwareDecoder("audio/vnd.dts.hd");
        boolean dtsHdSw = !dtsHdHw && probeSoftwareDecoder("audio/vnd.dts.hd");

        for (String[] ac : AUDIO_CODECS) {
            String name = ac[0];
            String mime = ac[1];
            boolean hw  = probeHardwareDecoder(mime);
            boolean sw  = !hw && probeSoftwareDecoder(mime);

            LinearLayout card = addCard();
            String val = hw ? "Hardware" : sw ? "Software" : "Not Supported";
            // The inference only changes a DTS:X row that found no decoder of its own. For
            // example, with no audio/vnd.dts.uhd decoder but a hardware audio/vnd.dts.hd one, the
            // row reads "Hardware (inferred from DTS-HD MA)". If neither DTS-HD flag is set, it
            // stays "Not Supported".
            if (mime.equals("audio/vnd.dts.uhd") && val.equals("Not Supported")) {
                if (dtsHdHw)      val = "Hardware (inferred from DTS-HD MA)";
                else if (dtsHdSw) val = "Software (inferred from DTS-HD MA)";
            }
            addRow(card, name, val);
        }

        // === ALL DECODERS SUMMARY ===
        addSection("All Installed Decoders", amber);
        LinearLayout allCard = addCard();
        MediaCodecList codecList = getCodecList();
        int hwCount = 0, swCount = 0;
        List<String> hwDecoders = new ArrayList<>();

        // Every non-encoder is counted exactly once. So the total always equals hwCount plus
        // swCount, and hwDecoders holds exactly hwCount names in list order.
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (!info.isEncoder()) {
                String n = info.getName();
                // This test is case-sensitive and looks for "google" anywhere, while
                // probeHardwareDecoder lowercases the name and looks for "omx.google". So the two
                // can class one codec differently: a name such as "c2.google.vp9.decoder" is
                // software here but passes the hardware test used for the per-codec rows.
                boolean isHw = !n.contains("google") && !n.contains(".sw.");
                if (isHw) { hwCount++; hwDecoders.add(n); }
                else swCount++;
            }
        }
        addRow(allCard, "Total Decoders", String.valueOf(hwCount + swCount));
        addRow(allCard, "Hardware Decoders", String.valueOf(hwCount));
        addRow(allCard, "Software Decoders", String.valueOf(swCount));

        addSection("Hardware Decoder List", green);
        LinearLayout hwCard = addCard();
        // Empty exactly when every decoder name matched the software test above.
        if (hwDecoders.isEmpty()) {
            addRow(hwCard, "None found", "Only software decoders available");
        } else {
            for (String dec : hwDecoders) {
                // The value is looked up again by exact name in the same list. For example, a
                // decoder listing video/avc and video/hevc shows "avc +1".
                addRow(hwCard, formatCodecName(dec), getCodecTypes(dec, codecList));
            }
        }

        // === ENCODERS ===
        addSection("Encoders", purple);
        LinearLayout encCard = addCard();
        // Each encoder gets one row, classed with the same case-sensitive name test as the decoder
        // summary. No counts are kept for encoders.
        for (MediaCodecInfo info : codecList.getCodecInfos()) {
            if (info.isEncoder()) {
                boolean isHw = !info.getName().contains("google") && !info.getName().contains(".sw.");
                addRow(encCard, formatCodecName(info.getName()), isHw ? "Hardware" : "Software");
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // DOLBY VISION  –  full breakdown by profile
    // ──────────────────────────────────────────────────────────────────────────

    private void buildDolbyVisionSection() {
        // The same cached list is passed on to mimeRegistered and probeProfileSupplemental, so
        // every DV check reads one codec set.
        MediaCodecList allCodecs = getCodecList();

        // ── Probe every decoder for DV MIME capabilities ──────────────────────
        // Map<profileInt, boolean[]{hw, sw}>
        Map<Integer, boolean[]> profileSupport = new LinkedHashMap<>();
        // These flags and the first hardware codec/MIME pair are filled in a single pass over all
        // decoders. They then decide which cards and status values follow.
        boolean anyDvRegistered = false;
        boolean anyDvHw         = false;
        String  primaryCodec    = null;
        String  primaryMime     = null;

        for (MediaCodecInfo info : allCodecs.getCodecInfos()) {
            if (info.isEncoder()) continue;
            String n  = info.getName().toLowerCase();
            // Uses the same lowercased "omx.google" / ".sw." rule as probeHardwareDecoder, so the
            // DV overall status agrees with the per-codec video rows.
            boolean isHw = !n.contains("omx.google") && !n.contains(".sw.");

            // One decoder may list several DV MIMEs. Each is processed in turn, so that decoder's
            // profiles from every MIME merge into the same map entries.
            for (String dvMime : DV_MIMES) {
                if (!codecSupportsMime(info, dvMime)) continue;

                // Set before the capability query, so a decoder whose getCapabilitiesForType
                // throws still counts as registered, even though none of its profiles are
                // recorded.
                anyDvRegistered = true;
                if (isHw) {
                    anyDvHw = true;
                    // primaryCodec is the first hardware decoder in list order, paired with its
                    // first MIME in DV_MIMES order. Later matches never replace it.
                    if (primaryCodec == null) {
                        primaryCodec = info.getName();
                        primaryMime  = dvMime;
                    }
                }

                // Extract per-profile capabilities
                try {
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(dvMime);
                    for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                        // A negative result means the constant is not a recognised DV profile for
                        // this MIME, so that profile/level entry is dropped.
                        int pNum = dvConstantToProfileNumber(pl.profile, dvMime);
                        if (pNum < 0) continue;

                        // Flags are OR-accumulated across decoders and MIMEs. For example, a
                        // software decoder listing P5 followed by a hardware one listing P5 leaves
                        // {true, true}. Insertion order records the order in which profiles were
                        // first seen.
                        boolean[] e = profileSupport.containsKey(pNum)
                                ? profileSupport.get(pNum) : new boolean[]{false, false};
                        if (isHw) e[0] = true; else e[1] = true;
                        profileSupport.put(pNum, e);
                    }
                } catch (Exception ignored) {}
            }
        }

        LinearLayout statusCard = addCard();

        // With no DV MIME registered on any decoder, the method writes only this status card and
        // returns before any profile or MIME card.
        if (!anyDvRegistered) {
            // ── No DV codec registration found ───────────────────────────────
            // A DV kernel module, prop or library alone does not confirm DV decoding,
            // so no "Hardware" row is shown in this case.
            String dvKernelSrc = probeDvKernelAndProps();
            if (dvKernelSrc != null) {
                addRow(statusCard, "Dolby Vision",    "Not Confirmed");
                addRow(statusCard, "  Source",        dvKernelSrc);
                addRow(statusCard, "  Note",
                        "DV kernel module present (SoC is hardware capable) but no DV MIME registered " +
                        "and no DV license props detected. " +
                        "This device may NOT have a Dolby Vision decode license.");
            } else {
                addRow(statusCard, "Dolby Vision",    "Not Detected");
                addRow(statusCard, "  Note",          "No DV codec MIME registered and no DV kernel module found");
            }
            return;
        }

        // ── Overall support row ───────────────────────────────────────────────
        addRow(statusCard, "Dolby Vision Overall", anyDvHw ? "Hardware" : "Software");
        // primaryCodec is null exactly when no hardware decoder registered a DV MIME, so the codec
        // and MIME rows are then omitted.
        if (primaryCodec != null) {
            addRow(statusCard, "  Primary Codec", formatCodecName(primaryCodec));
            addRow(statusCard, "  MIME Used",     primaryMime);
        }
        // Count profiles reported in profileLevels
        int profilesFound = profileSupport.size();
        // Counts distinct recognised profile numbers, including those outside the standard list.
        // Zero means every DV decoder had empty or unrecognised profileLevels, or its capability
        // query threw.
        addRow(statusCard, "  Profiles in profileLevels",
                profilesFound > 0 ? profilesFound + " found" : "None (firmware omits profileLevels)");

        // ── Per-profile rows P4, P5, P7 – P10 + P20 ───────────────────────────
        // profileLevels first, then the kernel/prop supplemental check
        int[] dvProfilesToShow = {4, 5, 7, 8, 9, 10, 20};

        LinearLayout profileCard = addCard();
        addRow(profileCard, "Dolby Vision Profiles", "Per-Profile Breakdown");

        // Show the standard profiles: check profileLevels, then kernel/prop supplemental
        for (int pNum : dvProfilesToShow) {
            // A profile shows hardware when any hardware decoder listed it. It shows software only
            // when a software decoder listed it and no hardware decoder did.
            boolean[] entry = profileSupport.containsKey(pNum) ? profileSupport.get(pNum) : null;
            boolean hw = entry != null && entry[0];
            boolean sw = entry != null && !entry[0] && entry[1];

            // Supplemental check via MIMEs/kernel/props/sysfs for profiles not in profileLevels
            if (!hw && !sw) {
                // Reached only for profiles absent from profileLevels. A supplemental hit carries
                // no hardware/software flag of its own, so it inherits anyDvHw. For example, P8
                // found through a dv_cap node on a device with a hardware DV decoder shows
                // "Supported (Hardware)".
                boolean suppFound = probeProfileSupplemental(pNum, anyDvHw, allCodecs);
                if (suppFound) {
                    hw = anyDvHw;
                    sw = !anyDvHw;
                }
            }

            String val = hw ? "Supported (Hardware)" : sw ? "Supported (Software)" : "Not Supported";
            addRow(profileCard, dvProfileLabel(pNum), val);
        }

        // Show any other profiles found in profileLevels that are NOT in our standard list
        for (Map.Entry<Integer, boolean[]> e : profileSupport.entrySet()) {
            // Lists profiles outside dvProfilesToShow, e.g. 1, 2, 3 or 6, in the order they were
            // first seen, since the map is a LinkedHashMap.
            int pNum = e.getKey();
            boolean inStandard = false;
            // This linear search against the standard list skips map entries already shown in the
            // loop above, so each profile number gets exactly one row.
            for (int p : dvProfilesToShow) if (p == pNum) { inStandard = true; break; }
            if (!inStandard) {
                // No supplemental check runs for these extra profiles. Every map entry has at
                // least one flag set, so their row never reads "Not Supported".
                boolean hw = e.getValue()[0];
                boolean sw = e.getValue()[1];
                addRow(profileCard, dvProfileLabel(pNum),
                        hw ? "Supported (Hardware)" : sw ? "Supported (Software)" : "Not Supported");
            }
        }

        // ── MIME registration summary ─────────────────────────────────────────
        LinearLayout mimeCard = addCard();
        addRow(mimeCard, "MIME Registration", "Which DV MIMEs are registered");
        // Each MIME row rescans the whole decoder list through mimeRegistered, which ignores
        // encoders and compares case-insensitively.
        addRow(mimeCard, "video/dolby-vision  (generic)",
                mimeRegistered("video/dolby-vision", allCodecs) ? "Registered" : "Not Registered");
        addRow(mimeCard, "video/dvhe  (HEVC P3-P8)",
                mimeRegistered("video/dvhe", allCodecs)          ? "Registered" : "Not Registered");
        addRow(mimeCard, "video/dvh1  (HEVC alt)",
                mimeRegistered("video/dvh1", allCodecs)          ? "Registered" : "Not Registered");
        addRow(mimeCard, "video/dvav  (AVC  P9)",
                mimeRegistered("video/dvav", allCodecs)          ? "Registered" : "Not Registered");
        addRow(mimeCard, "video/dav1  (AV1  P20)",
                !mimeRegistered("video/dav1", allCodecs)         ? "Not Registered" : "Registered");

        // The test leaves video/dvh1 out, so a device with the generic MIME plus dvh1 still gets
        // the generic-only note.
        boolean genericOnly = mimeRegistered("video/dolby-vision", allCodecs)
                && !mimeRegistered("video/dvhe",  allCodecs)
                && !mimeRegistered("video/dvav",  allCodecs)
                && !mimeRegistered("video/dav1",  allCodecs);
        if (genericOnly) {
            addRow(mimeCard, "Note",
                    "Generic MIME only — all profiles served via video/dolby-vision. " +
                    "Profile support determined from profileLevels + chipset detection.");
        }

        // ── DV kernel / prop cross-check ─────────────────────────────────────
        String dvKernelSrc = probeDvKernelAndProps();
        // This reruns the same probe used in the no-registration branch. The card appears only
        // when some indicator was found, and it shows just the first hit in probe order.
        if (dvKernelSrc != null) {
            LinearLayout kernelCard = addCard();
            addRow(kernelCard, "DV Kernel / Sysfs / Prop", dvKernelSrc);
        }
    }

    /** Map API DV constant → profile number. */
    private int dvConstantToProfileNumber(int constant, String forMime) {
        // The DV_P fields are static finals initialised from platform int constants, which lets
        // them serve as case labels. Each recognised value maps to its profile number.
        switch (constant) {
            case DV_P0:      return 0;
            case DV_P1:      return 1;
            case DV_P2:      return 2;
            case DV_P3:      return 3;
            case DV_P4:      return 4;
            case DV_P5:      return 5;
            case DV_P6:      return 6;
            case DV_P7:      return 7;
            case DV_P8:      return 8;
            case DV_P9:      return 9;
            case DV_P10:     return 10;
            case DV_P20_RAW: return 20;
            // Unrecognised constants return -1, which buildDolbyVisionSection skips. The exception
            // is video/dav1, where any unrecognised value is counted as profile 20.
            default:
                // MIME-based inference: dav1 → P20
                if ("video/dav1".equalsIgnoreCase(forMime)) return 20;
                return -1;
        }
    }

    /** Returns "Profile X" label with codec type annotation. */
    private String dvProfileLabel(int p) {
        // Covers profiles 0 to 10 and 20, which are the only non-negative results of
        // dvConstantToProfileNumber. The default only formats other numbers as "Profile N".
        switch (p) {
            case 0:  return "P0  dvav.per   (AVC, per-title encoding)";
            case 1:  return "P1  dvav.pen   (AVC)";
            case 2:  return "P2  dvhe.der   (HEVC)";
            case 3:  return "P3  dvhe.den   (HEVC 8-bit)";
            case 4:  return "P4  dvhe.dtr   (HEVC, HDR10-compat)";
            case 5:  return "P5  dvhe.stn   (HEVC, single-layer)";
            case 6:  return "P6  dvhe.dth   (HEVC, single-layer BL)";
            case 7:  return "P7  dvhe.dtb   (HEVC, dual-layer HDR10)";
            case 8:  return "P8  dvhe.st    (HEVC, HDR10-compat) ←most common";
            case 9:  return "P9  dvav.se    (AVC, SDR-compat)";
            case 10: return "P10 dvav.110   (HEVC, HDR10-Plus cross-compat)";
            case 20: return "P20 dav1       (AV1-based DV)";
            default: return "Profile " + p;
        }
    }

    /**
     * Less definitive checks for a single profile when profileLevels didn't
     * expose it.  Used as a supplement; checks profile-specific MIME registration,
     * chipset-specific properties and dv_cap sysfs nodes.
     */
    private boolean probeProfileSupplemental(int profileNum, boolean dvHwPresent,
                                             MediaCodecList allCodecs) {
        // Check profile-specific MIME registration first
        switch (profileNum) {
            // P4 returns early only on a dvhe registration. Otherwise the break falls through to
            // the sysfs dv_cap checks below, as every case does except 20.
            case 4:  // P4: dvhe with profile constant 8 – check dvhe decoder exists
                if (mimeRegistered("video/dvhe", allCodecs)) return true;
                break;
            case 5:  // P5: Amlogic dvhe single-layer
                if (mimeRegistered("video/dvhe", allCodecs)) return true;
                // Check if Amlogic DV kernel module is present (strong signal for P5)
                if (dvHwPresent && isAmlogicDvKernelPresent()) return true;
                break;
            // Profiles 7 and 8 share one set of checks through fall-through: dvhe registration,
            // then three SoC signals that each require dvHwPresent.
            case 7:  // P7: dual-layer HDR10
            case 8:  // P8: HDR10-compat
                if (mimeRegistered("video/dvhe", allCodecs)) return true;
                if (dvHwPresent && isAmlogicDvKernelPresent()) return true;
                if (dvHwPresent && isRockchipDvCapable()) return true;
                if (dvHwPresent && isRealtekDvCapable()) return true;
                break;
            case 9:  // P9: SDR-compat (AVC)
                if (mimeRegistered("video/dvav", allCodecs)) return true;
                // Only the exact value "1" counts for this property.
                if ("1".equals(HardwareInfo.getSystemProperty("ro.aw.dv.p9.support", ""))) return true;
                break;
            case 10: // P10: HDR10-Plus cross
                if (dvHwPresent) {
                    // S928X, S905X5, A311D2 and S905X4 are treated as P10-capable
                    String soc = HardwareInfo.getSystemProperty("ro.board.platform","").toLowerCase();
                    String hw  = HardwareInfo.getSystemProperty("ro.hardware","").toLowerCase();
                    String mdl = HardwareInfo.getSoCModel().toLowerCase();
                    boolean isS928X  = soc.contains("s928") || hw.contains("s928") || mdl.contains("s928");
                    boolean isS905X5 = soc.contains("s905x5") || hw.contains("s905x5") || mdl.contains("s905x5");
                    boolean isA311D2 = soc.contains("a311d2") || mdl.contains("a311d2");
                    boolean isS905X4 = soc.contains("s905x4") || hw.contains("s905x4") || mdl.contains("s905x4");
                    if (isS928X || isS905X5 || isA311D2 || isS905X4) return true;
                    // DV-capable Rockchip boards
                    if (isRockchipDvCapable()) return true;
                }
                // Also check Amlogic P10 property
                if ("1".equals(HardwareInfo.getSystemProperty("vendor.amlogic.dolby.vision.p10", ""))) return true;
                break;
            case 20: // P20: AV1-based DV
                // P20 returns here directly, so dav1 registration is its only supplemental
                // evidence and the dv_cap nodes are never read for it.
                return mimeRegistered("video/dav1", allCodecs);
        }

        // Amlogic dv_cap: profile sysfs
        String dvCap = HardwareInfo.readFile("/sys/class/amdolby_vision/dv_cap");
        // The second node is read only when the first yields null. Both are matched by substring
        // on lowercased text.
        if (dvCap == null) dvCap = HardwareInfo.readFile("/sys/class/amhdmitx/amhdmitx0/dv_cap");
        if (dvCap != null) {
            String dc = dvCap.toLowerCase();
            // For profileNum 5 the accepted forms are "profile 5", "profile=5", ",p5,", ",5," and
            // " 5 ". Comma and space forms need delimiters on both sides, so the profile number
            // cannot sit at the very start or end of the text.
            if (dc.contains("profile " + profileNum) || dc.contains("profile=" + profileNum)
                    || dc.contains(",p" + profileNum + ",") || dc.contains("," + profileNum + ",")
                    || dc.contains(" " + profileNum + " ")) return true;
        }

        // Rockchip DRM dv_cap
        String rkDvCap = HardwareInfo.readFile("/sys/class/drm/card0-HDMI-A-1/dv_cap");
        // The same fallback-path pattern is used here, with only the "profile N" and ",N," forms
        // accepted.
        if (rkDvCap == null) rkDvCap = HardwareInfo.readFile("/sys/devices/platform/display-subsystem/drm/card0/card0-HDMI-A-1/dv_cap");
        if (rkDvCap != null) {
            String rc = rkDvCap.toLowerCase();
            if (rc.contains("profile " + profileNum) || rc.contains("," + profileNum + ",")) return true;
        }

        // Allwinner
        String awDvCap = HardwareInfo.readFile("/sys/class/disp/disp/attr/dv_cap");
        // The second path is read only when the first returns null, and it uses the same two match
        // forms as the DRM node.
        if (awDvCap == null) awDvCap = HardwareInfo.readFile("/sys/class/sunxi_hdr/hdr_cap");
        if (awDvCap != null) {
            String ac = awDvCap.toLowerCase();
            if (ac.contains("profile " + profileNum) || ac.contains("," + profileNum + ",")) return true;
        }

        // Reached when neither the profile-specific checks nor any dv_cap node matched.
        return false;
    }

    /** Returns true if Amlogic DV kernel module is present. */
    private boolean isAmlogicDvKernelPresent() {
        String[] paths = {
                "/sys/module/amdolby_vision",
                "/sys/class/amdolby_vision",
                "/sys/devices/platform/amdolby_vision",
        };
        // Presence of any one of the three paths is enough. Their contents are not read.
        for (String p : paths) if (new File(p).exists()) return true;
        return false;
    }

    /** Returns true if Rockchip board is RK3588 or has a DV support property set. */
    private boolean isRockchipDvCapable() {
        // RK3588 is treated as DV-capable
        String soc = HardwareInfo.getSystemProperty("ro.board.platform","").toLowerCase();
        String hw  = HardwareInfo.getSystemProperty("ro.hardware","").toLowerCase();
        String mdl = HardwareInfo.getSoCModel().toLowerCase();
        // A substring hit in either property or in the SoC model is enough, without any DV
        // property.
        if (soc.contains("rk3588") || hw.contains("rk3588") || mdl.contains("rk3588")) return true;
        // Check Rockchip-specific DV property
        String[] rkDvProps = {
                "vendor.video.rockchip.dv.support",
                "ro.rk.dv.support",
                "persist.vendor.rk.dv.capable",
                "ro.vendor.rk.dolby.vision",
        };
        // The first property reading "1" or "true" in any case wins. If all are empty or other
        // values, the result is false.
        for (String p : rkDvProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true")) return true;
        }
        return false;
    }

    /** Returns true if Realtek SoC is known to support DV hardware (RTD1619B / RTD1619D). */
    private boolean isRealtekDvCapable() {
        String soc = HardwareInfo.getSystemProperty("ro.board.platform", "").toLowerCase();
        String mdl = HardwareInfo.getSoCModel().toLowerCase();
        // Model checks run only after the vendor prefix test passes, so a matching model fragment
        // on another vendor's board is ignored.
        boolean isRtk = soc.startsWith("rtd") || soc.startsWith("realtek")
                || mdl.contains("rtd") || mdl.contains("realtek");
        if (!isRtk) return false;
        // Either listed model fragment alone counts as DV-capable, without any property.
        if (mdl.contains("1619b") || mdl.contains("rtd1619b")) return true;
        if (mdl.contains("1619d") || mdl.contains("rtd1619d")) return true;
        String[] rtkDvProps = {
                "ro.rtd.dolby.vision.support",
                "vendor.rtd.dolby.vision.support",
                "persist.rtk.dolby.vision.support",
                "ro.vendor.rtk.dolby.vision",
        };
        for (String p : rtkDvProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true")) return true;
        }
        return false;
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Shared helpers
    // ──────────────────────────────────────────────────────────────────────────

    private boolean codecSupportsMime(MediaCodecInfo info, String mime) {
        // Checks one codec's own types, case-insensitively. mimeRegistered applies the same match
        // across all decoders in a list.
        for (String t : info.getSupportedTypes())
            if (t.equalsIgnoreCase(mime)) return true;
        return false;
    }

    /**
     * True if any decoder, hardware or software, lists the MIME. Encoders are skipped.
     */
    private boolean mimeRegistered(String mime, MediaCodecList list) {
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String t : info.getSupportedTypes())
                if (t.equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    /**
     * Name test on the lowercased name: "omx.google" or ".sw." marks software. The first hardware
     * match ends the scan.
     */
    private boolean probeHardwareDecoder(String mime) {
        MediaCodecList list = getCodecList();
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (info.isEncoder()) continue;
            String n = info.getName().toLowerCase();
            if (n.contains("omx.google") || n.contains(".sw.")) continue;
            for (String type : info.getSupportedTypes())
                if (type.equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    /**
     * Matches any decoder, so on its own it is also true when only hardware decoders list the
     * MIME. Callers evaluate it only after probeHardwareDecoder returned false.
     */
    private boolean probeSoftwareDecoder(String mime) {
        MediaCodecList list = getCodecList();
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes())
                if (type.equalsIgnoreCase(mime)) return true;
        }
        return false;
    }

    /**
     * Uses the first HEVC decoder in list order that yields at least one profile name; later
     * decoders are not consulted. The fixed fallback covers three cases: no HEVC decoder, empty
     * profileLevels everywhere, or an exception.
     */
    private String getHevcProfiles() {
        try {
            MediaCodecList list = getCodecList();
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase("video/hevc")) continue;
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    StringBuilder sb = new StringBuilder();
                    for (MediaCodecInfo.CodecProfileLevel pl : caps.profileLevels) {
                        String p = decodeHevcProfile(pl.profile);
                        // Wrapping both sides in ", " makes only whole entries match. For example,
                        // with sb "Main10" and p "Main", ", Main10, " does not contain ", Main, ",
                        // so Main is appended.
                        if (!(", " + sb + ", ").contains(", " + p + ", ")) {
                            if (sb.length() > 0) sb.append(", ");
                            sb.append(p);
                        }
                    }
                    if (sb.length() > 0) return sb.toString();
                }
            }
        } catch (Exception ignored) {}
        return "Main, Main10";
    }

    /**
     * Values follow the HEVC profile constants of MediaCodecInfo.CodecProfileLevel.
     */
    private String decodeHevcProfile(int p) {
        // Unlisted constants show as "Profile N" with the raw int, so new platform profiles still
        // appear, just without a name.
        switch (p) {
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:        return "Main";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:      return "Main10";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMainStill:   return "MainStill";
            case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10: return "Main10 HDR10";
            default:   return "Profile " + p;
        }
    }

    /**
     * The first AVC decoder with non-null VideoCapabilities decides the answer. Width and height
     * upper bounds are read separately, so the pair shows each maximum, not a size known to decode
     * as a whole. "Unknown" covers no AVC decoder, none with video capabilities, or an exception.
     */
    private String getAvcMaxResolution() {
        try {
            MediaCodecList list = getCodecList();
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (!type.equalsIgnoreCase("video/avc")) continue;
                    MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(type);
                    MediaCodecInfo.VideoCapabilities vc = caps.getVideoCapabilities();
                    if (vc != null)
                        return vc.getSupportedWidths().getUpper() + "×"
                                + vc.getSupportedHeights().getUpper();
                }
            }
        } catch (Exception ignored) {}
        return "Unknown";
    }

    private String formatCodecName(String raw) {
        // Removes the first "OMX." and then the first "c2.", ignoring case and not anchored to the
        // start. For example, "c2.android.avc.decoder" becomes "android.avc.decoder".
        String n = raw.replaceFirst("(?i)OMX\\.", "").replaceFirst("(?i)c2\\.", "");
        // Names longer than 36 characters keep their first 36 plus "…", so display width stays
        // bounded.
        if (n.length() > 36) n = n.substring(0, 36) + "…";
        return n;
    }

    /**
     * Uses the first codec with exactly this name and shows only its first type, plus a count of
     * the rest. Returns "" when the name is absent or the codec lists no types.
     */
    private String getCodecTypes(String codecName, MediaCodecList list) {
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (!info.getName().equals(codecName)) continue;
            String[] types = info.getSupportedTypes();
            if (types.length == 0) return "";
            // replaceFirst takes a regex, but these prefixes have no special characters, so each
            // strips its first literal occurrence.
            String t = types[0].replaceFirst("video/", "").replaceFirst("audio/", "");
            if (types.length > 1) t += " +" + (types.length - 1);
            return t;
        }
        return "";
    }

    /** Check if AIPQ is supported — used for the AIPQ card in Decoders. */
    private String detectAipqForDecoders() {
        // The first property with a definite value decides. "0" or "false" returns "Not Supported"
        // at once, without trying later properties, and any other value moves on.
        String[] aipqProps = {
                "vendor.amlogic.aipq.enable", "vendor.amlogic.aipq.support",
                "ro.vendor.aipq.support", "persist.vendor.sys.aipq.enable",
                "vendor.amlogic.video.aipq", "ro.vendor.media.aipq",
                "vendor.amlogic.ai.pq", "vendor.amlogic.aipq.capable",
                "ro.vendor.aipq.capable", "persist.vendor.aipq.enable",
                "vendor.video.ai.pq.enable",
        };
        for (String p : aipqProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true")) return "Supported";
            if (v.equals("0") || v.equalsIgnoreCase("false")) return "Not Supported";
        }
        String[] aipqPaths = {
                "/sys/class/amlvideo/aipq_enable",
                "/sys/class/video/aipq_enable",
                "/sys/module/amvdec_ports/parameters/aipq_enable",
                "/sys/class/amvideo/aipq",
                "/sys/class/video/aipq_supported",
                "/sys/module/amvideo/parameters/aipq_en",
        };
        for (String p : aipqPaths) {
            // The first line is trimmed: "1" or "enable" in any case means supported, and "0"
            // means not supported. Other values, such as "2", fall through to the next path.
            String v = HardwareInfo.readFileFirstLine(p);
            if (v != null) {
                if (v.trim().equals("1") || v.trim().equalsIgnoreCase("enable")) return "Supported";
                if (v.trim().equals("0")) return "Not Supported";
            }
        }
        String soc  = HardwareInfo.getSystemProperty("ro.board.platform", "").toLowerCase();
        String hw   = HardwareInfo.getSystemProperty("ro.hardware", "").toLowerCase();
        String mdl  = HardwareInfo.getSoCModel().toLowerCase();
        // Used only when no property or node gave a definite answer. Short fragments like "s5" and
        // "s4" must equal the platform or start it with "_" or "-", so for example "s5_ref"
        // matches but "s50" does not.
        if (soc.contains("s905x5") || hw.contains("s905x5") || mdl.contains("s905x5")
                || soc.equals("s5") || soc.startsWith("s5_") || soc.startsWith("s5-")
                || soc.contains("s905x4") || soc.contains("sc2")
                || hw.contains("s905x4") || mdl.contains("s905x4")
                || soc.contains("s928") || hw.contains("s928") || mdl.contains("s928")
                || soc.contains("s4t") || soc.contains("s4d")
                || soc.equals("s4") || soc.startsWith("s4_"))
            return "Supported (SoC capable — enable in Settings → Picture)";
        return "Not Supported";
    }

    /**
     * Probe Dolby Vision kernel module, sysfs dv_cap nodes, system
     * properties and Dolby library files. Returns a human-readable description
     * if any DV indicator is found, or null if nothing is detected.
     *
     * Key targets:
     *   Amlogic:   /sys/module/amdolby_vision/parameters/  (DV kernel module)
     *              /sys/class/amdolby_vision/dv_mode, amhdmitx dv_cap, DV props
     *   Realtek:   ro.rtd.dolby.vision.support = 1 or vendor prop
     *   Rockchip:  DV props, dv_cap sysfs node
     *   Allwinner: DV props, dv_cap sysfs node
     */
    private String probeDvKernelAndProps() {
        // ── Amlogic DV kernel module ──────────────────────────────────────
        String[] amlKernelPaths = {
                "/sys/module/amdolby_vision/parameters/dolby_vision_enable",
                "/sys/module/amdolby_vision/parameters/dolby_vision_policy",
                "/sys/class/amdolby_vision/dv_mode",
                "/sys/class/amdolby_vision/debug",
        };
        for (String p : amlKernelPaths) {
            // A readable node returns its name with its first line, such as "dv_mode=0". A node
            // that exists but gives no line returns its name only. Any value, including "0",
            // counts as found.
            String v = HardwareInfo.readFileFirstLine(p);
            if (v != null) return "Amlogic DV module: " + new File(p).getName() + "=" + v;
            if (new File(p).exists()) return "Amlogic DV module: " + new File(p).getName();
        }

        // Check Amlogic DV sysfs directory existence
        if (new File("/sys/devices/platform/amdolby_vision").exists()) {
            return "Amlogic DV platform device present";
        }

        // Amlogic HDMI TX dv_cap (capability output from amhdmitx)
        String dvCap = HardwareInfo.readFile("/sys/class/amhdmitx/amhdmitx0/dv_cap");
        // Only the first line of the trimmed capability text goes into the description.
        if (dvCap != null && !dvCap.trim().isEmpty())
            return "Amlogic dv_cap: " + dvCap.trim().split("\n")[0];

        // ── Amlogic system props ──────────────────────────────────────────
        String[][] amlProps = {
                {"vendor.amlogic.dolby.vision.capable", "1"},
                {"vendor.dolby.vision.capable",         "1"},
                {"ro.vendor.dolby.vision.capable",      "1"},
                {"vendor.amlogic.dolby.vision.type",    ""},
                {"vendor.dolby.vision.type",            ""},
                {"persist.vendor.media.dolby.vision",   "1"},
                {"media.graphics.dolbyvision",          "1"},
                {"ro.media.dolby.capable",              "1"},
                {"vendor.media.support.dolbyvision",    "1"},
                {"ro.vendor.media.dolby.capable",       "1"},
        };
        for (String[] pair : amlProps) {
            String v = HardwareInfo.getSystemProperty(pair[0], "");
            // Each pair is {property, expected value}. Expected "1" accepts "1" or "true" in any
            // case. An empty expectation accepts any non-empty value other than "0". For example,
            // "2" fails for a capable property but passes for a type property.
            if (!v.isEmpty() && !v.equals("0")
                    && (pair[1].isEmpty() || v.equals(pair[1]) || v.equalsIgnoreCase("true")))
                return "Amlogic prop: " + pair[0] + "=" + v;
        }

        // ── Realtek props ─────────────────────────────────────────────────
        String[] rtkProps = {
                "ro.rtd.dolby.vision.support",
                "vendor.rtd.dolby.vision.support",
                "persist.rtk.dolby.vision.support",
                "ro.vendor.rtk.dolby.vision",
        };
        for (String p : rtkProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            // Each vendor group uses the "1" or "true" rule. Groups run in fixed order, so only
            // the first hit is ever reported.
            if (v.equals("1") || v.equalsIgnoreCase("true"))
                return "Realtek prop: " + p + "=" + v;
        }

        // ── Rockchip props / sysfs ────────────────────────────────────────
        String[] rkProps = {
                "vendor.video.rockchip.dv.support",
                "ro.rk.dv.support",
                "persist.vendor.rk.dv.capable",
                "ro.vendor.rk.dolby.vision",
        };
        for (String p : rkProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true"))
                return "Rockchip prop: " + p + "=" + v;
        }
        String rkDvNode = HardwareInfo.readFileFirstLine("/sys/class/drm/card0-HDMI-A-1/dv_cap");
        // A node is reported only when its first line is non-blank after trimming. A blank line
        // moves on to the next group.
        if (rkDvNode != null && !rkDvNode.trim().isEmpty())
            return "Rockchip DRM dv_cap: " + rkDvNode.trim();

        // ── Allwinner props ───────────────────────────────────────────────
        String[] awProps = {
                "ro.aw.dolby.vision.support",
                "vendor.aw.dv.support",
                "persist.vendor.aw.dolby.vision",
                "ro.vendor.aw.dv.capable",
        };
        for (String p : awProps) {
            String v = HardwareInfo.getSystemProperty(p, "");
            if (v.equals("1") || v.equalsIgnoreCase("true"))
                return "Allwinner prop: " + p + "=" + v;
        }
        String awDvNode = HardwareInfo.readFileFirstLine("/sys/class/disp/disp/attr/dv_cap");
        if (awDvNode != null && !awDvNode.trim().isEmpty())
            return "Allwinner dv_cap: " + awDvNode.trim();

        // ── Dolby lib files ───────────────────────────────────────────────
        String[] dvLibs = {
                "/system/lib64/libdolbyvision.so",
                "/system/lib/libdolbyvision.so",
                "/vendor/lib64/libdolbyvision.so",
                "/vendor/lib/libdolbyvision.so",
                "/odm/lib64/libdolbyvision.so",
                "/system/etc/dolby",
                "/vendor/etc/dolby",
                "/odm/etc/dolby",
        };
        for (String f : dvLibs) {
            // exists() is true for files and directories alike, so the etc/dolby directories count
            // just as the libraries do.
            if (new File(f).exists()) return "Dolby library: " + f;
        }

        // null tells buildDolbyVisionSection that no indicator exists. It then shows "Not
        // Detected" in the no-registration branch and omits the cross-check card otherwise.
        return null; // nothing found
    }
}
