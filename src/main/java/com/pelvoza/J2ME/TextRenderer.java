/*
 * Holds a table of fonts and a table of colours, both sized fc and selected by id for drawing on a
 * Graphics. The constructor fills every font slot with a plain, medium proportional font and every
 * colour slot with 0. The measuring methods read the Graphics' current font, so useFont must come
 * first for them to reflect a chosen font.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Rect;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextRenderer {
    /**
     * These values match MIDP Font's face, style and size constants, so they can be passed
     * straight to Font.getFont.
     */
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_LARGE = 16;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    private int currentFont;
    private Font[] fonts;
    private int[] colors;
    private int currentColor;

    public TextRenderer(int fc) {
        this.fonts = new Font[fc];
        this.currentFont = -1;

        for (int i = 0; i < this.fonts.length; ++i) {
            this.defineFont(FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM, i);
        }

        this.colors = new int[fc];
        this.currentColor = -1;

        for (int i = 0; i < this.colors.length; ++i) {
            // defineColor also sets currentColor, so after construction currentColor is fc-1.
            this.defineColor(0, i);
        }
    }

    public void drawString(Graphics g, String t, int x, int y, int a) throws IllegalArgumentException {
        g.drawString(t, x, y, a);
    }

    /**
     * Returns a rect at x,y sized by the Graphics' current font.
     */
    public Rect measure(Graphics g, String t, int x, int y) {
        Rect r = new Rect();
        r.x = x;
        r.y = y;
        r.height = g.getFont().getHeight();
        r.width = g.getFont().stringWidth(t);
        return r;
    }

    public int textWidth(Graphics g, String t) {
        return g.getFont().stringWidth(t);
    }

    /**
     * Returns false for an id past the end. A negative id throws.
     */
    public boolean defineFont(int face, int style, int size, int id) {
        if (id < this.fonts.length) {
            this.fonts[id] = Font.getFont(face, style, size);
            return true;
        } else {
            return false;
        }
    }

    public boolean useFont(Graphics g, int id) {
        if (id < this.fonts.length) {
            this.currentFont = id;
            g.setFont(this.fonts[this.currentFont]);
            return true;
        } else {
            return false;
        }
    }

    public Font getFont(int id) {
        return this.fonts[id];
    }

    public int getFontHeight(Graphics g) {
        return g.getFont().getHeight();
    }

    /**
     * Also records id as currentColor, which useColor does not.
     */
    public boolean defineColor(int rgb, int id) {
        if (id < this.colors.length) {
            this.currentColor = id;
            this.colors[this.currentColor] = rgb;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always returns true. An out-of-range id throws instead of returning false, unlike useFont.
     */
    public boolean useColor(Graphics g, int id) {
        g.setColor(this.colors[id]);
        return true;
    }

    public void drawImage(Graphics g, Image i, int x, int y, int a) {
        g.drawImage(i, x, y, a);
    }
}
