package com.dramerio.tvboxspecs.data;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test rule: a temporary folder laid out like a device's /sys and /proc, which HardwareInfo reads
 * in place of the host's while the test runs,
 * and registers the device's codecs.
 */
public class DeviceFiles extends TemporaryFolder {

    @Override
    protected void before() throws Throwable {
        super.before();
        HardwareInfo.sysRoot = getRoot().getPath();
    }

    @Override
    protected void after() {
        HardwareInfo.sysRoot = "";
        super.after();
    }

    /** Registers a decoder of one MIME type, with the profiles it lists, with the device's codec list. */
    public static void addDecoder(String name, String mime, CodecProfileLevel... profileLevels) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setProfileLevels(profileLevels).setColorFormats(mime.startsWith("video/")
                                ? new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible} : null)
                        .build())
                .build());
    }

    /** Writes text to the file at a device path such as /sys/class/thermal/thermal_zone0/temp. */
    public void write(String path, String text) throws IOException {
        File f = new File(getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
