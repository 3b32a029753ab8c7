/*
 * Boots the MIDlet once per JVM under MicroEmulator's Headless host and drives it through the
 * emulator display with key codes. start keeps the instance in a static field, so every test
 * shares one running game; game, field and intField read its private state by reflection, climbing
 * superclasses. Key helpers map game actions to device codes through the current canvas, and
 * waitForState polls the game's state number until it matches or the time runs out. startGame,
 * whilePaused and vulnerablePlayer build on these to reach a known point of play.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.pelvoza.J2ME.CheekyMIDlet;

/**
 * Starts the real MIDlet once in MicroEmulator's Headless host, in this JVM, and drives it by
 * keys as a player would.
 */
public class Emulator
{
  /**
   * Raw key code sent straight to the display by tap, never mapped through getKeyCode.
   */
  public static final int SOFT_RIGHT = -7;
  private static CheekyMIDlet midlet;

  public static synchronized CheekyMIDlet start() throws Exception
  {
    if (midlet == null)
    {
      // Loads the MIDlet with the system class loader, which is what lets the casts to
      // CheekyMIDlet and JamCanvas below succeed against the running instance.
      Headless.main(new String[] { "--propertiesjad", "jam.jad", "--appclassloader", "system",
          "com.pelvoza.J2ME.CheekyMIDlet" });
      // Polls up to 200 times at 50 ms, about ten seconds, for the host to register the MIDlet; if
      // it never does, midlet stays null and the next call through it fails.
      for (int i = 0; i < 200 && midlet == null; i++)
      {
        midlet = (CheekyMIDlet) MIDletBridge.getCurrentMIDlet();
        Thread.sleep(50);
      }
      // Waits up to 20 seconds for state 1, which the menu helpers treat as the title screen.
      waitForState(1, 20000);
    }
    return midlet;
  }

  public static JamCanvas game() throws Exception
  {
    // The game lives in the current canvas's m_gameCanvas field and can be null until the canvas
    // sets it, which waitForState allows for.
    return (JamCanvas) field(midlet.getCurrentCanvas(), "m_gameCanvas");
  }

  public static Object field(Object owner, String name) throws Exception
  {
    Class c = owner.getClass();
    while (true)
    {
      try
      {
        // getDeclaredField sees only one class's own fields, so the loop climbs the hierarchy;
        // setAccessible opens private ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
      }
      catch (NoSuchFieldException e)
      {
        // Past Object the superclass is null, and the last NoSuchFieldException is rethrown.
        c = c.getSuperclass();
        if (c == null)
          throw e;
      }
    }
  }

  /** An int field of the game, such as its score or a menu's marker. */
  public static int intField(String name) throws Exception
  {
    // Casts to Integer, so it suits only int fields; a short or byte field would throw
    // ClassCastException.
    return ((Integer) field(game(), name)).intValue();
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /** Holds the key of a game action down. */
  public static void press(int gameAction)
  {
    // Sends only the press; the key stays down until release sends the same code.
    display().keyPressed(midlet.getCurrentCanvas().getKeyCode(gameAction));
  }

  public static void release(int gameAction)
  {
    display().keyReleased(midlet.getCurrentCanvas().getKeyCode(gameAction));
  }

  /** A full press of a game action's key, or of a raw key code when negative. */
  public static void tap(int action) throws Exception
  {
    // Negative values such as SOFT_RIGHT go through unchanged; others are game actions mapped to
    // this canvas's key code.
    int code = action < 0 ? action : midlet.getCurrentCanvas().getKeyCode(action);
    display().keyPressed(code);
    // The 60 ms hold and 120 ms gap give the game loop time to see the press and react before the
    // next call.
    Thread.sleep(60);
    display().keyReleased(code);
    Thread.sleep(120);
  }

  public static void waitForState(int state, long timeoutMs) throws Exception
  {
    long end = System.currentTimeMillis() + timeoutMs;
    // game() is read again on each pass because the canvas may not yet hold its game.
    while (game() == null || game().getState() != state)
    {
      // On timeout the message names the current state, or -1 when there is no game yet.
      if (System.currentTimeMillis() > end)
        throw new AssertionError("state " + (game() == null ? -1 : game().getState()) + ", wanted " + state);
      Thread.sleep(20);
    }
  }

  /** From the title screen to the main menu, then Play. */
  public static void startGame() throws Exception
  {
    start();
    // State 9 is dismissed with fire and expected to become 3, so a finished level is moved on
    // first.
    if (game().getState() == 9)
    {
      tap(Canvas.FIRE);
      waitForState(3, 2000);
    }
    // In state 3 a game is running: the pause key opens state 6, marker 1 leaves the game, and the
    // code then waits for the title.
    if (game().getState() == 3)
    {
      tap(SOFT_RIGHT);
      waitForState(6, 2000);
      while (intField("pauseMenuIndex") != 1)
        tap(Canvas.DOWN);
      tap(Canvas.FIRE);
    }
    // Every path meets at the title, whatever state the shared game was in.
    waitForState(1, 10000);
    Thread.sleep(200);
    // The title swaps with the credits, where a key only returns to the title.
    for (int i = 0; i < 5 && game().getState() != 7; i++)
    {
      tap(Canvas.FIRE);
      Thread.sleep(100);
    }
    waitForState(7, 3000);
    // The marker wraps and may rest on any entry, so it is stepped up to 0, Play, before fire
    // starts state 3.
    while (intField("menuIndex") != 0)
      tap(Canvas.UP);
    tap(Canvas.FIRE);
    waitForState(3, 3000);
  }

  public static Creature[] sprites()
  {
    try
    {
      // Wraps reflection failures unchecked so the method can be called inside Runnable bodies.
      return (Creature[]) field(game(), "sprites");
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  public static Creature player() throws Exception
  {
    // playerIndex is a short field, boxed as Short by reflection, and indexes the sprites array.
    return sprites()[((Short) field(game(), "playerIndex")).shortValue()];
  }

  public static int count(int type) throws Exception
  {
    int n = 0;
    Creature[] sprites = sprites();
    for (int i = 0; i < sprites.length; i++)
      if (sprites[i].active && sprites[i].spriteType == type)
        n++;
    // Only active sprites count, so slots of removed sprites are ignored.
    return n;
  }

  /** Runs a change to the game while the pause menu holds it still, then picks Resume. */
  public static void whilePaused(Runnable change) throws Exception
  {
    // The right soft key opens the pause menu; the change runs only once state 6 is reached.
    tap(SOFT_RIGHT);
    waitForState(6, 2000);
    change.run();
    // Resume sits at pause marker 0, so the marker is stepped up to it.
    while (intField("pauseMenuIndex") != 0)
      tap(Canvas.UP);
    tap(Canvas.FIRE);
  }

  public static void setStatic(Class c, String name, Object value) throws Exception
  {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** Waits until the ship is past its invulnerable start. */
  public static Creature vulnerablePlayer() throws Exception
  {
    Creature ship = player();
    // Polls every 20 ms, with no timeout, until the ship's tick count reaches 60.
    while (ship.tickCount < 60)
      Thread.sleep(20);
    return ship;
  }
}
