/*
 * Starts the emulator, waits for game state 1 with a limit of 10000, then checks what loading left
 * behind: the string table read by reflection, the first image, a loader at 100 percent, and text
 * popups 0 and 14 sharing one height.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import com.pelvoza.J2ME.ColorFadeLabel;

public class StartTest
{
  @Test
  public void loadingEndsInTitleScreen() throws Exception
  {
    Emulator.start();
    Emulator.waitForState(1, 10000);
    String[] strings = (String[]) Emulator.field(Emulator.game(), "strings");
    assertEquals("Jam", strings[0]);
    assertEquals("Bonus", strings[36]);
    assertNotNull(JamCanvas.images[0][0]);
    assertEquals(100, Emulator.start().m_loader.getPercent());
    ColorFadeLabel[] popups = (ColorFadeLabel[]) Emulator.field(Emulator.game(), "textPopups");
    assertTrue(popups[0].boundsHeight > 0);
    assertEquals(popups[0].boundsHeight, popups[14].boundsHeight);
    assertEquals(popups[0].height, popups[14].height);
  }
}
