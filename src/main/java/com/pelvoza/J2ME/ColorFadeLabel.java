/*
 * Draws a single text string at the actor's screen position, either in a fixed colour or pulsing.
 * setText measures the string so the actor has a width, and paintText sets the colour and font
 * before drawing. When animation is on, each paint advances a tick by pi/period and scales every
 * channel of the base colour by the shared fade's sine. font and fade are static, so all labels
 * share them.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.math.ColorFade;
import com.pelvoza.J2MEShared.math.ColorFadeImpl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ColorFadeLabel extends Actor {
    private String text;
    private int color;
    private int currentColor;
    private boolean animated;
    /**
     * Shared by every label, so setFont on any label changes what all labels draw with.
     */
    private static Font font;
    private static ColorFade fade;
    private int tick;
    private int period;
    private int anchor;
    private static int DEFAULT_PERIOD = 90;

    public ColorFadeLabel() {
        this.setAnimated(false);
        if (font == null) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        }

        this.setFont(font);

        if (fade == null) {
            fade = new ColorFadeImpl();
        }

        this.anchor = Graphics.TOP | Graphics.HCENTER;
    }

    /**
     * Height comes from newFont, but setText measures the width with the Graphics' current font,
     * which may be a different font.
     */
    public void setFont(Font newFont) {
        font = newFont;
        this.boundsHeight = newFont.getHeight();
        this.height = this.boundsHeight;
    }

    /**
     * Only stores the text, colour and anchor; nothing is drawn until paintText.
     */
    public void drawTextAt(String newText, int newColor, int newAnchor, Graphics currentGraphic) {
        this.setText(newText, currentGraphic);
        this.setColor(newColor);
        this.setAnchor(newAnchor);
    }

    public void setAnchor(int newAnchor) {
        this.anchor = newAnchor;
    }

    public void setText(String newText, Graphics currentGraphic) {
        this.text = newText;
        this.measureText(currentGraphic);
    }

    /**
     * Resetting tick restarts the pulse. period must not be 0 while animated, because paintText
     * divides by it.
     */
    public void setAnimation(boolean animated, int period) {
        this.animated = animated;
        this.period = period;
        this.tick = 0;
    }

    public void setAnimated(boolean animated) {
        this.setAnimation(animated, DEFAULT_PERIOD);
    }

    public void setColor(int c) {
        this.color = c;
        this.currentColor = this.color;
    }

    /**
     * Measures with currentGraphic's font rather than the label's font.
     */
    private void measureText(Graphics currentGraphic) {
        this.boundsWidth = currentGraphic.getFont().stringWidth(this.text);
        this.width = this.boundsWidth;
    }

    public void paintText(Graphics currentGraphic) {
        if (this.animated) {
            // Integer division, so a period larger than fade.pi() gives a step of 0 and the colour
            // stops changing.
            this.tick += fade.pi() / this.period;
            // Each channel is scaled by sin/trigScale. Red 200 at half of max gives 100, and
            // the & 255 keeps each channel in 8 bits.
            this.currentColor = rgb(getRed(this.color) * fade.sin(this.tick) / fade.trigScale() & 255, getGreen(this.color) * fade.sin(this.tick) / fade.trigScale() & 255, getBlue(this.color) * fade.sin(this.tick) / fade.trigScale() & 255);
            currentGraphic.setColor(this.currentColor);
        } else {
            currentGraphic.setColor(this.color);
        }

        currentGraphic.setFont(font);
        currentGraphic.drawString(this.text, this.screenX, this.screenY, this.anchor);
    }

    private static int getRed(int rgb) {
        return (rgb & 0xFF0000) >> 16;
    }

    private static int getGreen(int rgb) {
        return (rgb & 0xFF00) >> 8;
    }

    private static int getBlue(int rgb) {
        return rgb & 255;
    }

    /**
     * Does no masking, so each channel must already be in 0-255.
     */
    private static int rgb(int r, int g, int b) {
        return r << 16 | g << 8 | b;
    }
}
