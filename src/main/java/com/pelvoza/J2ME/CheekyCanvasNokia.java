package com.pelvoza.J2ME;

import com.pelvoza.J2ME.Nokia.GfxUtil;
import com.pelvoza.J2ME.Nokia.NokiaSoundPlayer;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nokia full-screen canvas that passes painting, keys and lifecycle calls on to the game object
 * named by the "canvasGameClass" application property.
 */
public class CheekyCanvasNokia extends FullCanvas implements CheekyCanvas {

    public CheekyMIDlet m_midlet;
    private GameJ2ME m_gameCanvas;
    private Image m_backbuffer;
    private Graphics m_backbuffer_g;
    private CheekyGfxUtil m_gfxUtil = new GfxUtil();
    protected static final int VIB_FREQ_NOKIA_TEST  = 0;
    protected static final int VIB_FREQ_NOKIA_MIN   = 1;
    protected static final int VIB_FREQ_NOKIA_MAX   = 100;

    public CheekyCanvasNokia() {
        // The back buffer exists only on devices without double buffering; m_backbuffer_g stays
        // null otherwise, and paint() uses that null to pick its path.
        if (!isDoubleBuffered()) {
            // Not double buffered, so paint into an offscreen image
            final int sizeX = getWidth();
            final int sizeY = getHeight();
            m_backbuffer = Image.createImage( sizeX, sizeY );
            m_backbuffer_g = m_backbuffer.getGraphics();
            m_backbuffer_g.setColor( GameJ2ME.BACKGROUND_COLOR );
            m_backbuffer_g.fillRect( 0, 0, sizeX, sizeY );
        }
    }

    public void init(CheekyMIDlet midlet, Display display) {

        m_midlet = midlet;

        // Use the Nokia sound player for this platform
        m_midlet.m_loader.setSoundBank( new NokiaSoundPlayer() );

        // The property must name a class implementing GameJ2ME with a public no-argument
        // constructor; if creation fails, the value is null and the init call below throws.
        m_gameCanvas = (GameJ2ME) m_midlet.createObjectFromParam("canvasGameClass");
        m_gameCanvas.init(midlet, this);
    }

    public void start() {
        m_gameCanvas.start();
    }

    public void pause() {
        m_gameCanvas.pause();
    }

    public void destroy() {
        m_gameCanvas.destroy();
    }

    public void paint(Graphics gReal) {
        if ( m_backbuffer_g != null ) {
            // Doesn't support double buffering..
            m_gameCanvas.paint(m_backbuffer_g);
            gReal.drawImage( m_backbuffer, 0, 0, Graphics.LEFT | Graphics.TOP );
        } else {
            // Should support double buffering, but just in case
            gReal.setClip( 0, 0, getWidth(), getHeight() );
            m_gameCanvas.paint(gReal);
        }
    }

    public void paintScreen() {
        // serviceRepaints blocks until the queued paint() has run, so the frame is on screen when
        // this returns.
        repaint();
        serviceRepaints();
    }

    protected void keyPressed(int keyCode) {
        m_gameCanvas.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        m_gameCanvas.keyReleased(keyCode);
    }

    public int getGameAction(int keyCode) {
        int keyAction;
        // Soft keys map to the game A/B actions
        if ( keyCode == -6 ) {
            keyAction = Canvas.GAME_A;
        } else if ( keyCode == -7 ) {
            keyAction = Canvas.GAME_B;
        } else {
            keyAction = super.getGameAction( keyCode );
        }
        return keyAction;
    }

    /**
     * Hiding the canvas goes through the MIDlet's pauseApp, which pauses the current game canvas.
     */
    protected void hideNotify()
    {
        // Pause the app when the canvas is hidden
        m_midlet.pauseApp();
    }

    /**
     * Starts vibration with the given intensity and duration.
     * An intensity of -1 selects the Nokia test level; any other value is
     * clamped to 0-100 and mapped onto the Nokia range 1-100.
     *
     * @param intensity vibration intensity, 0-100 or -1
     * @param duration vibration duration in milliseconds
     * @return true if vibration was started
     */
    public boolean vibrate(int intensity, long duration) {
        // Convert intensity from 0-100% to Nokia API numeric range (1-100)
        if ( intensity == -1 ) {
            // The test level 0 lies outside the 1-100 range produced by the mapping below.
            intensity = VIB_FREQ_NOKIA_TEST;
        } else {
            if ( intensity < 0 ) {
                intensity = 0;
            } else if ( intensity > 100 ) {
                intensity = 100;
            }

            // Convert from 0-100 to 1-100 range
            intensity = VIB_FREQ_NOKIA_MIN + ((VIB_FREQ_NOKIA_MAX - VIB_FREQ_NOKIA_MIN) * intensity) / 100;
        }

        // Try to start vibration with the given intensity and duration; an
        // IllegalStateException means it could not be started.
        try {
            // The duration is passed through unchanged, in milliseconds.
            DeviceControl.startVibra(intensity, duration);
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }

    public void stopVibrate() {
        DeviceControl.stopVibra();
    }

    public Object getGfxUtil() {
        return m_gfxUtil;
    }
}
