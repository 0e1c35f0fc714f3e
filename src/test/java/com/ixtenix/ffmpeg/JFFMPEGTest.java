/*
 * Runs the ffmpeg entry point inside the test JVM on three solid-colour PPM frames. It expects a
 * return code of 0 and a non-empty AVI. It then checks that test_ffmpeg writes version text into
 * the same temporary folder.
 */
package com.ixtenix.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JFFMPEGTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a 32x32 binary PPM filled with one colour. */
    private static void writePpm(File f, int r, int g, int b) throws IOException {
        try (OutputStream os = new FileOutputStream(f)) {
            // The binary PPM header gives the magic, a width and height of 32, and a maximum
            // channel value of 255. Raw pixel bytes follow directly after its last newline.
            os.write("P6\n32 32\n255\n".getBytes(StandardCharsets.US_ASCII));
            // 32 * 32 = 1024 pixels at three bytes each gives 3072 bytes after the 13-byte header.
            for (int i = 0; i < 32 * 32; ++i) {
                os.write(new byte[]{(byte) r, (byte) g, (byte) b});
            }
        }
    }

    @Test
    public void mainFfmpegMakesVideoFromImages() throws IOException {
        String dir = tmp.getRoot().getAbsolutePath();
        writePpm(new File(dir, "img1.ppm"), 255, 0, 0);
        writePpm(new File(dir, "img2.ppm"), 0, 255, 0);
        writePpm(new File(dir, "img3.ppm"), 0, 0, 255);
        // args[0] is the program name, as in a C argv, and the count goes in separately as
        // args.length. -nostdin and -y stop ffmpeg from reading input or asking before it
        // overwrites out.avi.
        String[] args = {"ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-framerate", "2",
                "-i", dir + "/img%d.ppm", "-c:v", "mpeg4", dir + "/out.avi"};
        assertEquals(0, JFFMPEG.main_ffmpeg(args.length, args));
        File video = new File(dir, "out.avi");
        assertTrue(video.isFile() && video.length() > 0);

        JFFMPEG.test_ffmpeg(dir, "ffmpeg");
        // The text is also the assertion message, so a failure shows what test_ffmpeg wrote.
        String version = new String(Files.readAllBytes(new File(dir, "test_ffmpeg.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(version, version.startsWith("ffmpeg version"));
    }
}
