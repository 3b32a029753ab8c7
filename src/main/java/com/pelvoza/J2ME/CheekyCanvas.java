/*
 * Callbacks a platform canvas implements; init hands it the owning MIDlet and the Display it draws
 * on.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Display;

/**
 * Platform canvas driven by CheekyMIDlet's lifecycle.
 */
public interface CheekyCanvas {
    void init(CheekyMIDlet midlet, Display display);
    void start();
    void pause();
    void destroy();
}
