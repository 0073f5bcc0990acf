/*
 * Part of stubs/server (see StubServer.java): draws the small PNG images the stand-in server serves,
 * the captcha picture of a code and a channel's plain logo, with no AWT (encoder written out here).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    /** 3x5 pixel digits, one row of 3 bits per line, top to bottom. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private Png() {
    }

    /** The digits of code, dark on light, each glyph pixel a scale x scale block. */
    static byte[] captcha(String code) {
        int scale = 6;
        int w = (code.length() * 4 + 1) * scale;
        int h = 7 * scale;
        int[] rgb = new int[w * h];
        java.util.Arrays.fill(rgb, 0xF2EEDC);
        for (int i = 0; i < code.length(); i++) {
            int[] glyph = DIGITS[code.charAt(i) - '0'];
            for (int gy = 0; gy < 5; gy++) {
                for (int gx = 0; gx < 3; gx++) {
                    if ((glyph[gy] >> (2 - gx) & 1) == 0) {
                        continue;
                    }
                    int x0 = (1 + i * 4 + gx) * scale;
                    int y0 = (1 + gy) * scale;
                    for (int y = y0; y < y0 + scale; y++) {
                        for (int x = x0; x < x0 + scale; x++) {
                            rgb[y * w + x] = 0x20305A;
                        }
                    }
                }
            }
        }
        return encode(w, h, rgb);
    }

    /** A square of one colour. */
    static byte[] solid(int size, int color) {
        int[] rgb = new int[size * size];
        java.util.Arrays.fill(rgb, color);
        return encode(size, size, rgb);
    }

    private static byte[] encode(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int c = rgb[y * w + x];
                        z.write(c >> 16 & 0xFF);
                        z.write(c >> 8 & 0xFF);
                        z.write(c & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
