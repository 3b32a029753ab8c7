/*
 * Draws a countdown as a filled rectangle centred on the canvas that shrinks to nothing over
 * durationMs after start. area and canvas are static, so the most recently built bar sets the size
 * every bar uses.
 */
package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Rect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ProgressBar {
    private static Rect area;
    private long durationMs;
    private long startTime;
    private static Canvas canvas;
    private int spare;
    private int color;

    public ProgressBar(Canvas c, long durationMs, int color) {
        canvas = c;
        area = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        this.durationMs = durationMs;
        this.startTime = 0L;
        this.color = color;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    public void draw(Graphics g) {
        // Example: with a duration of 2000 and 500 ms elapsed, percent is 75. At 100, meaning no
        // time has passed, nothing is drawn. A durationMs of 0 divides by zero.
        int percent = (int)(100L - (System.currentTimeMillis() - this.startTime) * 100L / this.durationMs);
        if (percent < 100) {
            int bw = area.width * percent / 100;
            int bh = area.height * percent / 100;
            // Centres the bar; with area at 0,0, bx is (width - bw) / 2.
            int bx = (area.width - area.x - bw) / 2;
            int by = (area.height - area.y - bh) / 2;
            g.setColor(this.color);
            g.fillRect(bx, by, bw, bh);
        }

    }
}
