import static org.junit.Assert.*;

import org.junit.Test;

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
  }
}
