/*
 * Checks game creature rules on a running emulator: which pairs of sprite type and energy may
 * collide, how animation files and frame lists are read and stepped, and where a follower aims.
 * creature() builds each one on the emulator's current canvas, setting its type before activate()
 * and its energy after. canCollide is a private static method of JamCanvas reached through
 * reflection, so renaming it or changing its parameters breaks these tests only at run time.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.pelvoza.J2ME.AnimatedSprite;
import com.pelvoza.J2MEShared.math.ColorFadeImpl;

public class SpriteRulesTest
{
  private static Creature creature(int type, int energy) throws Exception
  {
    Creature c = new Creature(Emulator.start().getCurrentCanvas());
    c.spriteType = (short) type;
    c.activate();
    c.energy = (short) energy;
    return c;
  }

  private static boolean canCollide(Creature a, Creature b) throws Exception
  {
    Method m = JamCanvas.class.getDeclaredMethod("canCollide", new Class[] { Creature.class, Creature.class });
    m.setAccessible(true);
    return ((Boolean) m.invoke(null, new Object[] { a, b })).booleanValue();
  }

  @Test
  public void collisionPairs() throws Exception
  {
    assertTrue(canCollide(creature(0, 5), creature(66, 2)));
    assertTrue(canCollide(creature(71, 1), creature(0, 5)));
    assertTrue(canCollide(creature(0, 5), creature(32, 5)));
    assertTrue(canCollide(creature(0, 5), creature(69, 1)));
    assertTrue(canCollide(creature(1, 1), creature(66, 2)));
    assertTrue(canCollide(creature(66, 2), creature(4, 1)));
    assertFalse(canCollide(creature(1, 1), creature(69, 1)));
    assertTrue(canCollide(creature(66, 2), creature(67, 2)));
    assertFalse(canCollide(creature(67, 2), creature(67, 2)));
    assertFalse(canCollide(creature(66, 2), creature(73, 2)));
    assertFalse(canCollide(creature(2, 5), creature(0, 5)));
    // Zero energy turns off collision for a pair that collides at energy 5.
    assertFalse(canCollide(creature(0, 0), creature(66, 2)));
    Creature ship = creature(0, 5);
    ship.invulnerable = true;
    assertFalse(canCollide(ship, creature(66, 2)));
    // Invulnerability stops collision for type 0 but not for type 3.
    Creature orbiter = creature(3, 5);
    orbiter.invulnerable = true;
    assertTrue(canCollide(orbiter, creature(66, 2)));
  }

  @Test
  public void animationFileIsReadAndCached() throws Exception
  {
    Creature a = creature(68, 1);
    a.loadAnimation("/resource/animation/scout.adf");
    // The scout file must hold six animations, and a second creature loading the same path must
    // get them too, though nothing here checks whether the file is read again.
    assertEquals(6, a.getAnimationCount());
    a.playAnimation(3);
    assertEquals(3, a.getFrame());
    Creature b = creature(68, 1);
    b.loadAnimation("/resource/animation/scout.adf");
    b.playAnimation(5);
    assertEquals(5, b.getFrame());
  }

  @Test
  public void animationStepsByDurationAndEndsOnce() throws Exception
  {
    Creature a = creature(2, 1);
    int[] durations = { 2, -1 };
    assertTrue(a.setAnimations(new int[][] { { 0, 5, 6 }, { 7, 8 } }, durations, new boolean[] { false, true }));
    // setAnimations is expected to write 4 over the -1 duration in the caller's own array.
    assertEquals(4, durations[1]);
    int[] seen = new int[7];
    for (int i = 0; i < seen.length; i++)
    {
      a.advanceAnimation();
      seen[i] = a.getFrame();
    }
    // The first change comes on the second step, then one frame a duration.
    assertArrayEquals(new int[] { 0, 5, 5, 6, 6, 0, 0 }, seen);
    // A non-looping animation that has ended leaves the creature inactive.
    assertFalse(a.active);
    a.activate();
    a.playAnimation(1);
    assertEquals(7, a.getFrame());
    int[] loop = new int[9];
    for (int i = 0; i < loop.length; i++)
    {
      a.advanceAnimation();
      loop[i] = a.getFrame();
    }
    // With duration 4 the looping animation shows each frame four times and wraps from 8 back to
    // 7.
    assertArrayEquals(new int[] { 7, 7, 7, 7, 8, 8, 8, 8, 7 }, loop);
    assertTrue(a.active);
  }

  @Test
  public void followersAimAtTheCentreOfTheirTarget() throws Exception
  {
    Creature target = creature(0, 5);
    target.posX = 100;
    target.posY = 100;
    target.boundsWidth = 16;
    target.boundsHeight = 16;
    Creature follower = creature(77, 1);
    follower.boundsWidth = 8;
    follower.boundsHeight = 4;
    follower.moveTowards(new ColorFadeImpl(), target, 0, 1);
    // Target centre x is 100 + 16/2 = 108, less half the follower's width 4 gives 104, and the
    // shift by 10 gives 104 * 1024 = 106496; y gives 106 the same way.
    assertEquals((100 + 8 - 4) << 10, follower.deltaX);
    assertEquals((100 + 8 - 2) << 10, follower.deltaY);
  }

  @Test
  public void animationsStepThroughTheirListAndTheEndHookPlaysTheNext() throws Exception
  {
    AnimatedSprite a = new AnimatedSprite(Emulator.start().getCurrentCanvas())
    {
      protected int onAnimationEnd(int animationIndex)
      {
        return 1;
      }
    };
    a.setAnimations(new int[][] { { 10, 11 }, { 20, 21 } }, new int[] { 1, 1 }, new boolean[] { false, true });
    int[] seen = new int[4];
    for (int i = 0; i < seen.length; i++)
    {
      a.advanceAnimation();
      seen[i] = a.getFrame();
    }
    // Animation 0 ends after frame 11, and the hook's return of 1 starts animation 1, which
    // getAnimation then reports.
    assertArrayEquals(new int[] { 0, 11, 20, 21 }, seen);
    assertEquals(1, a.getAnimation());
  }
}
