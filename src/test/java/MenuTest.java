/*
 * Drives the title, credits, main menu and pause menu with key taps on the shared emulator,
 * checking the game's state numbers and menu markers; the last test checks StateTable directly.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.pelvoza.J2ME.CheekyMIDlet;
import com.pelvoza.J2ME.StateTable;

public class MenuTest
{
  /** From the title to the main menu. */
  private static void openMenu() throws Exception
  {
    Emulator.start();
    Emulator.waitForState(1, 10000);
    // The right soft key leaves the title for the main menu, state 7.
    Emulator.tap(Emulator.SOFT_RIGHT);
    Emulator.waitForState(7, 2000);
  }

  @Test
  public void titleAlternatesWithCreditsAndAKeyReturns() throws Exception
  {
    Emulator.start();
    Emulator.waitForState(2, 10000);
    // A key on the credits screen returns to the title at once; the two screens then keep
    // alternating on their own.
    Emulator.tap(Canvas.LEFT);
    Emulator.waitForState(1, 1000);
    Emulator.waitForState(2, 10000);
    Emulator.waitForState(1, 10000);
  }

  @Test
  public void mainMenuWrapsAndOpensHelpAndCredits() throws Exception
  {
    openMenu();
    assertEquals(0, Emulator.intField("menuIndex"));
    // The marker wraps: up from 0 reaches 3, and down from 3 returns to 0.
    Emulator.tap(Canvas.UP);
    assertEquals(3, Emulator.intField("menuIndex"));
    Emulator.tap(Canvas.DOWN);
    assertEquals(0, Emulator.intField("menuIndex"));
    Emulator.tap(Canvas.DOWN);
    // Marker 1 opens state 8, and RIGHT returns to the menu.
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(8, 1000);
    Emulator.tap(Canvas.RIGHT);
    Emulator.waitForState(7, 1000);
    Emulator.tap(Canvas.DOWN);
    // Marker 2 opens the credits, state 2, and fire goes back to the menu.
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(2, 1000);
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(7, 1000);
  }

  @Test
  public void pauseMenuResumesAndExitsToTheTitle() throws Exception
  {
    Emulator.startGame();
    Creature ship = Emulator.player();
    Emulator.tap(Emulator.SOFT_RIGHT);
    Emulator.waitForState(6, 1000);
    // While paused the ship's position must not change over 300 ms.
    int y = ship.posY;
    Thread.sleep(300);
    assertEquals(y, ship.posY);
    Emulator.tap(Canvas.UP);
    // Up from 0 lands on 1, so the pause menu has two entries.
    assertEquals(1, Emulator.intField("pauseMenuIndex"));
    Emulator.tap(Canvas.DOWN);
    // Marker 0, Resume, returns to play in state 3.
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(3, 1000);
    // Hiding the canvas pauses through the MIDlet, the host's resume keeps that game paused, and
    // the pause key resumes.
    CheekyMIDlet midlet = Emulator.start();
    Canvas canvas = midlet.getCurrentCanvas();
    // pauseApp is called as the host would when the app is hidden, and the game must reach its
    // pause state.
    midlet.pauseApp();
    Emulator.waitForState(6, 1000);
    // The host's startApp must keep the same canvas and leave the game paused.
    MIDletBridge.getMIDletAccess(midlet).startApp();
    assertSame(canvas, midlet.getCurrentCanvas());
    assertEquals(6, Emulator.game().getState());
    Emulator.tap(Emulator.SOFT_RIGHT);
    Emulator.waitForState(3, 1000);
    // Staying in state 3 for 300 ms shows the resume held.
    Thread.sleep(300);
    assertEquals(3, Emulator.game().getState());
    Emulator.tap(Emulator.SOFT_RIGHT);
    Emulator.waitForState(6, 1000);
    // Pause marker 1 exits to the title, state 1.
    Emulator.tap(Canvas.UP);
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(1, 1000);
  }

  @Test
  public void keyStatesAndWhatClearingKeeps()
  {
    StateTable keys = new StateTable();
    keys.set(8, (byte) 1);
    keys.set(9, (byte) 2);
    keys.set(300, (byte) 1);
    // Value 1 makes a key active but not marked; value 2 makes it marked.
    assertTrue(keys.isActive(8));
    assertFalse(keys.isMarked(8));
    assertTrue(keys.isMarked(9));
    assertTrue(keys.anyActive());
    // clearMarked drops marked keys and keeps plain active ones such as 8.
    keys.clearMarked();
    assertFalse(keys.anyMarked());
    assertTrue(keys.isActive(8));
    keys.clear(8);
    // With 8 cleared nothing is active, so key 300 was never held as active.
    assertFalse(keys.anyActive());
    keys.set(1, (byte) 2);
    // reset clears marks as well.
    keys.reset();
    assertFalse(keys.anyMarked());
  }
}
