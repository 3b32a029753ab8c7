/*
 * Paces the game loop. beginFrame records when a frame starts, and endFrame sleeps for the rest of
 * the target frame time, at least 5 ms, and updates the fps estimate shown by drawStats. The two
 * calls must be made in that order each frame, since endFrame measures from beginFrame's time.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Graphics;

public class FpsCounter {
    private long frameCount;
    private long totalSleep;
    private long lastFrameTime;
    private long now;
    private long elapsed;
    private long sleepMs;
    private long fps;
    private int maxFps;
    private int targetFrameMs;
    private static final int MIN_SLEEP_MS = 5;
    private static final int DEFAULT_MAX_FPS = 40;

    /**
     * A targetFps of 0 or less selects 40. 40 fps gives 25 ms per frame; above 1000 the target
     * becomes 0 ms, so every frame gets the minimum sleep.
     */
    public FpsCounter(int targetFps) {
        if (targetFps <= 0) {
            this.maxFps = DEFAULT_MAX_FPS;
        } else {
            this.maxFps = targetFps;
        }

        this.targetFrameMs = 1000 / this.maxFps;
        this.sleepMs = MIN_SLEEP_MS;
        // frameCount and totalSleep are only accumulated here and are not read in this class.
        this.frameCount = 1L;
        this.totalSleep = 1L;
    }

    public long beginFrame() {
        ++this.frameCount;
        this.lastFrameTime = System.currentTimeMillis();
        return this.lastFrameTime;
    }

    public void endFrame() {
        this.now = System.currentTimeMillis();
        this.elapsed = this.now - this.lastFrameTime;
        // With a 25 ms target, an elapsed time of 18 gives a 7 ms sleep, and an elapsed time of 22
        // gives 3, which is raised to 5.
        this.sleepMs = this.targetFrameMs - this.elapsed;
        if (this.sleepMs < MIN_SLEEP_MS) {
            this.sleepMs = MIN_SLEEP_MS;
        }

        // Counts the sleep as part of the frame: 7+18 = 25 ms gives 40. The sleep is at least 5,
        // so the divisor is never 0.
        this.fps = 1000 / (this.sleepMs + this.elapsed);
        this.totalSleep += this.sleepMs;

        try {
            Thread.sleep(this.sleepMs);
        } catch (InterruptedException e) {
            System.out.println(e);
        }

    }

    public void drawStats(Graphics g, int x, int y) {
        // Red; the three lines are drawn 10 pixels apart.
        g.setColor(0xFF0000);
        g.drawString("FPS : " + this.fps, x, y, 0);
        g.drawString("MAX FPS : " + this.maxFps, x, y += 10, 0);
        g.drawString("SLEEP MS : " + this.sleepMs, x, y += 10, 0);
    }
}
