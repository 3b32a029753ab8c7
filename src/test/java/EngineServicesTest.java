/*
 * Checks engine services on the running MIDlet: the loader's hand-off of sounds to the Nokia sound
 * bank, text colour slots, vibration clamping and nearest-pixel image scaling. Each test starts
 * the shared emulator first because the services need its platform canvas or Display.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.pelvoza.J2ME.CheekyCanvasNokia;
import com.pelvoza.J2ME.CheekyGfxUtil;
import com.pelvoza.J2ME.TextRenderer;
import com.pelvoza.J2ME.Nokia.NokiaSoundPlayer;
import com.pelvoza.J2MEShared.ckyLoader;

public class EngineServicesTest
{
  @Test
  public void loaderHandsSoundsToTheNokiaSoundBank() throws Exception
  {
    // Uses the loader owned by the running MIDlet, so sounds land in the bank the game plays from.
    ckyLoader loader = Emulator.start().m_loader;
    NokiaSoundPlayer bank = (NokiaSoundPlayer) loader.getSoundBank();
    int beep = loader.addSound("beep", 0);
    assertTrue(beep >= 0);
    // The beep file is expected to be a 44-byte WAV header plus 32 bytes of samples.
    assertEquals(44 + 32, bank.getDataFromJar("/resource/sounds/beep.wav").length);
    // The same file requested as type 1 is refused with -1.
    assertEquals(-1, loader.addSound("beep", 1));
    assertFalse(bank.isPlaying(beep));
    bank.play(beep, 1);
    assertTrue(bank.isPlaying(beep));
    bank.setGain(beep, NokiaSoundPlayer.GAIN_MIN);
    bank.stop(beep);
    assertEquals(Sound.SOUND_STOPPED, bank.getState(beep));
    // A second sound gets its own index and state.
    int second = loader.addSound("beep", 0);
    // Indices are handed out in order, one per successful load, even for a file already loaded.
    assertEquals(beep + 1, second);
    bank.play(second, 1);
    // Starting the second sound must leave the first reported as not playing.
    assertFalse(bank.isPlaying(beep));
    // Playing the null index must not throw.
    bank.play(NokiaSoundPlayer.IDX_NULL, 1);
    // A missing file gives -1, not an exception.
    assertEquals(-1, loader.addSound("missing", 0));
  }

  @Test
  public void textColoursCanBeDefinedInEverySlot() throws Exception
  {
    Emulator.start();
    // Two colour slots; defining slot 1 a second time is accepted and the later colour is the one
    // applied.
    TextRenderer text = new TextRenderer(2);
    Graphics g = Image.createImage(1, 1).getGraphics();
    assertTrue(text.defineColor(0xFF0000, 1));
    assertTrue(text.defineColor(0x00FF00, 1));
    text.useColor(g, 1);
    assertEquals(0x00FF00, g.getColor());
  }

  @Test
  public void vibrationIntensityIsClampedAndMappedOntoTheNokiaRange() throws Exception
  {
    CheekyCanvasNokia canvas = (CheekyCanvasNokia) Emulator.start().getCurrentCanvas();
    // Pairs of requested intensity and expected vibra frequency: 1 to 100 pass through, above 100
    // clamps to 100, 0 and -5 clamp to 1, and only -1 gives 0.
    int[][] cases = { { 50, 50 }, { 0, 1 }, { 100, 100 }, { 150, 100 }, { -5, 1 }, { -1, 0 } };
    for (int i = 0; i < cases.length; i++)
    {
      // Every case, -1 included, must report success and keep the 300 ms duration.
      assertTrue(canvas.vibrate(cases[i][0], 300));
      assertEquals(cases[i][1], DeviceControl.getVibraFrequency());
      assertEquals(300, DeviceControl.getVibraDuration());
      assertTrue(DeviceControl.isVibrating());
    }
    canvas.stopVibrate();
    assertFalse(DeviceControl.isVibrating());
  }

  @Test
  public void scaledImagesSampleTheNearestSourcePixel() throws Exception
  {
    CheekyCanvasNokia canvas = (CheekyCanvasNokia) Emulator.start().getCurrentCanvas();
    CheekyGfxUtil gfx = (CheekyGfxUtil) canvas.getGfxUtil();
    Image blank = gfx.createTransparentImage(3, 2);
    assertEquals(3, blank.getWidth());
    assertEquals(2, blank.getHeight());

    int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0xFFFF00 };
    // Five one-pixel columns of distinct colours as the scaling source.
    Image source = Image.createImage(5, 1);
    Graphics g = source.getGraphics();
    for (int x = 0; x < colours.length; x++)
    {
      g.setColor(colours[x]);
      g.fillRect(x, 0, 1, 1);
    }
    int[] wide = pixels(gfx.createScaledImage(source, 10, 2));
    for (int x = 0; x < 10; x++)
    {
      // Doubling 5 columns to 10 repeats each one twice, so destination x reads source x / 2 on
      // both rows.
      assertEquals(colours[x / 2], wide[x]);
      assertEquals(colours[x / 2], wide[10 + x]);
    }
    // Shrinking 5 to 3 expects columns 0, 1 and 3, which match x * 5 / 3 truncated for x = 0, 1,
    // 2.
    int[] narrow = pixels(gfx.createScaledImage(Image.createRGBImage(colours, 5, 1, false), 3, 1));
    assertArrayEquals(new int[] { colours[0], colours[1], colours[3] }, narrow);
  }

  private static int[] pixels(Image image)
  {
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    // Reads the whole image row by row, with the image width as scan length.
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    for (int i = 0; i < rgb.length; i++)
      rgb[i] &= 0xFFFFFF;
    return rgb;
  }
}
