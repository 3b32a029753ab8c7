/*
 * Runs a vertically scrolling shooter on a MIDP Canvas as one state machine. init stores the
 * MIDlet and canvas, and initGame builds the object pools, queues every resource with the loader
 * and starts a thread whose loop keeps requesting repaints. paint hands each buffer to mainProc,
 * which switches on state (0 start, 1 title, 2 credits, 3 play, 4 loading, 5 game over, 6 paused,
 * 7 main menu, 8 help, 9 level complete), then draws the fader and advances frameCounter. During
 * play, level events spawn sprites into a fixed pool of 40 Creature slots and 15 text labels,
 * which are then updated, collided and scored. keyPressed and keyReleased fill the shared
 * StateTable that every state reads.
 */
import com.pelvoza.J2ME.CheekyMIDlet;
import com.pelvoza.J2ME.ColorFadeLabel;
import com.pelvoza.J2ME.FpsCounter;
import com.pelvoza.J2ME.GameJ2ME;
import com.pelvoza.J2ME.ProgressBar;
import com.pelvoza.J2ME.StateTable;
import com.pelvoza.J2ME.TextRenderer;
import com.pelvoza.J2ME.TiledSprite;
import com.pelvoza.J2ME.JarLoader.CheekyLoader;
import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.Point;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.ckyLoader;
import com.pelvoza.J2MEShared.math.ColorFade;
import com.pelvoza.J2MEShared.math.ColorFadeImpl;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JamCanvas
  implements GameConstants, Runnable, GameJ2ME
{
  /**
   * Static so that static helpers such as getWidth and getHeight can reach the canvas; init sets
   * both before initGame runs, and nothing here reads them earlier.
   */
  private static CheekyMIDlet midlet;
  private static Canvas canvas;
  private IndexEntry indexEntry;
  /**
   * Fixed pool of sprite slots. A slot counts as free while its Creature is inactive, and
   * spawnSprite puts a brand-new Creature into the slot it takes, so nothing from the previous
   * occupant carries over.
   */
  private Creature[] sprites;
  private TiledSprite[] scrollLayers;
  /**
   * Fixed pool of floating text labels, handled the same way as sprites: findFreeTextSlot picks an
   * inactive label and spawnText replaces it.
   */
  private ColorFadeLabel[] textPopups;
  /**
   * Animation file per sprite type, not per image; filled by initAnimationPaths and appended to
   * resourcePath when a sprite is spawned.
   */
  private String[] animationPaths;
  /**
   * Lives, power-up counters, fire timers, progress percentages and the running flag.
   * startLevel(true) replaces it, so every new game starts from a fresh GameState.
   */
  private GameState playerStats;

  /* Resources. */
  public static Image[][] images;

  /**
   * Current screen code, from 0 to 9, read by mainProc. Change it only through setState so that
   * previousState, the fader and frameCounter stay in step.
   */
  private int state;
  /**
   * Holds the state that came before the last setState. Credits and help return to it on any key,
   * so they go back to whichever screen opened them, the title or the main menu.
   */
  private int previousState;
  /**
   * Counts mainProc calls. setState sets it to 0 on entering the title, game over or help screens,
   * so those screens time themselves from their own start; other timings use it as a free-running
   * clock.
   */
  private static long frameCounter;
  private String[] strings;

  /**
   * Background stars, drawn only on levels whose hasStars flag is set; startLevel rebuilds them to
   * fit the level width.
   */
  private StarField starField;

  /**
   * Shared source of random numbers and integer trig (nextInt, sin, cos, pi, trigScale) for
   * spawning and movement; startLevel calls reset on it at every level start.
   */
  private static ColorFade random;

  /**
   * Slot of the player's Creature in sprites. After the new-game reset has cleared every slot,
   * spawnPlayer takes the lowest free slot, which is 0.
   */
  private short playerIndex;
  /**
   * Loader path prefixed to every animation file name.
   */
  private String resourcePath;
  /**
   * One Level per level data file; currentLevel in Level selects the active one.
   */
  private Level[] levels;

  /**
   * Screen-space rectangle used for world-to-screen mapping and HUD layout; initGame sizes it to
   * the whole canvas.
   */
  private static Rect viewport;
  public static TextRenderer textRenderer;
  public static StateTable input;

  private Thread gameThread;
  /**
   * Built with 25 and wrapped around every repaint in run.
   */
  private FpsCounter frameTimer;

  /**
   * The last buffer handed to paint. spawnText calls made outside a paint pass, from
   * spawnLevelText and collision handling, use it.
   */
  private Graphics graphics;

  /**
   * Started by each setState and drawn last in every frame, on top of whatever the state drew.
   */
  private static ProgressBar fader;

  /**
   * Reset only by a new game; kills and level bonuses add to it.
   */
  private int score;
  /**
   * Cursor on the main menu; drawMainMenu wraps it at both ends.
   */
  private int menuIndex;

  /**
   * Cursor on the pause menu, wrapped like menuIndex and cleared by a new game.
   */
  private int pauseMenuIndex;

  /**
   * ACTION_FIRE and ACTION_CONFIRM are both GAME_A.
   */
  private static final int ACTION_PAUSE = Canvas.GAME_B;
  private static final int ACTION_FIRE = Canvas.GAME_A;
  private static final int ACTION_CONFIRM = Canvas.GAME_A;
  /**
   * Canvas.FIRE is a game action separate from GAME_A, so either key fires in play and confirms in
   * menus.
   */
  private static final int ACTION_SELECT = Canvas.FIRE;

  private static final int ACTION_LEFT = Canvas.LEFT;
  private static final int ACTION_RIGHT = Canvas.RIGHT;
  private static final int ACTION_UP = Canvas.UP;
  private static final int ACTION_DOWN = Canvas.DOWN;

  /**
   * The entry point: both static references must be in place before initGame, because everything
   * it builds asks the canvas for its size.
   */
  public void init(CheekyMIDlet mainMIDlet, Canvas gameCanvas)
  {
    midlet = mainMIDlet;
    canvas = gameCanvas;
    initGame();
  }

  public static int getWidth()
  {
    return canvas.getWidth();
  }

  public static int getHeight()
  {
    return canvas.getHeight();
  }

  /**
   * The loading screens (states 0 and 4) get BACKGROUND_COLOR; every other screen, including
   * levels without a background image, is cleared to black.
   */
  public void clearBackBuffer(Graphics paintBuffer)
  {
    if ((state == 0) || (state == 4))
    {
      paintBuffer.setColor(BACKGROUND_COLOR);
      paintBuffer.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }
    else
    {
      paintBuffer.setColor(0);
      paintBuffer.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }
  }

  /**
   * The order matters: levels must exist before loadImages, which loops over levels.length, and
   * random before the StarField that takes it. The thread starts last, so the loop never sees a
   * half-built object.
   */
  private void initGame()
  {
    System.out.println("** Run Once Init ** ");
    initFonts();
    // Path index 0 of the loader, later used as the prefix for every animation file.
    resourcePath = midlet.m_loader.getPath(0);
    initSprites();
    levels = new Level[3];
    random = new ColorFadeImpl();
    starField = new StarField(0, 0, getWidth(),getHeight(), random);
    indexEntry = new IndexEntry();
    viewport = new Rect(0,0,getWidth(),getHeight());
    input = new StateTable();
    fader = new ProgressBar(canvas,300L,0x777777);
    // State 0 does nothing but move to state 4 on the first frame, so resources load from inside
    // the paint loop.
    setState(0);
    frameCounter = 0;
    frameTimer = new FpsCounter(25);
    // Only queues resources; the loading state (4) processes the queue and takes the results.
    loadImages(midlet.m_loader);
    gameThread = new Thread(this);
    gameThread.start();
  }

  /**
   * Sets images directly; the loading state replaces it with the loader's media when loading
   * finishes.
   */
  public void init(Image[][] image)
  {
    images = image;
  }

  /**
   * Keeps repainting until destroy clears gameThread. serviceRepaints blocks until the paint has
   * run, so each pass of the loop is one whole frame.
   */
  public void run()
  {
    while (gameThread != null)
    {
      frameTimer.beginFrame();
      canvas.repaint();
      canvas.serviceRepaints();
      frameTimer.endFrame();
    }
  }

  /**
   * Keeps the buffer in graphics so that spawnText calls between frames have something to measure
   * against.
   */
  public void paint(Graphics graphicsBuffer)
  {
    graphics = graphicsBuffer;
    mainProc(graphics);
  }

  public void start()
  {
  }

  /**
   * Clearing gameThread ends run's loop after its current frame.
   */
  public void destroy()
  {
    gameThread = null;
  }

  /**
   * Fills both pools with inactive objects, so the slot searches never meet a null entry.
   */
  private void initSprites()
  {
    playerStats = new GameState();
    sprites = new Creature[40];
    for (int i = 0; i < sprites.length; i++)
    {
      sprites[i] = new Creature(canvas);
    }

    textPopups = new ColorFadeLabel[15];
    for (int i = 0; i < textPopups.length; i++)
    {
      textPopups[i] = new ColorFadeLabel();
    }
  }

  private void loadLevels()
  {
    for (int i=0; i < levels.length; i++){
      // Each level is half a screen wider than the screen, so the camera can pan sideways; on a
      // 176-wide canvas that is 176 + 88 = 264.
      levels[i] = new Level(getWidth()+(getWidth()/2));
      // Level i reads media 1 + i. Media 0 holds the strings, so the level files come after it in
      // the order loadImages queues them.
      levels[i].load(midlet.m_loader.getMedia(1+i));
    }
  }

  void initFonts()
  {
    // Two font slots: 0 is small bold for titles and menus, 1 is medium plain for body text and
    // the HUD.
    textRenderer = new TextRenderer(2);
    textRenderer.defineFont(TextRenderer.FACE_PROPORTIONAL, TextRenderer.STYLE_BOLD, TextRenderer.SIZE_SMALL, 0);
    textRenderer.defineFont(TextRenderer.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 1);
    // Both slots get the same text colour under index 0, the only colour index that useColor asks
    // for in this class.
    textRenderer.defineColor(COLOR_TEXT, 0);
    textRenderer.defineColor(COLOR_TEXT, 1);
  }

  public void loadImages(ckyLoader levelManager)
  {
    // Load string resources.
    levelManager.addString();

    // Level data files.
    for (int i=0; i < levels.length; i++){
       // One data file per level, queued right after the strings in level order.
       levelManager.addString(LEVEL_DATA_PATH+"level_"+i+".dat",true,"");
    }

    /*    0 */levelManager.addImage("jamtitle",1,true);

    // Load game objects.
    /*    1 */levelManager.addImage("ship", 4, false);
    /*    2 */levelManager.addImage("mainshot", 3, false);
    /*    3 */levelManager.addImage(null, 1, false);
    /*    4 */levelManager.addImage("sphere", 1, false);
    /*    5 */levelManager.addImage("explode", 14, false);
    /*    6 */levelManager.addImage("powerup", 12, false);
    /*    7 */levelManager.addImage(null, 10, false);
    /*    8 */levelManager.addImage("asteroid", 10, false);
    /*    9 */levelManager.addImage("asteroidsmall", 5, false);
    /*   10 */levelManager.addImage("scout", 6, false);
    /*   11 */levelManager.addImage("longlazer", 2, false);
    /*   12 */levelManager.addImage("enemyshotround", 3, false);
    /*   13 */levelManager.addImage("homing", 1, false);
    /*   14 */levelManager.addImage(null, 1, false);
    /*   15 */levelManager.addImage("bigbugship", 1, false);
    /*   16 */levelManager.addImage("bugship2", 1, false);
    /*   17 */levelManager.addImage("bugfreight", 1, false);
    /*   18 */levelManager.addImage("bugpods", 3, false);
    /*   19 */levelManager.addImage("shadow", 1, false);
    /*   20 */levelManager.addImage("bigbugbase", 1, false);
    /*   21 */levelManager.addImage("background_0", 1, false);
    /*   22 */levelManager.addImage("background_1", 1, false);
    /*   23 */levelManager.addImage("background_2", 1, false);
    /*   24 */levelManager.addImage(null, 1, false);
    /*   25 */levelManager.addImage("playerorbit", 1, false);
    /*   26 */levelManager.addImage("bbbshot", 3, false);
    /*   27 */levelManager.addImage("littlebugbase", 1, false);
    /*   28 */levelManager.addImage("saucer", 4, false);
    /*   29 */levelManager.addImage("pipeship", 6, false);
    /*   30 */levelManager.addImage("widebug", 1, false);
    /*   31 */levelManager.addImage("shieldicon", 1, false);

    // Runs after the images are queued, so animation paths are ready before the first spawn.
    initAnimationPaths();
  }

  public void pause()
  {
    pauseGame();
  }

  /**
   * One frame: the state's own drawing and logic, then the version text, the fader and the frame
   * count. Any setState inside takes effect on the next call.
   */
  public void mainProc(Graphics paintBuffer)
  {
    switch (state)
    {
    case 0:
      // The first frame only hands over to the loading screen.
      setState(4);
      break;

    case 1: /* Title screen. */
      clearBackBuffer(paintBuffer);
      textRenderer.drawImage(paintBuffer, images[0][0], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
      textRenderer.useColor(paintBuffer, 0);
      // Any of the three confirm keys opens the main menu. clearMarked stops the same release from
      // also selecting a menu item.
      if (input.isMarked(ACTION_FIRE) || input.isMarked(ACTION_SELECT) || input.isMarked(ACTION_PAUSE))
      {
        setState(7);
        input.clearMarked();
      }
      else if (frameCounter % 125 == 0)
      {
        // frameCounter is 0 when the title starts and already 1 on its first drawn frame, so the
        // title stays up until frameCounter reaches 125, then credits take over.
        setState(2);
      }
      break;

    case 2: /* Credits screen. */
    {
      clearBackBuffer(paintBuffer);
      // Any key returns to previousState. With no key, credits run until frameCounter reaches the
      // next multiple of 125. When entered from the title, that is 125 frames, because setState(2)
      // does not reset the counter.
      if (input.anyMarked())
      {
        input.clearMarked();
        setState(previousState);
      }
      else if (frameCounter % 125 == 0)
      {
        setState(1);
      }
      // Lines of text are placed one title-image height above and below the centred image, and the
      // last is pushed down one more font height.
      Image titleImage = (Image) midlet.m_loader.getPreloadedMedia(0);
      textRenderer.useColor(paintBuffer, 0);
      textRenderer.drawString(paintBuffer, strings[16], getWidth() / 2, getHeight() / 2 - titleImage.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
      textRenderer.drawImage(paintBuffer, titleImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
      textRenderer.drawString(paintBuffer, "Copyright Example Studio", getWidth() / 2,
          getHeight() / 2 + titleImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
      textRenderer.drawString(paintBuffer, "2002", getWidth() / 2,
          getHeight() / 2 + titleImage.getHeight() + textRenderer.getFontHeight(paintBuffer), Graphics.TOP | Graphics.HCENTER);
      break;
    }

    case 3: /* In game. */
      // Scroll moves first, so that level events, drawing and player control all use this frame's
      // scroll position.
      levels[Level.currentLevel].updateScroll(frameCounter, sprites[playerIndex]);
      processLevelEvents(paintBuffer);
      drawScrollLayers(paintBuffer);
      updateSprites();
      drawSprites(paintBuffer);
      drawHud(paintBuffer);
      drawNothing(paintBuffer);
      playerStats.paint(textRenderer, paintBuffer);
      checkLevelComplete();
      // Checked last, so the frame in which pause is pressed still finishes.
      if (input.isActive(ACTION_PAUSE))
      {
        pauseGame();
      }
      break;

    case 4: /* Loading. */
      // While bit 1 of the loader flags is set, one process step with 1500 runs per frame.
      if ((midlet.m_loader.getFlags() & 1) == 1)
      {
        midlet.m_loader.process(1500);
      }
      clearBackBuffer(paintBuffer);
      // paintLoaderScreen returning true marks the end of loading; only then are the images,
      // strings and levels taken from the loader. The break skips the sleep.
      if (midlet.paintLoaderScreen(paintBuffer))
      {
        images = (Image[][]) midlet.m_loader.getMedia();
        strings = midlet.m_loader.getMedia(0);
        loadLevels();
        setState(1);
        break;
      }
      try
      {
        // Unfinished loads wait half a second per frame, which slows the loop while the loader
        // works.
        Thread.sleep(500L);
      }
      catch (InterruptedException e)
      {
      }
      break;

    case 5: /* Game over. */
      clearBackBuffer(paintBuffer);
      textRenderer.useColor(paintBuffer, 0);
      textRenderer.drawString(paintBuffer, strings[8], getViewportCenterX(), getViewportCenterY() - textRenderer.getFontHeight(paintBuffer), Graphics.BASELINE | Graphics.HCENTER);
      textRenderer.drawString(paintBuffer, strings[25] + " " + score, getViewportCenterX(), getViewportCenterY() + textRenderer.getFontHeight(paintBuffer), Graphics.BASELINE | Graphics.HCENTER);
      // A key ends game over only after 50 frames, so keys still held from play cannot skip it.
      // Otherwise it returns to the title after 125 frames.
      if (input.anyActive() && frameCounter > 50)
      {
        setState(1);
      }
      else if (frameCounter > 125)
      {
        setState(1);
      }
      break;

    case 6: /* Paused. */
      // The pause menu reads its own up, down and confirm keys; the pause key resumes directly.
      drawPauseMenu(paintBuffer);
      if (input.isActive(ACTION_PAUSE))
      {
        unpauseGame();
      }
      break;

    case 7:
      drawMainMenu(paintBuffer);
      break;

    case 8: /* Help. */
      clearBackBuffer(paintBuffer);
      // Any key leaves help. Entering help resets frameCounter, so text shows for counts 0 to 200,
      // icons for 201 to 399, and then the cycle repeats.
      if (input.anyMarked())
      {
        input.clearMarked();
        setState(previousState);
      }
      else if (frameCounter % 400 > 200)
      {
        drawHelpIcons(paintBuffer);
      }
      else
      {
        drawHelpText(paintBuffer);
      }
      break;

    case 9: /* Level complete. */
    {
      int textX = getWidth() / 2;
      // Centres a block six font heights tall: a title, a blank line, two progress lines, another
      // blank and the bonus line.
      int textY = (getHeight() - textRenderer.getFontHeight(paintBuffer) * 6) / 2;
      int anchor = Graphics.TOP | Graphics.HCENTER;
      clearBackBuffer(paintBuffer);
      textRenderer.useFont(paintBuffer, 0);
      textRenderer.useColor(paintBuffer, 0);
      textRenderer.drawString(paintBuffer, strings[26], textX, textY, anchor);
      textY += textRenderer.getFontHeight(paintBuffer) * 2;
      textRenderer.drawString(paintBuffer, strings[4] + " " + playerStats.getProgress(1) + "%", textX, textY, anchor);
      textY += textRenderer.getFontHeight(paintBuffer);
      textRenderer.drawString(paintBuffer, strings[3] + " " + playerStats.getProgress(2) + "%", textX, textY, anchor);
      textY += textRenderer.getFontHeight(paintBuffer) * 2;
      textRenderer.drawString(paintBuffer, strings[36] + " " + calculateLevelBonus(), textX, textY, anchor);
      // Any key starts the next level. startLevel(false) adds this same bonus to score before the
      // level number moves on.
      if (input.anyMarked())
      {
        input.clearMarked();
        startLevel(false);
      }
      break;
    }

    default:
      break;
    }

    // Drawn after every state, so the version line and the fader sit on top of the screen.
    drawVersion(paintBuffer);
    fader.draw(paintBuffer);
    frameCounter++;
  }

  private void checkLevelComplete()
  {
    // levelEndTime is set by the end-of-level event and cleared by startLevel. A non-zero value
    // plus five seconds of real time switches to level complete.
    if (Level.levelEndTime != 0 && System.currentTimeMillis() > Level.levelEndTime + 5000)
    {
      setState(9);
      input.clearMarked();
    }
  }

  void startLevel(boolean newGame)
  {
    // Runs for new games and next levels alike.
    random.reset();
    if (newGame)
    {
      // resetLevel clears every slot, including the player's, before spawnPlayer takes a fresh
      // one.
      resetLevel();
      score = 0;
      playerStats = new GameState();
      Level.restart();
      spawnPlayer();
      pauseMenuIndex = 0;
      menuIndex = 0;
    }
    else
    {
      // false keeps the player's slot active, so the ship, its velocity and its animation carry
      // into the next level.
      resetSprites(false);
      // The bonus shown on the level-complete screen, before the level number moves on.
      score += calculateLevelBonus();
      Level.advance();
      playerStats.setRunning(true);
      // Moves the player's left edge to the level's centre x, midway down the viewport.
      sprites[playerIndex].setPosition(levels[Level.currentLevel].getLevelWidth() / 2, getViewportCenterY());
    }
    // Undoes the invulnerability set by the end-of-level event.
    sprites[playerIndex].invulnerable = false;
    sprites[playerIndex].refillEnergy();
    // Clearing this keeps checkLevelComplete from firing again straight away.
    Level.levelEndTime = 0;
    // Drops keys pressed on the previous screen.
    input.reset();
    initScrollLayers();
    starField.initStars(20, 10, COLOR_GREY, levels[Level.currentLevel].getLevelWidth());
    spawnLevelText();
    setState(3);
  }

  public int calculateLevelBonus()
  {
    int percentA = playerStats.getProgress(1);
    int percentB = playerStats.getProgress(2);
    // Lives weigh in per level, plus the product of the two progress percentages. For example,
    // level index 1 with 2 lives, 50% and 40% gives 2·1000·2 + 50·40 = 6000.
    return (Level.currentLevel + 1) * 1000 * playerStats.getLives() + percentA * percentB;
  }

  private void spawnLevelText()
  {
    // Two labels centred on the level, the second 20 px below the first; they use the last paint
    // buffer because startLevel may run outside paint.
    spawnText(graphics, strings[22] + " " + Level.getLevelNumber(), COLOR_TEXT,
        levels[Level.currentLevel].getLevelWidth() / 2, Level.getScrollY() + viewport.height / 2);
    spawnText(graphics, strings[23], COLOR_TEXT,
        levels[Level.currentLevel].getLevelWidth() / 2, Level.getScrollY() + viewport.height / 2 + 20);
  }

  void processLevelEvents(Graphics paintBuffer)
  {
    // Null when no new rows are due this frame; otherwise every row in the group is handled in
    // order.
    Vector events = levels[Level.currentLevel].nextRowGroup();
    if (events != null)
    {
      for (int i = 0; i < events.size(); i++)
      {
        LevelRow event = (LevelRow) events.elementAt(i);
        int levelWidth = levels[Level.currentLevel].getLevelWidth();
        switch (event.type)
        {
        case 0: /* End of level. */
        {
          // Stops player control, so updatePlayerControl steers the ship to the centre, and makes
          // the ship unhittable while the timer runs.
          playerStats.setRunning(false);
          sprites[playerIndex].invulnerable = true;
          Level.levelEndTime = System.currentTimeMillis();
          int textY = Level.getScrollY() + viewport.height / 2;
          // event.value supplies the label's colour; param 1 makes the label animated.
          int textIndex = spawnText(paintBuffer, strings[26], event.value, levelWidth / 2, textY);
          if (textIndex != -1 && event.param == 1)
          {
            textPopups[textIndex].setAnimated(true);
          }
          break;
        }

        case 2: /* Spawn enemy. */
        {
          // x is a percent of the level width. For example, 25 on a 360-wide level gives 90.
          // The y places the enemy above the screen top by its image height plus 20.
          int spawnX = event.xPercent * levelWidth / 100;
          int spawnY = Level.getScrollY() + event.yOffset - images[event.param][0].getHeight() - 20;
          // Values 77 and 78 are compound enemies. For 78, event.param is used as the pipe ship's
          // width scale and image 29 is fixed.
          switch (event.value)
          {
          case 77:
            spawnSaucerSwarm(spawnX, spawnY);
            break;
          case 78:
            spawnPipeShip(spawnX, spawnY, event.param, (short) 29);
            break;
          default:
            spawnSprite(event.value, (short) -1, event.param, spawnX, spawnY);
            break;
          }
          break;
        }

        case 3: /* Change scroll speed. */
          // Sets a target speed; how the scroll reaches it is left to Level.
          Level.setTargetSpeed(event.value);
          break;

        case 4: /* Show text. */
        {
          // Also placed by percent of the level width, with yOffset from the scroll top.
          int textIndex = spawnText(paintBuffer, event.text, event.value, event.xPercent * levelWidth / 100, Level.getScrollY() + event.yOffset);
          if (textIndex != -1)
          {
            // Shifted left by half the measured width so x marks the text centre.
            textPopups[textIndex].posX -= textPopups[textIndex].boundsWidth / 2;
            if (event.param == 1)
            {
              textPopups[textIndex].setAnimated(true);
            }
          }
          break;
        }

        default:
          break;
        }
      }
    }
  }

  void spawnPlayer()
  {
    // Centres the ship horizontally using the width of image 1 and puts it halfway down the screen
    // in world coordinates.
    playerIndex = (short) spawnSprite((short) 0, (short) -1, (short) 1,
        levels[Level.currentLevel].getLevelWidth() / 2 - images[1][0].getWidth() / 2, Level.getScrollY() + getHeight() / 2);
    // On a full pool, playerIndex stays -1.
    if (playerIndex != -1)
    {
      sprites[playerIndex].reset();
    }
    System.out.println("spawned player to " + playerIndex);
  }

  /* Spawn a three part pipe ship; the middle part is stretched by widthScale. */
  void spawnPipeShip(int posx, int posy, int widthScale, short imageIndex)
  {
    // Head, middle and tail share type 78 and image 29. Each later piece targets the one before it
    // and starts at that piece's right edge.
    short headIndex = (short) spawnSprite((short) 78, (short) -1, imageIndex, posx, posy);
    if (headIndex != -1)
    {
      // The animation number tells the pieces apart: in updateSprites, 0 sways on its own while 1
      // and 2 stick to their target's right edge.
      sprites[headIndex].playAnimation(0);
      short midIndex = spawnSprite((short) 78, (short) 78, headIndex, imageIndex, sprites[headIndex].posX + sprites[headIndex].boundsWidth, posy);
      if (midIndex != -1)
      {
        sprites[midIndex].playAnimation(1);
        // Only the middle is stretched. With a 16-wide head and scale 3, the middle is 48 wide and
        // the tail starts 64 px right of the head.
        sprites[midIndex].boundsWidth *= widthScale;
        short tailIndex = spawnSprite((short) 78, (short) 78, midIndex, imageIndex, sprites[midIndex].posX + sprites[midIndex].boundsWidth, posy);
        if (tailIndex != -1)
        {
          sprites[tailIndex].playAnimation(2);
        }
      }
    }
  }

  /* Spawn a saucer leader followed by ten circling saucers. */
  void spawnSaucerSwarm(int posx, int posy)
  {
    // The leader has no target, so the type 77 follow logic in updateSprites leaves it alone.
    short leaderIndex = (short) spawnSprite((short) 77, (short) -1, (short) 28, posx, posy);
    if (leaderIndex != -1)
    {
      // Applied after levelHPModifier, so the level bonus is multiplied too. On level 2, 2 + 2 = 4
      // becomes 16, and refillEnergy fills to that.
      sprites[leaderIndex].maxEnergy *= 4;
      sprites[leaderIndex].refillEnergy();
      for (int i = 0; i < 10; i++)
      {
        short followerIndex = spawnSprite((short) 77, (short) 77, leaderIndex, (short) 28, posx, posy);
        if (followerIndex != -1)
        {
          sprites[followerIndex].setFriction(2, 2);
          // Each follower turns by pi/90 per step and targets the leader. When the leader
          // finishes, the followers' energy is cleared.
          sprites[followerIndex].setStep(random.pi() / 90);
          // Integer maths runs left to right. pi() * 2 / 10 is truncated first, then
          // multiplied by i, giving equal angle steps across the ten followers.
          sprites[followerIndex].setAngle(random.pi() * 2 / 10 * i);
        }
      }
    }
  }

  void initAnimationPaths()
  {
    // Indexed by sprite type, not by image index. Several types share one file.
    animationPaths = new String[255];
    animationPaths[0]  = "animation/playeranim.adf";
    animationPaths[1]  = "animation/mainshot.adf";
    animationPaths[64] = "animation/sphere.adf";
    animationPaths[2]  = "animation/explosion.adf";
    animationPaths[32] = "animation/powerup.adf";
    animationPaths[33] = "animation/powerup.adf";
    animationPaths[34] = "animation/powerup.adf";
    animationPaths[35] = "animation/powerup.adf";
    animationPaths[36] = "animation/powerup.adf";
    animationPaths[37] = "animation/powerup.adf";
    animationPaths[66] = "animation/asteroid.adf";
    animationPaths[67] = "animation/asteroid.adf";
    animationPaths[68] = "animation/scout.adf";
    animationPaths[69] = "animation/longlazer.adf";
    animationPaths[70] = "animation/longlazer.adf";
    animationPaths[71] = "animation/roundshot.adf";
    animationPaths[3]  = "animation/1frame.adf";
    animationPaths[4]  = "animation/1frame.adf";
    animationPaths[72] = "animation/1frame.adf";
    animationPaths[73] = "animation/1frame.adf";
    animationPaths[74] = "animation/1frame.adf";
    animationPaths[76] = "animation/1frame.adf";
    animationPaths[75] = "animation/bugpod.adf";
    animationPaths[77] = "animation/saucer.adf";
    animationPaths[78] = "animation/pipeship.adf";
    animationPaths[79] = "animation/1frame.adf";
  }

  void initScrollLayers()
  {
    // -1 means the level has no background image; drawScrollLayers then clears the screen instead.
    int backgroundImageIndex = levels[Level.currentLevel].background;
    if (backgroundImageIndex !=-1){
    int entryHeight = images[backgroundImageIndex][0].getHeight();/*setup scroll layers*/
    // Enough tiles to cover the screen plus one above and one below. On a 208-high screen with
    // 64-high tiles: 208/64 + 2 = 5 layers, starting at y = -64, 0, 64, 128, 192.
    scrollLayers = new TiledSprite[(getHeight() / entryHeight) + 2];

    for (int i = 0; i < scrollLayers.length; i++)
    {
      scrollLayers[i] = new TiledSprite(canvas);
      // Each layer spans the whole level width, so horizontal panning never shows an edge.
      scrollLayers[i].boundsWidth = levels[Level.currentLevel].getLevelWidth();
      scrollLayers[i].boundsHeight = entryHeight;
      scrollLayers[i].screenX = 0;
      scrollLayers[i].posY = ((i - 1) * entryHeight);
      scrollLayers[i].activate();
    }
    }
  }

  void drawScrollLayers(Graphics graphicsBuffer)
  {
    int backgroundImageIndex = levels[Level.currentLevel].background;
    if (backgroundImageIndex !=-1){
    // Each layer is placed, drawn tiled, then recycled. Once its screenY passes the bottom, it
    // jumps up by the height of all the layers together, which puts it back above the top.
    for (int i = 0; i < scrollLayers.length; i++)
    {
      updateScreenPosition(scrollLayers[i]);
      scrollLayers[i].drawTiled(graphicsBuffer, images[backgroundImageIndex][0]);
      if (scrollLayers[i].screenY > getHeight())
      {
        scrollLayers[i].posY -= (scrollLayers[i].boundsHeight*scrollLayers.length);
      }
    }
    }
    else {
      // With no background, the screen is cleared every frame instead.
      clearBackBuffer(graphicsBuffer);
    }

    // Stars are drawn over the background or the cleared screen.
    if (levels[Level.currentLevel].hasStars==true)
    {
      starField.drawStars(graphicsBuffer, canvas);
    }

  }

  /** Draw the power-up icons with their names. **/
  void drawHelpIcons(Graphics paintBuffer)
  {
    // String numbers of the power-up names, one per icon row, in the order of the frame pairs in
    // image 6.
    int powerUpNames[] = { 9, 10, 11, 15, 14, 28 };
    textRenderer.useFont(paintBuffer, 1);
    textRenderer.useColor(paintBuffer, 0);

    int frameXPos,frameYPos;
    int flipTimer;

    int iconHeight = images[6][0].getHeight();
    int iconWidth = images[6][0].getWidth();
    // Calculate icon position as: centered text on screen .
    int iconXPos =  ( ((getWidth()-(textRenderer.textWidth(paintBuffer,strings[powerUpNames[1]]))) + (iconWidth)) + 4) /2;
    iconXPos -= 20;

    // Centres all rows vertically. images[6].length/2 rows, each one icon height plus 8 px; with
    // 12 frames that is 6 rows.
    int origYPos = (getHeight() - (iconHeight + 4 + 4) * images[6].length / 2) / 2;

    // Each power-up owns two consecutive frames in image 6, frames 2i and 2i+1.
    for (int i = 0; i < (images[6].length/2); i++)
    {
      frameXPos = iconXPos;
      frameYPos = origYPos + ((iconHeight + 4 + 4) * i);

      /* Make the icons flash every ten frames. */
      flipTimer = i * 2;
      // Switches to frame 2i+1 for 10 of every 20 frames. Adding i*2 staggers the rows, so they do
      // not flash in step.
      if ((frameCounter + (i * 2)) % 20 < 10) flipTimer++;

      textRenderer.drawImage(paintBuffer, images[6][flipTimer], frameXPos, frameYPos, Graphics.TOP | Graphics.LEFT);
      textRenderer.drawString(paintBuffer, strings[powerUpNames[i]], frameXPos + iconWidth + 4, frameYPos, Graphics.TOP | Graphics.LEFT);
    }
  }

  void drawHelpText(Graphics paintBuffer)
  {
    int stringAnchor = Graphics.TOP | Graphics.HCENTER;
    int stringXPos = getWidth() / 2;
    // Centres 8 font heights: the heading, a blank line, then six lines of text.
    int stringYPos = ((getHeight()) - (textRenderer.getFontHeight(paintBuffer) * 8)) / 2;
    textRenderer.useFont(paintBuffer, 1);
    textRenderer.useColor(paintBuffer, 0);

    textRenderer.drawString(paintBuffer, strings[29], stringXPos,
        stringYPos, stringAnchor);
    stringYPos += (2) * textRenderer.getFontHeight(paintBuffer);

    for (int j = 30; j <= 35; j++)
    {
      // Strings 30 to 35 follow one another, one font height apart.
      textRenderer.drawString(paintBuffer, strings[j], stringXPos, stringYPos + (j - 30) * textRenderer.getFontHeight(paintBuffer), stringAnchor);
    }
  }

  static void updateScreenPosition(Actor targetSprite)
  {
    // World to screen: Level.getCameraX() offsets x and Level.getScrollY() offsets y.
    targetSprite.screenX = (targetSprite.posX - Level.getCameraX()) + viewport.x;
    targetSprite.screenY = (targetSprite.posY - Level.getScrollY()) + viewport.y;
  }

  int getBottomY()
  {
    // World y of the screen's bottom edge, used to size beams down to the bottom of the view.
    return getHeight() + Level.getScrollY();
  }

  static Point toPoint(int angle)
  {
    // Turns an angle into the cos and sin values of random's trig, in its scaled integer units.
    return new Point(random.cos(angle), random.sin(angle));
  }

  int spawnSprite(short spriteType, short parentType, short imageIndex, int posx, int posy)
  {
    // Spawns with no target; targetIndex is set to -1.
    return spawnSprite(spriteType, parentType, (short) -1, imageIndex, posx, posy);
  }

  short spawnSprite(short spriteType, short parentType, short targetIndex, short imageIndex, int posx, int posy)
  {
    // Returns -1 when all 40 slots are active; callers check for -1 before touching the slot.
    short spriteIndex = findFreeSpriteSlot();
    if (spriteIndex != -1)
    {
      // A new object per spawn, so no field from an earlier sprite in this slot survives.
      sprites[spriteIndex] = new Creature(canvas);

      sprites[spriteIndex].spriteType = spriteType;
      sprites[spriteIndex].parentType = parentType;
      sprites[spriteIndex].activate();
      sprites[spriteIndex].setPosition(posx, posy);
      // Base settings for every type; the switch below overrides them per type.
      sprites[spriteIndex].setMaxVelocity(190000, 190000);
      sprites[spriteIndex].setMaxDelta(190000, 190000);
      sprites[spriteIndex].setFriction(10, 10);
      sprites[spriteIndex].flags = 0;
      sprites[spriteIndex].targetIndex = targetIndex;
      sprites[spriteIndex].maxEnergy = 3;
      sprites[spriteIndex].reset();

      // Static on Actor, so every spawn sets the one shared viewport again.
      Actor.setViewport(viewport.x, viewport.y, viewport.width,
          viewport.height);
      sprites[spriteIndex].setFrames(imageIndex, images);

      // The path comes from animationPaths by sprite type; several types share one file.
      sprites[spriteIndex].loadAnimation(resourcePath + animationPaths[spriteType]);

      sprites[spriteIndex].playAnimation(0);

      // Per-type overrides. maxEnergy is set here and filled only after levelHPModifier, so energy
      // starts at the adjusted maximum.
      switch (spriteType)
      {
      case 0:
        sprites[spriteIndex].maxEnergy = 25;
        break;

      case 1:
        sprites[spriteIndex].maxEnergy = 1;
        sprites[spriteIndex].mass = 1;
        sprites[spriteIndex].castsShadow = false;
        break;

      case 2:
        sprites[spriteIndex].mass = 15000;
        sprites[spriteIndex].maxEnergy = 1000;
        sprites[spriteIndex].castsShadow = false;
        break;

      case 4:
      case 71:
        sprites[spriteIndex].castsShadow = false;
        break;

      case 32:
        sprites[spriteIndex].maxEnergy = 10000;
        // Power-ups 32 to 37 share one image and differ only in the animation played, 0 to 5.
        sprites[spriteIndex].playAnimation(0);
        sprites[spriteIndex].castsShadow = false;
        break;
      case 33:
        sprites[spriteIndex].maxEnergy = 10000;
        sprites[spriteIndex].playAnimation(1);
        sprites[spriteIndex].castsShadow = false;
        break;
      case 34:
        sprites[spriteIndex].maxEnergy = 10000;
        sprites[spriteIndex].playAnimation(2);
        sprites[spriteIndex].castsShadow = false;
        break;
      case 35:
        sprites[spriteIndex].maxEnergy = 10000;
        sprites[spriteIndex].playAnimation(3);
        sprites[spriteIndex].castsShadow = false;
        break;
      case 36:
        sprites[spriteIndex].maxEnergy = 10000;
        sprites[spriteIndex].playAnimation(4);
        sprites[spriteIndex].castsShadow = false;
        break;

      case 37:
        sprites[spriteIndex].maxEnergy = 10000;
        sprites[spriteIndex].playAnimation(5);
        sprites[spriteIndex].castsShadow = false;
        break;

      case 66:
        sprites[spriteIndex].mass = 50;
        sprites[spriteIndex].maxEnergy = 2;
        sprites[spriteIndex].setScroll(5, 5);
        break;

      case 67:
        sprites[spriteIndex].mass = 25;
        sprites[spriteIndex].maxEnergy = 1;
        break;

      case 68:
        sprites[spriteIndex].maxEnergy = 4;
        break;

      case 69:
        // The long laser reaches from its spawn point to the bottom of the screen.
        sprites[spriteIndex].boundsHeight = getBottomY() - posy;
        // fall through
      case 70:
        sprites[spriteIndex].maxEnergy = 1;
        sprites[spriteIndex].mass = 15000;
        sprites[spriteIndex].castsShadow = false;
        break;

      case 72:
        sprites[spriteIndex].mass = 1000;
        sprites[spriteIndex].maxEnergy = 25;
        break;

      case 73:
        sprites[spriteIndex].mass = 40;
        sprites[spriteIndex].maxEnergy = 8;
        break;

      case 74:
      {
        sprites[spriteIndex].mass = 50;
        sprites[spriteIndex].maxEnergy = 7;
        // The new sprite spawns its own chain of three pods, which takes three more slots from the
        // same pool.
        spawnFromSprite(spriteIndex, posx, posy);
      }
        break;

      case 75:
        sprites[spriteIndex].mass = 10;
        sprites[spriteIndex].maxEnergy = 4;
        sprites[spriteIndex].castsShadow = false;
        break;

      case 76:
        sprites[spriteIndex].mass = 500;
        sprites[spriteIndex].maxEnergy = 7;
        break;

      case 77:
        sprites[spriteIndex].mass = 15000;
        sprites[spriteIndex].maxEnergy = 2;
        break;

      case 78:
        sprites[spriteIndex].mass = 15000;
        sprites[spriteIndex].maxEnergy = 5;
        sprites[spriteIndex].castsShadow = false;
        break;

      case 79:
        sprites[spriteIndex].mass = 15000;
        sprites[spriteIndex].maxEnergy = 8;
        break;

      default:
        break;
      }

      // Level scaling is applied after the per-type value.
      levelHPModifier(sprites[spriteIndex]);
      // Fills energy to the final maximum.
      sprites[spriteIndex].refillEnergy();

      // startX by category: 0 for the player, -10 for sprites that cast a shadow, -20 for enemy and
      // player shots, -30 for the rest.
      if (sprites[spriteIndex].spriteType == 0)
        sprites[spriteIndex].startX = 0;

      else if (sprites[spriteIndex].castsShadow)
        sprites[spriteIndex].startX = -10;

      else if (sprites[spriteIndex].isEnemyShot() || sprites[spriteIndex].isPlayerShot())
        sprites[spriteIndex].startX = -20;

      else if (sprites[spriteIndex].castsShadow != true)
        sprites[spriteIndex].startX = -30;
    }

    return spriteIndex;
  }

  public void levelHPModifier(Creature sprite)
  {
    if (sprite.spriteType != 0)
    {
      if (sprite.isEnemyShot() || sprite.isPlayerShot()) {}
      else
      {
        // Adds 2 energy per level after the first. For example, an asteroid (2) has 6 on level 3.
        // The player, enemy shots and player shots keep their values.
        sprite.maxEnergy += ((Level.getLevelNumber()-1) * 2);
      }
    }

  }

  short spawnChain(short parentIndex, short imageIndex, int count, int posx, int posy)
  {
    // Pods stack upward by image height and share type 75. The first targets the parent; each
    // later pod targets the pod before it.
    int entryHeight = images[ imageIndex][0].getHeight();
    short lastIndex = spawnSprite((short) 75, sprites[parentIndex].spriteType, parentIndex, imageIndex, posx, posy-entryHeight);
    if (lastIndex != -1)
    {
      // The loop stops once a spawn fails. Pods already placed stay, and -1 is returned.
      int i = 1;
      while (i < count && lastIndex != -1)
      {
        lastIndex = spawnSprite((short) 75, sprites[parentIndex].spriteType, lastIndex, imageIndex, posx,posy - (i * entryHeight));
        i++;
      }
    }

    // The slot of the last pod, or -1 if the pool ran out on the way.
    return lastIndex;
  }

  short spawnFromSprite(short parentIndex, int posx,int posy)
  {
    // Three pods of image 18, following the sprite in parentIndex.
    return spawnChain(parentIndex, (short) 18, 3,posx,posy);
  }

  void spawnBurst(short spriteType,
                  short parentType,
                  short imageIndex,
                  int posx,int posy,
                  int i)
  {
    int actorWidth = (images[imageIndex][0].getWidth());
    // Gap between burst sprites: a quarter of the sprite width.
    int pad = actorWidth / 4;
    // How many fit across the screen. A 16-wide sprite with a 4 px gap on a 176-wide screen gives
    // 176/20 = 8, at x = 0, 20, ..., 140.
    int burstSpawn = getWidth() / (( actorWidth)+pad);
    // The low 16 bits of the clock, passed as targetIndex to every sprite of the burst.
    short data = (short) System.currentTimeMillis();
    switch (i)
    {
    case 0:/* Row across the screen width. */
      // Mode 0 ignores posx and starts the row at the left edge of the world.
      for (int j = 0; j < burstSpawn; j++)
      {
        spawnSprite(spriteType, parentType, data, imageIndex, (actorWidth+pad)*j, posy);
      }
      break;
    case 6:
    {
      int clusterSize = random.nextInt(8);
      // Values under 4 are raised to 4, so a burst has at least four pieces.
      if (clusterSize < 4) clusterSize = 4;

      for (int j = 0; j < clusterSize; j++)
      {
        // All pieces start at the same point. Type 67 picks its own random direction and speed on
        // its first update, which spreads them.
        spawnSprite(spriteType, parentType, data,imageIndex,posx,posy);

      }
      break;
    }
    default:
      break;
    }
  }

  private short findFreeSpriteSlot()
  {
    // Returns the lowest inactive slot, so after a full reset the player takes slot 0.
    for (short i = 0; i < sprites.length; i++)
    {
      if (sprites[i].active != true) return i;
    }
    return -1;
  }

  private int findFreeTextSlot()
  {
    // Returns the lowest inactive label, or -1 when all 15 are in use.
    for (int i = 0; i < textPopups.length; i++)
    {
      if (textPopups[i].active != true) return i;
    }
    return -1;
  }

  private void resetLevel()
  {
    resetSprites(true);
  }

  private void resetSprites(boolean clean)
  {
    for (int i = 0; i < sprites.length; i++)
    {
      // false keeps the player's slot, for moving to the next level; true clears it too, for a new
      // game.
      if (i != playerIndex || clean)
      {
        sprites[i].clearEnergy();
        sprites[i].deactivate();
      }
    }

    for (int i = 0; i < textPopups.length; i++)
    {
      // Text labels are always cleared, whichever mode is used.
      textPopups[i].clearEnergy();
      textPopups[i].deactivate();
    }
  }

  private void updateSprites()
  {
    short targetIndex;
    int cosine;

    // Each active sprite runs per-type logic before update, then update and a screen-position
    // refresh, then per-type logic that needs the new position or velocity.
    for (short i = 0; i < sprites.length; i++)
    {
      if (sprites[i].active == true)
      {
        /* Pre update AI. */
        switch (sprites[i].spriteType)
        {
        case 0:
          // Input, firing and autopilot for the player; see updatePlayerControl.
          updatePlayerControl(sprites[i]);
          break;

        case 1:
          // Flag 4 marks the player's forward shots, which speed upward. The rear shot carries
          // flag 8 instead and drifts downward.
          if ((sprites[i].flags & 4) == 4)
          {
            sprites[i].addDelta(0, -4000);
          }
          else
          {
            sprites[i].addDelta(0, 2000);
          }
          break;

        case 2:
          // Explosions lose their energy once their slot is inactive.
          if (!sprites[i].active) sprites[i].clearEnergy();
          break;

        case 3:/*Target Sprite*/
          // Setup while the tick count is 0. canCollide checks its type 3 rules before the
          // invulnerability test, so this sprite still meets enemies.
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].invulnerable = true;
            sprites[i].setStep(random.pi() / 20);
          }

          targetIndex = sprites[i].targetIndex;
          if (targetIndex != -1)
          {
            // Type 3 stays bound to its target, which is the player for the sprite spawned by
            // power-up 34, and disappears when that target is finished or when it has no target.
            if ((sprites[targetIndex].isFinished()))
            {
              sprites[i].deactivate();
            }
            else
            {
              sprites[i].moveTowards(random, sprites[targetIndex], 25, 0x10);
            }
          }
          else
          {
            sprites[i].deactivate();
          }
          break;

        case 4:
          // Homing shots get friction 0x10 at spawn and lose their energy after 125 ticks.
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].setFriction(0x10,0x10);
          }
          else if (sprites[i].getTickCount() > 125)
          {
            sprites[i].clearEnergy();
          }

          targetIndex = sprites[i].targetIndex;

          if (targetIndex != -1)
          {
            // Steers by a fixed 650 on each axis toward the target's position; no diagonal
            // normalising is done.
            if (sprites[targetIndex].posX < sprites[i].posX)
            {
              sprites[i].addDelta(-(650), 0);
            }
            else
            {
              sprites[i].addDelta((650), 0);
            }

            if (sprites[targetIndex].posY < sprites[i].posY)
            {
              sprites[i].addDelta(0, -(650));
            }
            else
            {
              sprites[i].addDelta(0, (650));
            }
          }
          else if ((sprites[i].isFinished()) | (!sprites[i].active))
          {
            sprites[i].clearEnergy();
          }

        break;

        case 64:
        {
          if (sprites[i].getTickCount() == 0)
            sprites[i].setStep(random.pi() / 25);

          // Sways sideways by twice the cosine of its turning angle while sinking 256 per tick.
          cosine = random.cos(sprites[i].getAngle());

          int direction = (cosine * 2);

          sprites[i].addDelta(direction, (256));

          // Fires a type 70 laser of image 11 from its centre every 30 ticks.
          if (sprites[i].getTickCount() % 30 == 0)
          {
            spawnAtCenter((short) 70, i, (short) 11);
          }
        }
            break;

        case 66:
          if (sprites[i].getTickCount() == 0)
          {
            // Large asteroids coast without friction. X and y directions come from two separate
            // random angles, with a random speed below 4500 scaled down by trigScale.
            sprites[i].setFriction(0, 0);
            int angleX = random.nextInt(random.pi());
            int angleY = random.nextInt(random.pi());
            int speed = random.nextInt(4500);
            int deltaY = random.sin(angleY) * speed / random.trigScale();
            int deltaX = random.cos(angleX) * speed / random.trigScale();
            sprites[i].addDelta(deltaX, deltaY);
            // Starts on a random animation, one of as many as image 8 has frames.
            sprites[i].playAnimation(random.nextInt(images[8].length));
          }
          break;

        case 67:
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].setFriction(0, 0);
            // Small asteroids use one angle for both axes, so they move in a straight random
            // direction.
            int angle = random.nextInt(random.pi());
            int speed = random.nextInt(4500);
            int deltaY = random.sin(angle) * speed / random.trigScale();
            int deltaX = random.cos(angle) * speed / random.trigScale();
            sprites[i].addDelta(deltaX, deltaY);
            sprites[i].playAnimation(random.nextInt(images[9].length));
          }
          break;

        case 68:
        {
          if (sprites[i].getTickCount() == 0)
          {
            // Scouts start moving down and bring a chain of three pods of image 12.
            sprites[i].setDirection(4);
            sprites[i].setFriction(8, 8);
            spawnChain(i, (short) 12, 3, sprites[i].posX, sprites[i].posY);
          }

          boolean changeDirection = false;
          // Every 50 ticks the scout turns: down, then left, then right, then down again.
          if (sprites[i].getTickCount() % 50 == 0)
          {
            changeDirection = true;
          }

          switch (sprites[i].direction)
          {
          case 1:
            sprites[i].addDelta(-600, 0);
            if (changeDirection)
            {
              sprites[i].setDirection(2);
            }
            break;
          case 2:
            sprites[i].addDelta(600, 0);
            if (changeDirection)
            {
              sprites[i].setDirection(4);
            }
            break;
          case 4:
            sprites[i].addDelta(0, 600);
            // Fires a round shot every 10 ticks, but only on the downward leg.
            if (sprites[i].getTickCount() % 10 == 0)
            {
              spawnAtCenter((short) 71, i, (short) 12);
            }
            if (changeDirection)
            {
              sprites[i].setDirection(1);
            }
            break;
          default:
            break;
          }
        }
          break;

        case 69:
          targetIndex = sprites[i].targetIndex;
          if (targetIndex == -1)
          {
            sprites[i].deactivate();
          }
          else
          {
            if (targetIndex == -1)
            {
              sprites[i].deactivate();
            }
            else
            {
              if (sprites[targetIndex].isFinished() | !sprites[targetIndex].active)
              {
                sprites[i].deactivate();
              }
              else
              {
                // Centres the beam, as wide as its own frame, on the target's centre, and keeps it
                // attached as the target moves.
                int srcWidth = images[sprites[i].spriteIndex][0].getWidth();
                int baseOffsetX = (sprites[targetIndex].posX + sprites[targetIndex].boundsWidth / 2) - srcWidth / 2;
                int baseOffsetY = sprites[targetIndex].posY + (sprites[targetIndex].boundsHeight / 2);

                // A target climbing faster than 0x200 gets a beam from the top of the screen down
                // to its centre; otherwise the beam runs from its centre to the screen bottom.
                if (sprites[targetIndex].velY < -0x200)
                {
                  sprites[i].setPosition(baseOffsetX, Level.getScrollY());
                  sprites[i].boundsHeight = baseOffsetY - Level.getScrollY();
                }
                else
                {
                  sprites[i].setPosition(baseOffsetX, baseOffsetY);
                  sprites[i].boundsHeight = getBottomY() - baseOffsetY;
                }
              }
            }
          }
          break;

        case 70:
          if (sprites[i].getTickCount() == 0)
          {
            // Friction 0 and a zeroed gridCell.x before updateGrid, so the x value set by
            // spawnWithOffsets is dropped.
            sprites[i].setFriction(0, 0);
            sprites[i].gridCell.x = 0;
            sprites[i].updateGrid();
          }
        break;

        case 71:
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].setFriction(0, 0);
            sprites[i].updateGrid();
          }
          else if (sprites[i].getTickCount() > 125)
          {
            // Round shots lose their energy after 125 ticks.
            sprites[i].clearEnergy();
          }
        break;

        case 72:
          // The big base fires one round of shots every 75 ticks, one shot per entry in the shot
          // tables.
          if (sprites[i].getTickCount() % 75 == 0)
          {
            spawnShots(sprites[i], GameConstants.BIG_BUG_BASE_SHOT_X, GameConstants.BIG_BUG_BASE_SHOT_Y, GameConstants.BIG_BUG_BASE_SHOT_ANGLES);
          }
        break;

        case 73:
        {
          if (sprites[i].getTickCount() == 0)
            sprites[i].setStep(random.pi() / 45);

          if (sprites[i].getTickCount() % 25 * 2 == 0)
          {
            spawnWithOffsets((short) 70, i, (short) 11, GameConstants.BUGSHIP_LASER_X, GameConstants.BUGSHIP_LASER_Y);
          }

          // Sways sideways by the cosine of its angle while sinking 150 per tick.
          cosine = random.cos(sprites[i].getAngle());
          sprites[i].addDelta((cosine), (150));

        }
            break;

        case 74:
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].setStep(random.pi() / 45);
          }
          cosine = random.cos(sprites[i].getAngle());
          // Sways sideways only; the pods following it trail behind.
          sprites[i].addDelta((cosine), 0);
          break;

        case 75:
        {
          if (sprites[i].getTickCount() == 0)
          {
            sprites[i].setFriction(5,5);
            // Each pod picks a random animation so the chain does not look uniform.
            sprites[i].playAnimation(random.nextInt(sprites[i].getAnimationCount()));
          }

          targetIndex = sprites[i].targetIndex; // Parent

          // A pod lives only while its target is unfinished, has a non-zero tick count, and the
          // pod is active; otherwise its energy is cleared.
          if (!sprites[targetIndex].isFinished() && (sprites[targetIndex].tickCount != 0) && sprites[i].active)
          {
            // Closes in only when more than 10 px away, since the squared distance must exceed
            // 100.
            if (distanceSquaredToTarget(sprites[i]) > 100)
            {
              Point v = sprites[i].vectorTo(sprites[targetIndex]);
              // Shifting left by 10 and then dividing by 32 is the same as multiplying by 32: a
              // vector of (5, -3) adds (160, -96).
              sprites[i].addDelta((v.x << 10) / 32,
                  (v.y << 10) / 32);
            }

          }
          else
          {
            sprites[i].clearEnergy();
          }
        }
        break;

        case 76:
          if (sprites[i].getTickCount() % 50 == 0)
          {
            spawnShots(sprites[i], GameConstants.LITTLE_BUG_BASE_SHOT_X, GameConstants.LITTLE_BUG_BASE_SHOT_Y, GameConstants.LITTLE_BUG_BASE_SHOT_ANGLES);
          }
          break;

        case 77:
          targetIndex = sprites[i].targetIndex; // Leader
          if (targetIndex != -1)
          {
            if (!sprites[targetIndex].isFinished() && (sprites[targetIndex].tickCount != 0) && sprites[i].active)
            {
              // Followers keep to their leader through moveTowards with 125. A leaderless follower
              // is left alone.
              sprites[i].moveTowards(random, sprites[targetIndex], 125);
            }
            else
            {
              sprites[i].clearEnergy();
            }
          }
          break;

        case 78:
          // Animation 0 is the head, which moves on its own; 1 and 2 are the middle and tail,
          // which stick to their target's right edge.
          switch (sprites[i].getAnimation())
          {
          case 0:
            if (sprites[i].getTickCount() == 0)
            {
              sprites[i].setStep(random.pi() / 30);
            }

            cosine = random.cos(sprites[i].getAngle());
            sprites[i].addDelta((cosine), 0);
            break;

          case 1:
          case 2:
            targetIndex = sprites[i].targetIndex; // Parent
            if (!sprites[targetIndex].isFinished() && (sprites[targetIndex].tickCount != 0) && sprites[i].active)
            {
              sprites[i].posX = sprites[targetIndex].posX + sprites[targetIndex].boundsWidth;
              sprites[i].posY = sprites[targetIndex].posY;
            }
            else
            {
              sprites[i].clearEnergy();
            }
            break;

          default:
            break;
          }
        break;

        case 79:
        {
          int[] x = { 63 };
          int[] y = { 43 };
          // At tick 20, fires one long laser from offset (63, 43) that stays attached to this
          // sprite.
          if (sprites[i].getTickCount() == 20)
          {
            spawnWithOffsets((short) 69, i, (short) 11, x, y);
          }
        }
          break;

        default:
          break;
        }

        // Moves the sprite; the screen position is then recomputed from the new world position.
        sprites[i].update();
        updateScreenPosition(sprites[i]);

        /* Post update AI. */
        switch (sprites[i].spriteType)
        {
        case 0:
          // Keeps the player inside the level and the viewport, then picks its banking frame.
          clampToLevel(sprites[i]);
          updateSpriteFacing(sprites[i]);
          break;

        case 1:
          // Shots moving up play animation 1, shots moving down play 2.
          if (sprites[i].velY < 0)
          {
            sprites[i].playAnimation(1);
          }
          else
          {
            sprites[i].playAnimation(2);
          }
          break;

        case 68:
            // Six facing frames. Moving down plays 0, 1 or 2 for right, straight or left; moving
            // up plays 3, 4 or 5. Sideways speeds within ±512 count as straight.
            if (sprites[i].velY > 0) {
            if (sprites[i].velX > 512 ) {
            sprites[i].playAnimation(0);
            } else if (sprites[i].velX < -512) {
            sprites[i].playAnimation(2);
            } else {
              sprites[i].playAnimation(1);
            }
            } else if (sprites[i].velY < 0) {
              if (sprites[i].velX > 512 ) {
              sprites[i].playAnimation(3);
              } else if (sprites[i].velX < -512) {
              sprites[i].playAnimation(5);
              } else {
                sprites[i].playAnimation(4);
              }
            }
          break;

        default:
          break;
        }

      }
    }

    // Bounds are updated for every slot before any collision test.
    updateBounds();

    // Pairs are resolved in slot order. By the time sprite i reaches its isFinished check, every
    // pair it belongs to has been tested: lower slots in earlier iterations, higher slots in
    // resolveCollisions just above.
    for (short i = 0; i < sprites.length; i++)
    {
      if (sprites[i].active == true)
      {
        resolveCollisions(sprites[i], i);
        if (sprites[i].isFinished())
        {
          /* Explode. */
          if (sprites[i].isEnemy())
          {
            // Only enemies explode and score. The explosion is centred on the sprite using
            // the frame size of image 5.
            spawnSprite((short) 2, sprites[i].spriteType, (short) 5, (sprites[i].getCenter().x) - images[5][0].getWidth() / 2, (sprites[i].getCenter().y) - images[5][0].getHeight() / 2);

            // A large asteroid breaks into a cluster of small ones at its centre.
            if (sprites[i].spriteType == 66)
            {
              spawnBurst((short) 67, (short) -1, (short) 9, sprites[i].getCenter().x, sprites[i].getCenter().y, 6);
            }
          else
          {
            // A destroyed pipe piece clears the energy of the piece it follows. Pieces follow the
            // one to their left, so the chain ends toward the head.
            if (sprites[i].spriteType == 78)
            {
              targetIndex = sprites[i].targetIndex;
              if (targetIndex != -1)
              {
                sprites[targetIndex].clearEnergy();
              }
            }
          }
            // Score is the enemy's level-adjusted maximum energy times ten per level. A scout, 4
            // energy, on level 2 has 6 and gives 6·20 = 120.
            score += (sprites[i].maxEnergy * (Level.getLevelNumber() * 10));
          }
        } else if (isOutOfBounds(sprites[i])) {
        // Sprites that are still alive but have drifted far enough are dropped.
        sprites[i].deactivate();
        }
    }
  }

  // Text labels move after the sprites, so they use this frame's scroll.
  updateTextPopups();
}

