// Stand-in for the phone's Nokia UI type of this name, which no registry serves. Pixels are read
// and written through MIDP 2.0 getRGB/drawRGB, as 16-bit 4444 ARGB.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

public class DirectGraphics {
    public static final int TYPE_USHORT_4444_ARGB = 4444;
    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * manipulation is not applied here: only 0 (no change) is used by the callers.
     */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        g.drawImage(img, x, y, anchor);
    }

    /**
     * Fixed here, while a phone reports its own format.
     */
    public int getNativePixelFormat() {
        return TYPE_USHORT_4444_ARGB;
    }

    /**
     * Ignores format, unlike the Nokia class: output is always 4444.
     */
    public void getPixels(short[] pixels, int offset, int scanlength, int x, int y,
                          int width, int height, int format) {
        int[] argb = new int[width * height];
        ((DisplayGraphics) g).getImage().getRGB(argb, 0, width, x, y, width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                pixels[offset + row * scanlength + col] = (short) (((c >>> 28) << 12)
                        | (((c >> 20) & 0xF) << 8) | (((c >> 12) & 0xF) << 4) | ((c >> 4) & 0xF));
            }
        }
    }

    /**
     * Ignores manipulation and format, unlike the Nokia class, reading every pixel as 4444.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                           int x, int y, int width, int height, int manipulation, int format) {
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int c = ((p >> 12) & 0xF) << 24 | ((p >> 8) & 0xF) << 16 | ((p >> 4) & 0xF) << 8 | (p & 0xF);
                argb[row * width + col] = c * 0x11;
            }
        }
        g.drawRGB(argb, 0, width, x, y, width, height, transparency);
    }
}
