import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.pelvoza.J2MEShared.math.ColorFadeImpl;
import com.pelvoza.J2MEShared.sort.Sorter;

public class RulesTest
{
  @Test
  public void levelRowsAreSplitIntoTheirFields()
  {
    Level level = new Level(264);
    level.load(new String[] { "// comment", "", "STARS|1", "BACKGROUND|21", "0|25|60|4|255|1|Hello", "3|50|0|2|66|8|" });
    assertTrue(level.hasStars);
    assertEquals(21, level.background);
    LevelRow row = (LevelRow) level.nextRowGroup().elementAt(0);
    assertEquals(25, row.x);
    assertEquals(60, row.y);
    assertEquals(4, row.kind);
    assertEquals(255, row.width);
    assertEquals(1, row.height);
    assertEquals("Hello", row.label);
    for (int i = 0; i < 3; i++)
      assertNull(level.nextRowGroup());
    row = (LevelRow) level.nextRowGroup().elementAt(0);
    assertEquals(66, row.width);
    assertEquals("", row.label);
    assertNull(level.nextRowGroup());
  }

  @Test
  public void equalGroupsComeTogether()
  {
    Level level = new Level(264);
    level.load(new String[] { "0|1|0|2|66|8|", "0|2|0|2|66|8|", "2|3|0|2|66|8|", "2|4|0|2|66|8|" });
    assertEquals(2, level.nextRowGroup().size());
    assertNull(level.nextRowGroup());
    assertNull(level.nextRowGroup());
    Vector group = level.nextRowGroup();
    assertEquals(2, group.size());
    assertEquals(4, ((LevelRow) group.elementAt(1)).x);
  }

  @Test
  public void sortRisesAndKeepsEqualValuesInOrder()
  {
    int[] values = { 0, -10, -30, -10, -20 };
    IndexEntry[] entries = new IndexEntry[values.length];
    for (short i = 0; i < values.length; i++)
    {
      entries[i] = new IndexEntry();
      entries[i].index = i;
      entries[i].value = values[i];
    }
    Sorter.sort(entries);
    int[] order = { 2, 4, 1, 3, 0 };
    for (int i = 0; i < order.length; i++)
      assertEquals(order[i], entries[i].index);
  }

  @Test
  public void trigFollowsTheShotAngles()
  {
    ColorFadeImpl trig = new ColorFadeImpl();
    int one = trig.trigScale();
    assertEquals(0, trig.sin(0));
    assertEquals(one, trig.cos(0));
    assertEquals(one, trig.sin(1608), 2);
    assertEquals(0, trig.cos(1608), 2);
    assertEquals(-one, trig.sin(4825), 2);
    assertEquals(-one, trig.cos(trig.nextValue()), 2);
    assertEquals(trig.sin(968), -trig.sin(968 + trig.nextValue()), 1);
    assertEquals(trig.sin(-500), -trig.sin(500));
    // Within a few thousandths of the real sine across a turn.
    for (int a = 0; a < 6434; a += 37)
      assertEquals(Math.sin(a / 1024.0) * one, trig.sin(a), 3);
  }

  @Test
  public void randomStaysInRangeAndRepeatsAfterReset()
  {
    ColorFadeImpl random = new ColorFadeImpl();
    int[] first = new int[50];
    boolean[] seen = new boolean[10];
    for (int i = 0; i < first.length; i++)
    {
      first[i] = random.nextInt(10);
      assertTrue(first[i] >= 0 && first[i] < 10);
      seen[first[i]] = true;
    }
    for (int i = 0; i < seen.length; i++)
      assertTrue(seen[i]);
    random.reset();
    for (int i = 0; i < first.length; i++)
      assertEquals(first[i], random.nextInt(10));
  }
}