private boolean isOutOfBounds(Actor testActor)
{
  // Type 3 is bound to its target and is never dropped here.
  if(testActor.spriteType == 3) return false;

  // Player shots are dropped as soon as they are not visible.
  if ((testActor.spriteType == 1) && !testActor.isVisible()) {
    return true;
  } else if (testActor.tickCount > 50)
  {
    // Other sprites get 50 ticks' grace, then go when more than 100 px beyond either side of the
    // level, in world x, or more than 10 px beyond the top or bottom of the screen, in screen y.
    // With a 208-high screen, screenY 219 is out because 209 > 208.
    if ((testActor.posX + testActor.boundsWidth + 100 < 0) || (
           testActor.posX - 100 > levels[Level.currentLevel].getLevelWidth()))
    {
        return true;
    }
    else if ((testActor.screenY + testActor.boundsHeight + 10 < 0) || (testActor.screenY -
     10 > getHeight()))
    {
        return true;
    }
  }
  return false;
}

private void spawnWithOffsets(short type, short attachIndex, short imageIndex, int[] x, int[] y)
{
// One sprite per offset pair, positioned from the attached sprite's top-left corner, with the
// attached sprite as both target and parent type.
for (int i = 0; i < x.length; i++)
{
    short newIndex = spawnSprite(type, sprites[attachIndex].spriteType, attachIndex, imageIndex, sprites[attachIndex].posX + x[i], sprites[attachIndex].posY + y[i]);
    if (newIndex != -1)
    {
        switch (type)
        {
        case 70:
            // A laser takes the attached sprite's horizontal speed and a fixed 10240 vertical
            // value, and is twice its image height tall.
            sprites[newIndex].setGridCell(sprites[attachIndex].velX, 10240);
            sprites[newIndex].boundsHeight = (images[imageIndex][0].getHeight() * 2);
        break;

        case 71:
        {
          // Aims along double the attached sprite's velocity, with each axis pushed to at least
          // 1024 in size. A velX of -300 gives -600, raised to -1024; a velY of 0 becomes +1024.
          int dirX = (sprites[attachIndex].velX * 2);
          int dirY = (sprites[attachIndex].velY * 2);
          if (dirX < 0 ) {
            if (dirX > (-(1<<10))) { dirX = -(1<<10); }
          } else {
            if (dirX < (1<<10)) { dirX = (1<<10); }
          }

          if (dirY < 0 ) {
            if (dirY > (-(1<<10))) { dirY = -(1<<10); }
          } else {
            if (dirY < (1<<10)) { dirY = (1<<10); }
          }

          sprites[newIndex].setGridCell(dirX, dirY);
        }
        break;

        default:
        break;
        }
    }
  }
}

