import static org.junit.Assert.*;

import org.junit.Test;

import com.pelvoza.J2ME.JarLoader.CheekyLoader;

public class LoaderTest
{
  private static String[] load(String name, boolean skipBlank) throws Exception
  {
    CheekyLoader loader = new CheekyLoader();
    loader.init(Emulator.start());
    loader.addString(name, skipBlank, "");
    while (!loader.process(1000))
    {
    }
    assertTrue(loader.isEverythingComplete());
    return loader.getMedia(0);
  }

  @Test
  public void linesAreTrimmedAndBlankLinesSkipped() throws Exception
  {
    assertArrayEquals(new String[] { "first", "second", "third", "last" }, load("test/crlf.txt", true));
  }

  @Test
  public void blankLinesStayWhenAskedAndTheBufferTailGivesEmptyLines() throws Exception
  {
    String[] lines = load("test/crlf.txt", false);
    assertEquals("first", lines[0]);
    assertEquals("", lines[1]);
    assertEquals("second", lines[2]);
    assertEquals("", lines[4]);
    assertEquals("last", lines[5]);
    assertEquals("", lines[6]);
  }

  @Test
  public void utf16WithByteOrderMarkIsRead() throws Exception
  {
    assertArrayEquals(new String[] { "A", "B" }, load("test/utf16.txt", true));
  }

  @Test
  public void imageSetsAreLoadedFrameByFrameAndPlaceholdersComplete() throws Exception
  {
    Emulator.start();
    assertEquals(4, JamCanvas.images[1].length);
    assertEquals(14, JamCanvas.images[5].length);
    assertNotNull(JamCanvas.images[5][13]);
    // addImage(null, 10) holds its ten slots empty.
    assertEquals(10, JamCanvas.images[7].length);
    assertNull(JamCanvas.images[7][0]);
  }
}
