/*
 * Represents a particle drawn as a line from its screen position along its velocity. Its colour
 * can be shaded by vertical speed, and its lifetime is counted in ticks. update deactivates the
 * line once tickCount passes the lifetime. updateShade scales baseColor by |velY|/|maxVelY|, and
 * drawLine draws only when the actor has changed and lies inside the canvas.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Actor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FadingLine extends Actor {
    /**
     * The constructor takes the absolute value, so passing this there gives a lifetime of 1. Only
     * setLifetime can store it.
     */
    public static final int NO_LIFETIME = -1;
    private int lifetime;
    private int color;
    private int baseColor;

    /**
     * fixedPoint false means velocities are treated as whole pixels. enabled decides whether the
     * line starts active.
     */
    public FadingLine(int baseColor, int lifetime, boolean enabled) {
        this.fixedPoint = false;
        this.lifetime = Math.abs(lifetime);
        this.baseColor = baseColor;
        this.color = this.baseColor;
        if (enabled) {
            this.activate();
        } else {
            this.deactivate();
        }

    }

    public void update() {
        super.update();
        // With a lifetime of 30, the line is deactivated on the first update where tickCount is 31
        // or more.
        if (this.lifetime != NO_LIFETIME && this.lifetime < this.tickCount) {
            this.deactivate();
        }

    }

    public void setBaseColor(int c) {
        this.baseColor = c;
    }

    public void setColor(int c) {
        this.color = c;
    }

    public void setColorRgb(int r, int g, int b) {
        this.color = this.packRgb(r, g, b);
    }

    /**
     * Example: with a base red of 200, velY -5 and maxVelY 10, red becomes 5*200/10 = 100. A
     * maxVelY of 0 divides by zero.
     */
    public void updateShade() {
        int b = this.baseColor & 255;
        int g = this.baseColor >> 8 & 255;
        int r = this.baseColor >> 16 & 255;
        int currentVel = this.velY;
        if (currentVel < 0) {
            currentVel = -currentVel;
        }

        int maxVel = this.maxVelY;
        if (maxVel < 0) {
            maxVel = -maxVel;
        }

        b = currentVel * b / maxVel;
        g = currentVel * g / maxVel;
        r = currentVel * r / maxVel;
        this.color = this.packRgb(r, g, b);
    }

    public int getRed() {
        return this.extractRed(this.color);
    }

    public int getGreen() {
        return this.extractGreen(this.color);
    }

    public int getBlue() {
        return this.extractBlue(this.color);
    }

    /**
     * Adds to the current value, so on a lifetime of NO_LIFETIME the result becomes a real
     * lifetime of t-1.
     */
    public void extendLifetime(int t) {
        this.lifetime += t;
    }

    public void setLifetime(int t) {
        this.lifetime = t;
    }

    public void drawLine(Graphics currentGraphic, int trailLength, Canvas currentCanvas) {
        if (this.changed) {
            // The non-short-circuit & evaluates all four tests. Positions on the 0 edge or at the
            // full width or height count as off-screen.
            boolean isOnScreen = this.screenX > 0 & this.screenY > 0 & this.screenX < currentCanvas.getWidth() & this.screenY < currentCanvas.getHeight();
            if (isOnScreen) {
                currentGraphic.setColor(this.color);
                if (this.fixedPoint) {
                    // Fixed-point velocities shift right by 10 bits, so a velX of 2048 gives 2
                    // pixels; trailLength lengthens the line downward.
                    currentGraphic.drawLine(this.screenX, this.screenY, this.screenX + (this.velX >> 10), this.screenY + (this.velY >> 10) + trailLength);
                } else {
                    // Velocity is added as whole pixels, and trailLength lengthens the line
                    // downward.
                    currentGraphic.drawLine(this.screenX, this.screenY, this.screenX + this.velX, this.screenY + this.velY + trailLength);
                }
            }
        }

    }

    /**
     * Draws with no trail.
     */
    public void draw(Graphics currentGraphic, Canvas currentCanvas) {
        this.drawLine(currentGraphic, 0, currentCanvas);
    }

    private int extractRed(int rgb) {
        return (rgb & 0xFF0000) >> 16;
    }

    private int extractGreen(int rgb) {
        return (rgb & 0xFF00) >> 8;
    }

    private int extractBlue(int rgb) {
        return rgb & 255;
    }

    private int packRgb(int r, int g, int b) {
        return r << 16 | g << 8 | b;
    }
}
