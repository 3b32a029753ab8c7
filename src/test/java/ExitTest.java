/*
 * Checks that choosing the last main-menu entry destroys the MIDlet and lets its game thread end.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.pelvoza.J2ME.CheekyMIDlet;

public class ExitTest
{
  @Test
  public void exitInTheMainMenuEndsTheMidlet() throws Exception
  {
    CheekyMIDlet midlet = Emulator.start();
    // The game loop's thread is read by reflection before exit so its end can be awaited.
    Thread gameThread = (Thread) Emulator.field(Emulator.game(), "gameThread");
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(7, 2000);
    // Up from marker 0 wraps to the last entry, which this test takes as Exit.
    Emulator.tap(Canvas.UP);
    Emulator.tap(Canvas.FIRE);
    Thread.sleep(500);
    // The host's own launcher takes over once the MIDlet has reported itself destroyed.
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    gameThread.join(2000);
    assertFalse(gameThread.isAlive());
  }
}
