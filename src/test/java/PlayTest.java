/*
 * Plays the real game through the emulator: movement limits and firing, pick-ups, level
 * completion, game over and asteroid hits. Set-ups that spawn sprites or change statics run inside
 * whilePaused, so they land while the game loop stands still; the test then resumes and watches
 * the result through live sprite objects.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{
  @Test
  public void shipMovesStaysInsideAndFires() throws Exception
  {
    Emulator.startGame();
    Creature ship = Emulator.vulnerablePlayer();
    int x = ship.posX;
    // Holding right for 400 ms must move the ship right; the Creature is the game's own object, so
    // its fields follow play.
    Emulator.press(Canvas.RIGHT);
    Thread.sleep(400);
    Emulator.release(Canvas.RIGHT);
    assertTrue(ship.posX > x);
    Emulator.press(Canvas.LEFT);
    Emulator.press(Canvas.DOWN);
    // Three seconds of left and down drive the ship to both limits: x stops at 0 and the bottom
    // edge stays at least 18 pixels above the viewport bottom.
    Thread.sleep(3000);
    assertEquals(0, ship.posX);
    assertTrue(ship.screenY + ship.height <= JamCanvas.getViewportBottom() - 18);
    Emulator.release(Canvas.DOWN);
    Emulator.release(Canvas.LEFT);
    // Shots are sprite type 1, and one fire tap must add at least one.
    int shots = Emulator.count(1);
    Emulator.tap(Canvas.FIRE);
    assertTrue(Emulator.count(1) > shots);
  }

  @Test
  public void powerUpsArePickedUpAndTakeEffect() throws Exception
  {
    Emulator.startGame();
    final JamCanvas game = Emulator.game();
    final Creature ship = Emulator.vulnerablePlayer();
    final GameState stats = (GameState) Emulator.field(game, "playerStats");
    final int speed = stats.getCurrentSpeed();
    Emulator.whilePaused(new Runnable()
    {
      public void run()
      {
        // Types 32 to 35 are spawned on the ship so it collects all four.
        for (short type = 32; type <= 35; type++)
          game.spawnSprite(type, (short) -1, (short) 6, ship.posX, ship.posY);
      }
    });
    Thread.sleep(500);
    // All four pick-ups must be gone, each counter at 1, one type-3 sprite present and the speed
    // raised.
    assertEquals(0, Emulator.count(32) + Emulator.count(33) + Emulator.count(34) + Emulator.count(35));
    assertEquals(1, stats.getCounterA());
    assertEquals(1, stats.getCounterB());
    assertEquals(1, Emulator.count(3));
    assertTrue(stats.getCurrentSpeed() > speed);
    // One more-shots pick-up adds the rear shot; homing shots seek the nearest enemy.
    Emulator.whilePaused(new Runnable()
    {
      public void run()
      {
        // Type 73 is placed 20 left of and 120 above the ship, to be collected within 400 ms.
        game.spawnSprite((short) 73, (short) -1, (short) 16, ship.posX - 20, ship.posY - 120);
      }
    });
    Thread.sleep(400);
    Emulator.tap(Canvas.FIRE);
    // After firing, exactly one type-4 sprite must be active.
    assertEquals(1, Emulator.count(4));
    boolean rear = false;
    Creature[] sprites = Emulator.sprites();
    for (int i = 0; i < sprites.length; i++)
      rear |= sprites[i].active && sprites[i].spriteType == 1 && sprites[i].hasFlag(8);
    assertTrue(rear);
  }

  @Test
  public void levelCompleteLeadsToTheNextLevel() throws Exception
  {
    Emulator.startGame();
    // Fifty lives let play run to state 9 without a game over; the wait allows a minute.
    Emulator.setStatic(GameState.class, "lives", new Byte((byte) 50));
    Emulator.waitForState(9, 60000);
    int score = Emulator.intField("score");
    // The bonus is read before fire, so the score after advancing can be checked as score plus
    // bonus.
    int bonus = Emulator.game().calculateLevelBonus();
    Emulator.tap(Canvas.FIRE);
    Emulator.waitForState(3, 2000);
    assertEquals(2, Level.getLevelNumber());
    assertEquals(score + bonus, Emulator.intField("score"));
  }

  @Test
  public void losingTheLastLifeShowsGameOverThenTheTitle() throws Exception
  {
    Emulator.startGame();
    final JamCanvas game = Emulator.game();
    final Creature ship = Emulator.vulnerablePlayer();
    Emulator.whilePaused(new Runnable()
    {
      public void run()
      {
        try
        {
          // No spare lives and energy 1 mean the next hit ends the game.
          Emulator.setStatic(GameState.class, "lives", new Byte((byte) 0));
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
        ship.energy = 1;
        // Type 71 is spawned 150 above the ship and 4 to its right.
        int shot = game.spawnSprite((short) 71, (short) -1, (short) 26, ship.posX + 4, ship.posY - 150);
        Emulator.sprites()[shot].setGridCell(0, 3072);
      }
    });
    // Paused and resumed by the pause key before the shot arrives: its finished press is left over.
    Emulator.tap(Emulator.SOFT_RIGHT);
    Emulator.waitForState(6, 1000);
    Emulator.tap(Emulator.SOFT_RIGHT);
    // State 5 must follow the hit, then the title, state 1, within eight seconds, and it must
    // hold.
    Emulator.waitForState(5, 3000);
    Emulator.waitForState(1, 8000);
    Thread.sleep(500);
    assertEquals(1, game.getState());
  }

  @Test
  public void shotAsteroidExplodesScoresAndBreakUp() throws Exception
  {
    Emulator.startGame();
    final JamCanvas game = Emulator.game();
    final Creature ship = Emulator.vulnerablePlayer();
    final int[] asteroid = new int[1];
    Emulator.whilePaused(new Runnable()
    {
      public void run()
      {
        int x = ship.posX + 60;
        // The asteroid, type 66, sits 60 right of and 60 above the ship, with two type-1 shots
        // placed inside it.
        asteroid[0] = game.spawnSprite((short) 66, (short) -1, (short) 8, x, ship.posY - 60);
        game.spawnSprite((short) 1, (short) 0, (short) 2, x + 5, ship.posY - 55);
        game.spawnSprite((short) 1, (short) 0, (short) 2, x + 10, ship.posY - 55);
      }
    });
    Thread.sleep(300);
    // The asteroid's slot must no longer hold an active type 66, and at least four type-67 sprites
    // must exist.
    assertFalse(Emulator.sprites()[asteroid[0]].spriteType == 66 && Emulator.sprites()[asteroid[0]].active);
    assertTrue(Emulator.count(67) >= 4);
    // A fresh game is expected to score 20 for this hit.
    assertEquals(20, Emulator.intField("score"));
  }
}