private void spawnAtCenter(short spawnType, short attachIndex, short imageIndex)
{
  int[] x = new int[1];
  int[] y = new int[1];
  // Centres the new image horizontally on the attached sprite and starts it at the sprite's
  // vertical middle.
  x[0] = (sprites[attachIndex].boundsWidth / 2) - images[imageIndex][0].getWidth() / 2;
  y[0] = (sprites[attachIndex].boundsHeight / 2);
  spawnWithOffsets(spawnType, attachIndex, imageIndex, x, y);
}

private void spawnShots(Actor attachActor, int[] x, int[] y, int[] trig)
{
  for (int i = 0; i < x.length; i++)
  {
    // All shots use image 26 and are centred on each offset point.
    int imageIndex = 26;
    int newIndex = spawnSprite((short) 71, attachActor.spriteType, (short) imageIndex,
                               attachActor.posX + x[i] - (images[imageIndex][0].getWidth() / 2),
                               attachActor.posY + y[i] - images[imageIndex][0].getHeight() / 2);
    if (newIndex != -1)
    {
      // Speed 7000 along angle trig[i], brought back to normal units by trigScale. The sine is
      // negated because screen y grows downward, so positive angles aim up.
      sprites[newIndex].setGridCell(((random.cos(trig[i]) * 7000) /
                                     random.trigScale()),
                                    -((random.sin(trig[i]) * 7000)) /
                                      random.trigScale());
    }
  }
}

