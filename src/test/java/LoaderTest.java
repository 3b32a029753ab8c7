/*
 * Exercises CheekyLoader directly: files are added, processed in time slices until done, and read
 * back as lines, covering trimming, blank lines, long and missing files, UTF-16 and image sets.
 * One test swaps the host for a proxy that hides the resourcepath property, to show the default
 * location still works.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.pelvoza.J2ME.CheekyMIDlet;
import com.pelvoza.J2ME.JarLoader.CheekyLoader;

public class LoaderTest
{
  /** Runs the loader's slices until it reports done, giving up after twenty. */
  private static void finish(CheekyLoader loader)
  {
    // Each call gets a budget of 1000 and returns true when done; the cap of 20 stops a loader
    // that never finishes from hanging, and the completeness check then fails.
    for (int i = 0; i < 20 && !loader.process(1000); i++)
    {
    }
  }

  private static String[] load(String name, boolean skipBlank) throws Exception
  {
    CheekyLoader loader = new CheekyLoader();
    loader.init(Emulator.start());
    // addString returns the index later passed to getMedia.
    int index = loader.addString(name, skipBlank, "");
    finish(loader);
    assertTrue(loader.isEverythingComplete());
    return loader.getMedia(index);
  }

  @Test
  public void linesAreTrimmedAndBlankLinesSkipped() throws Exception
  {
    // The fixture has CRLF endings; with blank lines skipped four trimmed lines remain.
    assertArrayEquals(new String[] { "first", "second", "third", "last" }, load("test/crlf.txt", true));
  }

  @Test
  public void blankLinesStayWhenAskedAndTheBufferTailGivesEmptyLines() throws Exception
  {
    // Without skipping, blank lines come back as empty strings, and a trailing empty line appears
    // at index 6.
    String[] lines = load("test/crlf.txt", false);
    assertEquals("first", lines[0]);
    assertEquals("", lines[1]);
    assertEquals("second", lines[2]);
    assertEquals("", lines[4]);
    assertEquals("last", lines[5]);
    assertEquals("", lines[6]);
  }

  @Test
  public void filesPastTheFirstBufferAreReadWholeAndMissingOnesEndEmpty() throws Exception
  {
    // Writes the fixture beside crlf.txt in the test resources, so the loader finds it by the same
    // relative path.
    File dir = new File(LoaderTest.class.getResource("/resource/test/crlf.txt").toURI()).getParentFile();
    FileWriter out = new FileWriter(new File(dir, "long.txt"));
    // Two thousand short lines give the loader more than one read's worth of data.
    for (int i = 0; i < 2000; i++)
      out.write("line " + i + "\n");
    out.close();
    String[] lines = load("test/long.txt", true);
    assertEquals(2000, lines.length);
    assertEquals("line 1999", lines[1999]);
    // A missing file still completes, with zero lines rather than null.
    assertEquals(0, load("test/missing.txt", true).length);
  }

  @Test
  public void aDescriptorWithoutResourcePathUsesTheDefault() throws Exception
  {
    CheekyMIDlet midlet = Emulator.start();
    final MicroEmulator host = MIDletBridge.getMicroEmulator();
    // A dynamic proxy forwards every MicroEmulator call to the real host except those whose first
    // argument is resourcepath, which get null.
    MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
        new Class[] { MicroEmulator.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
          {
            // args is null for methods without arguments, hence the check before args[0].
            return args != null && "resourcepath".equals(args[0]) ? null : method.invoke(host, args);
          }
        }));
    try
    {
      CheekyLoader loader = new CheekyLoader();
      loader.init(midlet);
      int set = loader.addImage("ship", 4);
      finish(loader);
      // Frame 3 of the four-frame ship set must load without the property.
      assertNotNull(loader.getMedia()[set][3]);
    }
    finally
    {
      // Restores the real host even on failure, so later tests see it.
      MIDletBridge.setMicroEmulator(host);
    }
  }

  @Test
  public void utf16WithByteOrderMarkIsRead() throws Exception
  {
    // The fixture starts with a byte order mark and must decode to A and B.
    assertArrayEquals(new String[] { "A", "B" }, load("test/utf16.txt", true));
  }

  @Test
  public void imageSetsAreLoadedFrameByFrameAndPlaceholdersComplete() throws Exception
  {
    Emulator.start();
    // These sizes come from the image sets the running game loaded at start.
    assertEquals(4, JamCanvas.images[1].length);
    assertEquals(14, JamCanvas.images[5].length);
    assertNotNull(JamCanvas.images[5][13]);
    // addImage(null, 10) holds its ten slots empty.
    assertEquals(10, JamCanvas.images[7].length);
    // Placeholder slots stay null.
    assertNull(JamCanvas.images[7][0]);
  }
}
