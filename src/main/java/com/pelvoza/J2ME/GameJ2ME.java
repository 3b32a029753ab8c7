/*
 * Defines what a game implements so the platform canvas can drive it through lifecycle calls,
 * painting and key events. It also holds colours the canvas and the loading screen share.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public interface GameJ2ME {

    public static final int BACKGROUND_COLOR = 0xB631;
    public static final int BAR_COLOR        = 0xADFF10;

    void init(final CheekyMIDlet midlet, final Canvas canvas);
    void start();
    void pause();
    void destroy();
    void paint(final Graphics g);
    void keyPressed(final int keyCode);
    void keyReleased(final int keyCode);
}
