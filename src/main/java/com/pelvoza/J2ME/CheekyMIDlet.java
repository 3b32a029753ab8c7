package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.ckyLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that builds the canvas, loader and game from class names given in the application
 * properties.
 */
public class CheekyMIDlet extends MIDlet implements CommandListener {
    private Display display = Display.getDisplay(this);
    private Canvas currentCanvas;
    private Command exitCommand = new Command("Exit", Command.SCREEN, 2);
    public ckyLoader m_loader;

    static {
        System.gc();
    }

    /**
     * The loader is created and initialised before the canvas init, because the Nokia canvas init
     * sets a sound bank on m_loader.
     */
    public void startApp() {
        // A resume after pauseApp keeps the canvas, loader and game that are already there.
        if ( currentCanvas != null ) {
            getCurrentCheekyCanvas().start();
            return;
        }

        // Create the canvas instance for this platform from the class name
        // set in the application properties.
        Canvas canvas = (Canvas) createObjectFromParam("canvasClass");

        // Create and initialize the loader
        m_loader = (ckyLoader) createObjectFromParam("loaderClass");
        m_loader.init(this);

        // A canvas that is not a CheekyCanvas is shown without init, and getCurrentCheekyCanvas()
        // returns null for it.
        if ( canvas instanceof CheekyCanvas ) {
            // Initialize platform specific canvas
            ((CheekyCanvas) canvas).init( this, display );
        }

        System.gc();

        // Start resource loading
        if (m_loader != null) {
            m_loader.start();
        }

        // Show the canvas
        setCurrentCanvas( canvas );

        System.gc();

        // Start the game code
        getCurrentCheekyCanvas().start();
    }

    public void pauseApp() {
        if ( getCurrentCheekyCanvas() != null ) {
            getCurrentCheekyCanvas().pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        if ( getCurrentCheekyCanvas() != null ) {
            getCurrentCheekyCanvas().destroy();
        }
    }

    // Create object instance of given type from an application property
    public Object createObjectFromParam( final String param_name ) {
        // Get the class name from the given parameter name
        String klass_name = getAppProperty( param_name );
        // A missing property gives null. A failed instantiation also gives null, and the caller
        // must handle both.
        if ( klass_name == null ) {
            // Failed to get parameter for this name
            System.out.println( "\ncreateObjectFromParam: "
                                + "Class name parameter " + '"' + param_name + '"' + " not found!");
            return null;
        }
        // Create an object of the named class
        Object inst = null;
        try {
            // The named class needs a public no-argument constructor; any exception is logged and
            // null is returned.
            inst = Class.forName( klass_name ).newInstance();
        } catch ( Exception e ) {
            System.out.println( "\ncreateObjectFromParam: "
                                + "Failed to create object of class " + '"' + klass_name + '"'
                                + " (from parameter " + '"' + param_name + '"' + ")!" );
        }
        return inst;
    }

    // Get int param from the application properties
    public int getAppPropertyInt( final String param_name ) {
        final String param_value_str = getAppProperty( param_name );
        // A missing property counts as 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        if ( param_value_str == null ) {
            // Failed to get parameter for this name, assume it's zero
            return 0;
        }
        // Convert text value to number
        return Integer.parseInt( param_value_str );
    }
    
    public void setCurrentCanvas( final Canvas new_canvas ) {
        currentCanvas = new_canvas;
        display.setCurrent( currentCanvas );
    }

    public Canvas getCurrentCanvas() {
        return currentCanvas;
    }

    /**
     * Returns null before any canvas is set as well.
     */
    public CheekyCanvas getCurrentCheekyCanvas() {
        if ( currentCanvas instanceof CheekyCanvas ) {
            // Cast current canvas as a Cheeky canvas if it is one
            return (CheekyCanvas) currentCanvas;
        } else {
            // Return null if current canvas isn't a Cheeky canvas
            return null;
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            // The canvas's destroy() runs before the MIDlet reports itself destroyed.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    // Draws the loading screen
    public boolean paintLoaderScreen( final Graphics g ) {
        // Layout uses the clip rectangle. With a 176-pixel-wide clip at x=0, the percentage text
        // ends at y=20 and the bar starts at x=10 and y=21, 156 wide and 20 high.
        final int clip_x = g.getClipX();
        final int clip_y = g.getClipY();
        final int clip_w = g.getClipWidth();
        final int clip_h = g.getClipHeight();
        // Common loading strings and values
        final int padding_px = 10;
        final int text_off_y_px = (padding_px * 2);
        g.setColor( GameJ2ME.BACKGROUND_COLOR );
        // Display percentage
        g.setColor( 0 );
        g.drawString( m_loader.getPercent() + "%",
                      clip_x + (clip_w/2), text_off_y_px,
                      Graphics.HCENTER | Graphics.BOTTOM );
        // Draw loading bar
        m_loader.drawLoadingBar( g,
                                 clip_x+padding_px, text_off_y_px+1,
                                 clip_w-(padding_px*2), padding_px * 2,
                                 GameJ2ME.BAR_COLOR );
        // Draw loading screen graphic
        final Image splash_screen = (Image) m_loader.getPreloadedMedia( 0 );
        if ( splash_screen != null ) {
            // With a clip of 0,0,176,208 the splash is centred on the point 88,104.
            g.drawImage( splash_screen, (clip_w-clip_x)/2, (clip_h-clip_y)/2,
                         Graphics.HCENTER | Graphics.VCENTER );
        }
        // Return true when loading complete
        return m_loader.isEverythingComplete();
    }
}
