/*
 * Unit checks that run without the emulator: level file parsing and grouping, stable sorting,
 * integer trig, seeded random, level numbering, GameState counters and timers, and Actor motion
 * and collisions. Several assertions pin exact numbers, such as the 1024 trig scale and the
 * clamped counter limits.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.math.ColorFadeImpl;
import com.pelvoza.J2MEShared.sort.Sorter;

public class RulesTest
{
  @Test
  public void levelRowsAreSplitIntoTheirFields()
  {
    Level level = new Level(264);
    // Comment and blank lines are skipped, STARS and BACKGROUND set fields, and data rows are
    // pipe-separated; an empty last field gives empty text.
    level.load(new String[] { "// comment", "", "STARS|1", "BACKGROUND|21", "0|25|60|4|255|1|Hello", "3|50|0|2|66|8|" });
    assertTrue(level.hasStars);
    assertEquals(21, level.background);
    LevelRow row = (LevelRow) level.nextRowGroup().elementAt(0);
    assertEquals(25, row.xPercent);
    assertEquals(60, row.yOffset);
    assertEquals(4, row.type);
    assertEquals(255, row.value);
    assertEquals(1, row.param);
    assertEquals("Hello", row.text);
    // Between groups nextRowGroup returns null as many times as the first field grows: 3 here, 2
    // in the next test.
    for (int i = 0; i < 3; i++)
      assertNull(level.nextRowGroup());
    row = (LevelRow) level.nextRowGroup().elementAt(0);
    assertEquals(66, row.value);
    assertEquals("", row.text);
    assertNull(level.nextRowGroup());
  }

  @Test
  public void equalGroupsComeTogether()
  {
    Level level = new Level(264);
    level.load(new String[] { "0|1|0|2|66|8|", "0|2|0|2|66|8|", "2|3|0|2|66|8|", "2|4|0|2|66|8|" });
    // Rows with the same first field come back together in one Vector.
    assertEquals(2, level.nextRowGroup().size());
    assertNull(level.nextRowGroup());
    assertNull(level.nextRowGroup());
    Vector group = level.nextRowGroup();
    assertEquals(2, group.size());
    // The row with xPercent 4 is second, so file order holds within a group.
    assertEquals(4, ((LevelRow) group.elementAt(1)).xPercent);
  }

  @Test
  public void sortRisesAndKeepsEqualValuesInOrder()
  {
    // The duplicate -10 values at indices 1 and 3 test stability: 1 must come before 3.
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
    // one is 1024, so angles are radians times 1024: 1608 is a quarter turn and 4825 three
    // quarters.
    int one = trig.trigScale();
    assertEquals(0, trig.sin(0));
    assertEquals(one, trig.cos(0));
    assertEquals(one, trig.sin(1608), 2);
    assertEquals(0, trig.cos(1608), 2);
    assertEquals(-one, trig.sin(4825), 2);
    assertEquals(-one, trig.cos(trig.pi()), 2);
    // Adding pi negates the sine to within 1 after rounding.
    assertEquals(trig.sin(968), -trig.sin(968 + trig.pi()), 1);
    // Negative angles wrap into range and give exact odd symmetry.
    assertEquals(trig.sin(-500), -trig.sin(500));
    // Within a few thousandths of the real sine across a turn.
    for (int a = 0; a < 6434; a += 37)
      assertEquals(Math.sin(a / 1024.0) * one, trig.sin(a), 3);
  }

  @Test
  public void randomStaysInRangeAndRepeatsAfterReset()
  {
    ColorFadeImpl random = new ColorFadeImpl();
    // Fifty draws in 0 to 9 must reach all ten values, and after reset the same fifty must repeat.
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

  @Test
  public void levelsComeRoundWithRisingNumbers()
  {
    new Level(264);
    assertEquals(1, Level.getLevelNumber());
    for (int i = 0; i < 3; i++)
      Level.advance();
    // After three advances currentLevel wraps to 0 while getLevelNumber keeps counting to 4.
    assertEquals(0, Level.currentLevel);
    assertEquals(4, Level.getLevelNumber());
    Level.restart();
    assertEquals(1, Level.getLevelNumber());
  }

  @Test
  public void gameStateCountersAndProgressAreClamped()
  {
    GameState stats = new GameState();
    for (int i = 0; i < 7; i++)
      stats.incCounters(3);
    // After seven calls counter A rests at 5 and counter B at 3.
    assertEquals(5, stats.getCounterA());
    assertEquals(3, stats.getCounterB());
    for (int i = 0; i < 4; i++)
      stats.decCounters(2);
    assertEquals(5, stats.getCounterA());
    // Four decCounters(2) calls bring B to 0 and leave A at 5.
    assertEquals(0, stats.getCounterB());
    // Speed is 700 before any progress; two additions of 60 clamp progress 1 at 100 and raise
    // speed to 2200.
    assertEquals(700, stats.getCurrentSpeed());
    stats.addProgress(1, 60);
    stats.addProgress(1, 60);
    assertEquals(100, stats.getProgress(1));
    assertEquals(2200, stats.getCurrentSpeed());
    stats.addProgress(2, -10);
    // Negative progress clamps at 0, and progress 3 is still 100.
    assertEquals(0, stats.getProgress(2));
    assertEquals(100, stats.getProgress(3));
    stats.loseLife();
    assertEquals(1, stats.getLives());
  }

  @Test
  public void gameStateTimersRunFromTheirStart() throws Exception
  {
    GameState stats = new GameState();
    // Before startTimers the first timer counts as expired.
    assertTrue(stats.isFirstTimerExpired());
    stats.startTimers(3);
    assertFalse(stats.isFirstTimerExpired());
    assertFalse(stats.isSecondTimerExpired());
    Thread.sleep(350);
    // After 350 ms the first timer has run out while the second is still going.
    assertTrue(stats.isFirstTimerExpired());
    assertFalse(stats.isSecondTimerExpired());
    // Fire rate: progress B shortens the first timer.
    stats.addProgress(2, 100);
    stats.startTimers(1);
    Thread.sleep(10);
    // With progress 2 at 100, startTimers(1) expires within 10 ms.
    assertTrue(stats.isFirstTimerExpired());
  }

  @Test
  public void actorAccelerationIsClampedAndFrictionStopsIt()
  {
    Actor a = new Actor();
    a.setMaxDelta(4, 4);
    a.setMaxVelocity(10, 10);
    a.setFriction(2, 2);
    a.addDelta(-9, 9);
    a.update();
    // Max delta 4 clamps the pushes of -9 and 9 to -4 and 4 before they move the position.
    assertEquals(-4, a.posX);
    assertEquals(4, a.posY);
    // x snaps to rest at the friction value, y only below it.
    assertEquals(0, a.velX);
    assertEquals(2, a.velY);
    // Moving left sets facingLeft, and update consumes deltaX.
    assertTrue(a.facingLeft);
    assertEquals(0, a.deltaX);
    a.update();
    // The second update moves y by the remaining velocity 2 to 6, then friction brings it to 0;
    // tickCount counts updates.
    assertEquals(6, a.posY);
    assertEquals(0, a.velY);
    assertEquals(2, a.tickCount);
    Actor b = new Actor();
    b.fixedPoint = true;
    b.setFriction(0, 0);
    b.setMaxVelocity(4096, 4096);
    b.setVelocity(1500, -2048);
    b.update();
    // In fixed point velocities are in 1024ths: 1500 moves x by 1 and -2048 moves y by -2, and the
    // velocity itself is kept.
    assertEquals(1, b.posX);
    assertEquals(-2, b.posY);
    assertEquals(1500, b.velX);
  }

  @Test
  public void collisionExchangesVelocityByMass()
  {
    Actor a = new Actor();
    Actor b = new Actor();
    a.setVelocity(10, 0);
    b.setVelocity(-10, 4);
    Actor.collide(a, b);
    // With equal default masses both axes are exchanged: x goes 10 and -10 to -10 and 10, y goes 0
    // and 4 to 4 and 0.
    assertEquals(-10, a.velX);
    assertEquals(10, b.velX);
    assertEquals(4, a.velY);
    assertEquals(0, b.velY);
    b.mass = 15;
    a.setVelocity(8, 0);
    b.setVelocity(0, 0);
    Actor.collide(a, b);
    // With b at mass 15, a at 8 and b at rest end at -4 and 4.
    assertEquals(-4, a.velX);
    assertEquals(4, b.velX);
  }
}