private int distanceSquaredToTarget (Actor targetSprite)
{
  // Squared distance between top-left corners; no square root is taken.
  int dx = sprites[targetSprite.targetIndex].posX -
           targetSprite.posX;
  int dy = sprites[targetSprite.targetIndex].posY -
           targetSprite.posY;
  return dx*dx+dy*dy;
}

private int distanceSquaredToPlayer (Actor targetSprite)
{
  // Same measure, to the player's slot.
  int dx = sprites[playerIndex].posX -
           targetSprite.posX;
  int dy = sprites[playerIndex].posY -
           targetSprite.posY;
  return dx*dx+dy*dy;
}

private void updateBounds()
{
  // Runs over every slot, active or not.
  for (int i = 0; i < sprites.length; i++)
  {
    sprites[i].updateBounds();
  }
}

private boolean resolveCollisions(Creature attackSprite, int firstSpriteIndex)
{
  boolean collisionFound = false;
  // Explosions never collide.
  if (attackSprite.spriteType == 2) return collisionFound;

  // Only higher slots are tested, so each pair is checked once. The player usually sits in slot 0,
  // so it takes the attacker role in its pairs.
  for (int i = firstSpriteIndex + 1; i < sprites.length; i++)
  {
    if (canCollide(attackSprite, sprites[i]))
    {
      if (attackSprite.intersectsBody(sprites[i]))
      {
        collisionFound = true;

        switch (attackSprite.spriteType)
        {
        case 0:
          if (sprites[i].isEnemy())
          {
            // Ramming costs one energy on each side; Actor.collide then resolves the bump between
            // the two.
            attackSprite.takeDamage(1);
            sprites[i].takeDamage(1);
            Actor.collide(attackSprite, sprites[i]);

            if (attackSprite.isFinished())
            {
              // A finished player loses a life. An explosion and a text label mark the spot.
              playerStats.loseLife();

              spawnSprite((short) 2, attackSprite.spriteType, (short) 5,(attackSprite.getCenter().x) - images[5][0].getWidth() / 2, (attackSprite.getCenter().y) - images[5][0].getHeight() / 2);

              spawnText(graphics,strings[24],  COLOR_TEXT,attackSprite.getCenter().x,attackSprite.getCenter().y);

              // Lives below zero end the game; at zero the player still respawns.
              if (playerStats.getLives() < 0)
              {
                // Presses finished in play, such as the pause key's, must not reach the title.
                input.clearMarked();
                setState(5);
              }
              else
              {
                playerStats.resetCounters();
                sprites[playerIndex].refillEnergy();
                sprites[playerIndex].setPosition(levels[Level.currentLevel].getLevelWidth() / 2, Level.getScrollY() + getHeight() / 2);
                // A tick count of 0 restarts the 50-tick invulnerability in updatePlayerControl.
                sprites[playerIndex].tickCount = 0;
              }
            }
          }
          else if (sprites[i].isPowerUp())
          {
            switch (sprites[i].spriteType)
            {
            case 32:
              spawnText(graphics,strings[9],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
              // Counter 1 drives weapon upgrades in updatePlayerControl: above 0 adds a rear shot,
              // above 1 adds the side shots.
              playerStats.incCounters(1);
              sprites[i].deactivate();
              break;
            case 33:
              spawnText(graphics,strings[10],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
              // Counter 2 above 0 enables homing shots.
              playerStats.incCounters(2);
              sprites[i].deactivate();
              break;
              case 34:
                spawnText(graphics,strings[11],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
                // Spawns a type 3 sprite of image 25 that follows the player.
                spawnSprite((short) 3, (short) 0, playerIndex, (short) 25, sprites[playerIndex].posX, sprites[playerIndex].posY);
                sprites[i].deactivate();
                break;
            case 35:
              spawnText(graphics,strings[14],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
              playerStats.addProgress(1,10);
              sprites[i].deactivate();
              break;
        case 36:
          spawnText(graphics,strings[15],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
          playerStats.addProgress(2,10);
          sprites[i].deactivate();
          break;
              case 37:
                spawnText(graphics,strings[28],  COLOR_TEXT,sprites[i].posX,sprites[i].posY);
                // Heals 15% of maximum energy, rounded down: with 25 maximum, 25·15/100 = 3.
                sprites[playerIndex].addEnergy(sprites[playerIndex].maxEnergy*15/100);
                playerStats.addProgress(2,10);
                sprites[i].deactivate();
                break;
            default:
              break;
            }
          }

        break;

      case 1:
      case 4:
        // Shots damage enemies only; hitting anything else does nothing here.
        if (sprites[i].isEnemy())
        {
          sprites[i].takeDamage(1);
          attackSprite.takeDamage(1);
        }
        else
        {
          // Player shots report a hit only against enemies.
          collisionFound = false;
        }
        break;

      default:
        // Every other allowed pair, such as two asteroids or an enemy in a lower slot than a shot,
        // costs one energy each.
        sprites[i].takeDamage(1);
        attackSprite.takeDamage(1);
        break;
        }
      }
    }

  }

  return collisionFound;
}

private static boolean canCollide(Creature attackActor, Creature bodyActor)
{
  // Both sprites must have energy and be active. Player shots never meet enemy shots, and explosions
  // meet nothing. Asteroids meet each other (66 with 66 or 67, not 67 with 67). Type 3 meets enemies
  // even while invulnerable. All other pairs need both sprites vulnerable.
  if ( (attackActor.energy > 0) && (bodyActor.energy > 0) && (attackActor.active == true) && (bodyActor.active == true))
  {

    if((attackActor.isPlayerShot() & (bodyActor.isEnemyShot())) || (bodyActor.isPlayerShot() & attackActor.isEnemyShot())) return false;

      if ((attackActor.spriteType == 2) || (bodyActor.spriteType == 2)) return false;

        if ((attackActor.spriteType == 66) && (bodyActor.spriteType == 66)) return true;

          if ((attackActor.spriteType == 66) && (bodyActor.spriteType == 67)) return true;

            if ((attackActor.spriteType == 67) && (bodyActor.spriteType == 66)) return true;

              if ((attackActor.spriteType == 3) && bodyActor.isEnemy()) return true;

                if ((attackActor.isEnemy()) && (bodyActor.spriteType == 3)) return true;

                  // The remaining rules apply only when neither sprite is invulnerable, so the
                  // player's blinking start and the end-of-level state stop these hits.
                  if ((!attackActor.invulnerable) && (!bodyActor.invulnerable))
                  {
                      if ((attackActor.isPlayerShot()) && bodyActor.isEnemy()) return true;
                            /*Shot to bullet. */
                     else if ((attackActor.isEnemy()) && bodyActor.isPlayerShot()) return true;
                      else if (((attackActor.spriteType == 0) && (bodyActor.isEnemy () || bodyActor.isEnemyShot () || bodyActor.isPowerUp ()))) return true;
                      else if ((((attackActor.isEnemy ()) || (attackActor.isEnemyShot ()) || (attackActor.isPowerUp ()))) && (bodyActor.spriteType == 0)) return true;
                  }
        }

      return false;
          }

          short findNearestTarget(int sourceIndex)
          {
            short targetIndex = -1;
            // The search starts at a squared distance of 32000, so only enemies closer
            // than that qualify. With none in range, -1 comes back.
            int nearestDistance = 32000;

            for (short i = 0; i < sprites.length; i++)
            {
              if ((sprites[i].isEnemy() == true) && (sprites[i].active == true) && (i != sourceIndex))
              {
                int lastDistance = sprites[sourceIndex].distanceSquared(sprites[i]);
                // A strict less-than, so on equal distances the lowest slot wins. A squared limit
                // of 32000 allows about 178 px.
                if (lastDistance < nearestDistance)
                {
                  targetIndex = i;
                  nearestDistance = lastDistance;
                }
              }
            }
            return targetIndex;
          }

          /* Draw all sprites */

          private void drawSprites(Graphics graphicsBuffer)
          {

              /* Draw shadows */
              if (levels[Level.currentLevel].hasNoStars())
              {
                // Shadows are drawn first, from the last slot to the first, only on levels where
                // hasNoStars is true.
                for (int i = sprites.length - 1 ; i >= 0 ; i--)
                {
                    if (sprites[i].castsShadow == true)
                    {
                        if (sprites[i].active == true)
                        {
                          // Invulnerable sprites and their shadows appear on two frames out of
                          // every four, which makes them blink.
                          if ((!sprites[i].invulnerable) || (frameCounter % 4 >= 2) && (sprites[i].invulnerable))
                          {
                            switch (sprites[i].spriteType)
                            {
                            case 0:
                                // The shadow sits 20 px right and 20 px down.
                                graphicsBuffer.drawImage(images[1][3], sprites[i].screenX + 20, sprites[i].screenY + 20,Graphics.TOP | Graphics.LEFT);
                                break;

                            default:
                                // Other shadows use image 19, offset 20 px right and 20 px down.
                                sprites[i].drawAt(graphicsBuffer, images, 19, 20,20);
                                break;

                            }
                          }
                        }
                    }
                  }
              }

              /* Draw sprites */

        IndexEntry.update(sprites);

        // Drawing order comes from IndexEntry.update, not from slot order, and only sprites
        // flagged changed are drawn.
        for (int i = 0; i < IndexEntry.entries.length; i++){
           short spriteIndex = IndexEntry.entries[i].index;
            if ((sprites[spriteIndex].changed == true))

            {
                if ((sprites[spriteIndex].invulnerable && (frameCounter % 4 >= 2)) || (!sprites[spriteIndex].invulnerable))
                {
                  sprites[spriteIndex].draw(graphicsBuffer, images);
                }
            }
          }


       // Text goes on top of all sprites.
       for (int i = textPopups.length - 1 ; i >= 0 ; i--)
      { if (textPopups[i].active == true)
        {textPopups[i].paintText(graphicsBuffer); }
      }

  }


  void updateTextPopups()
  {
     for (int i = 0; i < textPopups.length; i++)
     {
      if (textPopups[i].active== true)
      {
         // Moves by the same Level.getSpeed() step the player gets in updatePlayerControl.
         textPopups[i].posY += Level.getSpeed();
         textPopups[i].update();
         updateScreenPosition(textPopups[i]);

         /* Keep text visible if possible. */
         if ((textPopups[i].screenX < 0))
         {
            // Only the screen position is clamped, so text near a level edge stays on screen while
            // its world position is left as it is.
            textPopups[i].screenX = 0;
         }
         else
         {
           if ((textPopups[i].screenX + textPopups[i].boundsWidth) >getWidth())
           {
              textPopups[i].screenX = getWidth()-textPopups[i].boundsWidth;
           }
         }

         /* Deactivate if out of bounds. */
         if ((isOutOfBounds(textPopups[i]) == true))
         {
            textPopups[i].deactivate();
         }
         else
         {
           // After 50 ticks, friction is removed and -1 is added every tick, so the upward drift
           // speeds up over time.
           if (textPopups[i].tickCount > 50)
           {
             /* Let old text drift upwards. */
              textPopups[i].setFriction(0,0);
              textPopups[i].addDelta(0,-1);
           }

         }

         }
      }
  }

  int spawnText(Graphics paintBuffer, String text, int color, int x, int y)
  {
    // Returns the label slot, or -1 when all 15 are in use. Callers check for -1 before changing
    // the label.
    int textIndex = findFreeTextSlot();
    if (textIndex != -1)
    {
      // A new label per spawn. The text is measured with the given buffer before it is placed,
      // which lets callers use boundsWidth to centre it.
      textPopups[textIndex] = new ColorFadeLabel();
      textPopups[textIndex].drawTextAt(text, color, Graphics.TOP | Graphics.HCENTER, paintBuffer);
      textPopups[textIndex].activate();
      textPopups[textIndex].setPosition(x, y);
    }
    else
    {
      textIndex = -1;
    }
    return textIndex;
  }

  private void updatePlayerControl(Creature targetActor)
  {
    /* Invulnerable for the first 50 frames. */

    if (targetActor.getTickCount() < 50)
    {
      // The tick count resets on spawn and respawn, giving 50 ticks of invulnerability each time.
      targetActor.invulnerable = true;
    }
    else
    {
      targetActor.invulnerable = false;
    }

    // Moves with the level scroll, so the ship holds its place on screen without input.
    targetActor.posY += Level.getSpeed();

    /* Steer to the middle while the player has no control. */
    if (playerStats.isRunning() != true)
    {
      // Autopilot while the level runs out: the ship steers toward the level centre and stops
      // within 10 px of it. The input code below is skipped.
      int halfLevel = (levels[Level.currentLevel].getLevelWidth() / 2);
      Point playerPos = targetActor.getCenter();

      if (playerPos.x > halfLevel + 10)
      {
        targetActor.addDelta(-playerStats.getCurrentSpeed(), 0);
      }
      else if (playerPos.x < halfLevel - 10)
      {
        targetActor.addDelta(playerStats.getCurrentSpeed(), 0);
      }

      return;
    }

    // Left wins over right and up wins over down when both are held; diagonals come from one key
    // on each axis.
    if(input.isActive(this.ACTION_LEFT))
    {
      targetActor.addDelta(-playerStats.getCurrentSpeed(), 0);
    }
    else if(input.isActive(this.ACTION_RIGHT))
    {
      targetActor.addDelta(playerStats.getCurrentSpeed(), 0);
    }

    if(input.isActive(this.ACTION_UP))
    {
      targetActor.addDelta(0, -playerStats.getCurrentSpeed());
    }
    else if(input.isActive(this.ACTION_DOWN))
    {
      targetActor.addDelta(0, playerStats.getCurrentSpeed());
    }

    if(input.isMarked(ACTION_FIRE) || input.isMarked(ACTION_SELECT))
    {
      // Both fire keys are cleared, so one release fires at most once.
      input.clear(ACTION_FIRE);
      input.clear(ACTION_SELECT);

      /* 1stTimer - Bullets. */

      if (playerStats.isFirstTimerExpired())
      {
        // The shot is centred on the ship, using the width of image 2, and starts at the ship's
        // top edge.
        int xPos = targetActor.posX + (targetActor.boundsWidth / 2) -
            (images[2][0].getWidth() / 2);
        int yPos = targetActor.posY;

        int newIndex = spawnSprite((short) 1, (short) 0, (short) 2, xPos,
            yPos);
        if (newIndex != -1)
        {
          sprites[newIndex].setFlag(4);
          // Main shots inherit the ship's sideways speed.
          sprites[newIndex].velX += sprites[playerIndex].velX;
        }

        if (playerStats.getCounterA() > 1)
        {
          int newIndex2 = spawnSprite((short) 1, (short) 0, (short) 2,
              xPos, yPos);
          if (newIndex2 != -1)
          {
            sprites[newIndex2].setFriction(0x0,0x0);
            sprites[newIndex2].setFlag(4);
            // Side shots have no friction, so their 15000 push sends them sideways at a steady
            // speed while flag 4 drives them upward.
            sprites[newIndex2].addDelta(15000, 0);
          }
          newIndex2 = spawnSprite((short) 1, (short) 0, (short) 2, xPos,
              yPos);
          if (newIndex2 != -1)
          {

            sprites[newIndex2].setFriction(0x0,0x0);
            sprites[newIndex2].setFlag(4);
            sprites[newIndex2].addDelta(-15000, 0);
          }
        }

        if (playerStats.getCounterA() > 0)// rear shot
        {
          // The rear shot starts at the ship's bottom edge, and flag 8 makes it drift downward.
          int newIndex3 = spawnSprite((short) 1, (short) 0, (short) 2, xPos, yPos + targetActor.boundsHeight);
          if (newIndex3 != -1)
          {
            sprites[newIndex3].setFlag(8);
          }

        }

        // Restarts the shot timer only when this volley fired.
        playerStats.startTimers(1);
      }

      if ((playerStats.isSecondTimerExpired()) && (playerStats.getCounterB() > 0))
      {
        // A homing shot needs an enemy within range; the timer restarts even when none is found.
        short foundTarget = findNearestTarget(playerIndex);
        if (foundTarget != -1)
        {
          int newIndex3 = spawnSprite((short) 4, (short) 0, (short) 13, targetActor.posX + (targetActor.boundsWidth / 2) - (images[12][0].getWidth() / 2), targetActor.posY);
          if (newIndex3 != -1)
          {
            sprites[newIndex3].setGroup(foundTarget);
          }
        }
        playerStats.startTimers(2);
      }
    }
  }

  private void clampToLevel(Creature player)
  {
    int levelWidth = levels[Level.currentLevel].getLevelWidth();

    // Holds the ship inside the level width; resetX is called on either edge.
    if (player.posX < 0)
    {
      player.posX = 0;
      player.resetX();
    }
    else if ((player.posX + player.width) > levelWidth)
    {
      player.posX = levelWidth - player.width;
      player.resetX();
    }

    // The top edge stops at the scroll line. The bottom stops 18 px above the viewport bottom,
    // leaving room for the HUD bar.
    if (player.screenY < viewport.y)
    {

      player.posY = Level.getScrollY();

    } else if (player.screenY + player.height > getViewportBottom()-18)
    {
      // With scroll at 1000, a 208-high viewport and a 24-high ship, posY is held at 1000 + 208 -
      // 24 - 18 = 1166.
      player.posY = (Level.getScrollY()+viewport.height) - player.height-18;

    }

    // posY may have changed, so the screen position is worked out again.
    updateScreenPosition(player);
  }

  private void updateSpriteFacing(Creature attackSprite)
  {
    // Bank frames: 2 when moving right faster than 1024, 1 when moving left faster, otherwise 0.
    if (attackSprite.velX > (1 << 10))
    {
      attackSprite.playAnimation(2);
    }
    else if (attackSprite.velX < -(1 << 10))
    {
      attackSprite.playAnimation(1);
    }
    else
    {
      attackSprite.playAnimation(0);
    }
  }

  private void drawHud(Graphics paintBuffer)
  {
    textRenderer.useFont(paintBuffer, 1);

    // Draw energy bar.
    int barWidth = 50;
    int barHeight = 5;
    int xPos = viewport.x + 4;
    int yPos = getViewportBottom() - barHeight - 4;
    // Energy as a percentage; at 15 or below, the bar shows only on counts 13 to 24 of every 25
    // frames.
    int barProgress = sprites[playerIndex].getEnergyPercent();

    /* Blink the bar when energy is low. */
    if ((frameCounter % 25 > 12 && barProgress <= 15) || barProgress > 15)
    {
      // The shield icon sits 4 px above the bottom-left corner, and the bar starts at its right
      // edge.
      textRenderer.drawImage(paintBuffer, images[31][0], xPos, getHeight()-4, Graphics.BOTTOM | Graphics.LEFT);

      CheekyLoader.drawLoadingBar(paintBuffer, xPos + images[31][0].getWidth(), yPos-4, barWidth, barHeight, COLOR_LAVENDER, barProgress);
    }

    textRenderer.useColor(paintBuffer, 0);
    // Score at the top left, lives at the top right, both 4 px in from the viewport edges.
    textRenderer.drawString(paintBuffer, strings[7]+" "+score,
        viewport.x + 4, viewport.y+4, Graphics.TOP | Graphics.LEFT);

    textRenderer.drawString(paintBuffer, strings[12] + " " + (playerStats.getLives()),
        getViewportRight()-4,viewport.y+4,Graphics.TOP | Graphics.RIGHT);

  }

  private void setState(int i)
  {
    // Every change restarts the fader and records previousState, even when the new state equals
    // the old one.
    fader.start();
    previousState = state;
    state = i;
    // Title, game over and help time themselves from frameCounter, so it starts again from 0 for
    // them.
    if ((state == 5) || (state == 1) || (state == 8)){
      frameCounter = 0;
    }
  }

    int getState(){
    return state;
  }

  public void pauseGame()
  {
    // Only play can pause.
    if ((getState() == 3))
    {
      input.clearMarked();
      // A pause key still held must not read as the resume press.
      input.clear(ACTION_PAUSE);
      setState(6);
    }
  }

  public void unpauseGame()
  {
    // Only the pause screen can resume.
    if ((getState() == 6))
    {
      input.clear(ACTION_PAUSE);
      setState(3);
    }
  }

  public boolean isPaused ()
  {
    if (getState() == 6) return true;
    else return false;
  }

  private void drawNothing(Graphics paintBuffer)
  {
  }

  private int countActiveSprites()
  {
    int spritesCount = 0;
    for (int i = 0; i < sprites.length; i++)
    {
      if (sprites[i].active == true) spritesCount++;
    }
    return spritesCount;
  }

  public void drawVersion(Graphics graphicsBuffer)
  {
    // Shown only on the title and credits screens, at the bottom-right corner.
    if ((getState() == 1) || (getState() == 2))
    {
      textRenderer.useColor(graphicsBuffer, 0);
      textRenderer.useFont(graphicsBuffer, 1);
      textRenderer.drawString(graphicsBuffer, strings[0] + " v" + VERSION, getWidth(), getHeight(),Graphics.BASELINE | Graphics.RIGHT);
    }
  }

  public void drawMainMenu(Graphics paintBuffer)
  {
    clearBackBuffer(paintBuffer);

    int stringY, anchor, i;
    // String numbers of the entries; the switch below acts on these numbers, not on positions.
    int[] menuItems = { 17, 18, 19, 20 };

    stringY = 0;

    textRenderer.useColor(paintBuffer, 0);
    textRenderer.useFont(paintBuffer, 0);
    stringY += textRenderer.getFontHeight(paintBuffer);
    paintBuffer.drawString(strings[21], getWidth() / 2, stringY, Graphics.TOP | Graphics.HCENTER);
    stringY += (2) * textRenderer.getFontHeight(paintBuffer);

    // Input is read after the heading and before the entries are drawn, so the marker already
    // shows this frame's move.
    if (input.isMarked(ACTION_DOWN))
    {
      menuIndex++;
      input.clearMarked();
    }
    else if (input.isMarked(ACTION_UP))
    {
      menuIndex--;
      input.clearMarked();
    }

    // Wraps at both ends: moving down from the last entry (3) goes to 0, and moving up from 0 goes
    // to 3.
    if (menuIndex > menuItems.length-1) {
      menuIndex = 0;
    } else if (menuIndex < 0) {
      menuIndex = menuItems.length-1;
    }

    for (i = 0; i < menuItems.length; i++)
    {
      anchor = Graphics.TOP | Graphics.HCENTER;

      if (i == menuIndex)
      {// Draw selection marker.
        // A filled circle at x = 20 marks the selected line.
        paintBuffer.fillArc(20, stringY, 15, 15, 0, 360);
      }

      paintBuffer.drawString(strings[menuItems[i]], getWidth() / 2, stringY,anchor);
      stringY += textRenderer.getFontHeight(paintBuffer) +
          (textRenderer.getFontHeight(paintBuffer) / 2);
    }

    // The pause key also confirms here, as on the title screen.
    if (input.isMarked(ACTION_FIRE) || input.isMarked(ACTION_SELECT) || input.isMarked(ACTION_PAUSE))
    {
      input.clearMarked();
      switch (menuItems[menuIndex])
      {
      case 17: /* 17 Play. */
        startLevel(true); break;
      case 18: /* 18 Help. */
        setState(8); break;
      case 19: /* 19 Credits. */
        setState(2);
        break;
      case 20: /* 20 Exit. */
        // destroyApp first, so the MIDlet can release its resources, then notifyDestroyed to tell
        // the platform it has ended.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
        break;
      default: break;
      }
    }
  }

  public void drawPauseMenu(Graphics paintBuffer)
  {
    clearBackBuffer(paintBuffer);

    int stringY, anchor, i;
    // Two entries: string 27 resumes and string 20 quits to the title.
    int[] menuItems = { 27, 20 };

    stringY = 0;

    textRenderer.useColor(paintBuffer, 0);
    textRenderer.useFont(paintBuffer, 0);
    stringY += textRenderer.getFontHeight(paintBuffer);
    // Same layout and wrapping as the main menu, with string 1 as the heading.
    paintBuffer.drawString(strings[1], getWidth() / 2, stringY, Graphics.TOP | Graphics.HCENTER);
    stringY += (2) * textRenderer.getFontHeight(paintBuffer);

    if (input.isMarked(ACTION_DOWN))
    {
      pauseMenuIndex++;
      input.clearMarked();
    }
    else if (input.isMarked(ACTION_UP))
    {
      pauseMenuIndex--;
      input.clearMarked();
    }

    if (pauseMenuIndex > menuItems.length-1) {
      pauseMenuIndex = 0;
    } else if (pauseMenuIndex < 0) {
      pauseMenuIndex = menuItems.length-1;
    }

    for (i = 0; i < menuItems.length; i++)
    {
      anchor = Graphics.TOP | Graphics.HCENTER;

      if (i == pauseMenuIndex)
      {// Draw selection marker.
        paintBuffer.fillArc(20, stringY, 15, 15, 0, 360);
      }

      paintBuffer.drawString(strings[menuItems[i]], getWidth() / 2, stringY,anchor);
      stringY += textRenderer.getFontHeight(paintBuffer) +
          (textRenderer.getFontHeight(paintBuffer) / 2);
    }

    // Only fire and select confirm here; the pause key is handled by mainProc and resumes.
    if (input.isMarked(ACTION_FIRE) || input.isMarked(ACTION_SELECT))
    {
      input.clearMarked();
      switch (menuItems[pauseMenuIndex])
      {
      case 20: /* Quit to title. */
        // Going to the title leaves the sprites as they are; the next Play runs startLevel(true),
        // which clears them.
        setState(1); break;
      case 27: /* Resume. */
        setState(3); break;
      default: break;
      }
    }
  }

  static public int getViewportRight(){
    return viewport.x + viewport.width;
  }

  static public int getViewportBottom(){
    return viewport.y + viewport.height;
  }

  static public int getViewportCenterX(){
    return viewport.x + (viewport.width/2);
  }

  static public int getViewportCenterY(){
    return viewport.y + (viewport.height/2);
  }

  static public int getViewportWidth(){
      return viewport.width;
    }

// /////////////////////////////////////////////////////////////////////////////
// Input.
// /////////////////////////////////////////////////////////////////
//

  public void keyPressed(int i)
  {
    int mappedKey;
    // getGameAction turns the device key code into a Canvas game action, so actions, not raw keys,
    // are stored. A press marks the action active, which isActive checks read.
    mappedKey = canvas.getGameAction(i);
    // push key
    input.set(mappedKey, StateTable.STATE_ACTIVE);
  }

  public void keyReleased(int i)
  {
    int mappedKey;
    // A release stores STATE_MARKED for the action, so isMarked checks answer to completed presses
    // and clearMarked consumes them.
    mappedKey = canvas.getGameAction(i);
    // release key
    input.set(mappedKey, StateTable.STATE_MARKED);
  }
}
