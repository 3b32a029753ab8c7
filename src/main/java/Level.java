/*
 * Loads a level from text rows and hands them out in groups, while static fields track the level
 * number, vertical scroll and horizontal camera. load parses rows into LevelRow objects in file
 * order. nextRowGroup is called repeatedly and returns the rows whose group matches an internal
 * counter, moving a shared cursor forward. updateScroll eases speed toward the target set by
 * setTargetSpeed and moves the camera toward the player. Scroll, camera, cursor and counters are
 * static, so advance, restart and resetState affect every Level at once.
 */
import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.Tokenizer;

import java.util.Vector;

public class Level implements GameConstants
{
  public static byte currentLevel;
  public static byte cycleIndex;

  private Vector rows;

  private static int rowCursor;
  private static int groupCounter;

  public static long levelEndTime;
  private static final char SEPARATOR = '|';

  private int levelWidth;

  public boolean hasStars;

  public int background;

  private static int scrollY;

  private static int cameraX;
  private static int targetSpeed;
  private static int speed;
  
  private final static byte TYPE_A = 0;
  private final static byte TYPE_B = 1;
  

  
  public Level(int worldWidth)
  {
    rows = new Vector();

    currentLevel = 0;
    cycleIndex = 0;
    groupCounter = 0;

    levelEndTime = 0;

    hasStars = false;

    levelWidth = worldWidth;
    resetState();
  }

  /**
   * currentLevel runs 0, 1, 2 and wraps into cycleIndex. Every call also resets scroll, camera and
   * the row cursor.
   */
  public static void advance()
  {
    currentLevel++;
    if (currentLevel == 3)
    {
      currentLevel = 0;
      cycleIndex++;
    }

    // reset on new frame
    resetState();
  }

  /**
   * One-based: cycleIndex 2 with currentLevel 1 gives 2*3 + 1 + 1 = 8.
   */
  public static int getLevelNumber()
  {
    return (cycleIndex * 3) + currentLevel + 1;
  }

  public static void resetState()
  {
    rowCursor = 0;
    groupCounter = 0;
    scrollY = 0;
    cameraX = 0;
    // Speed starts at -1 with a matching target, so it stays at -1 until setTargetSpeed changes
    // the target.
    speed = -1;
    targetSpeed = speed;
  }

  public static void restart()
  {
    cycleIndex = 0;
    currentLevel = 0;
    resetState();
  }

  public boolean hasNoStars()
  {
    return !hasStars;
  }

  public int getLevelWidth()
  {
    return levelWidth;
  }

  public static void setTargetSpeed(int newSpeed)
  {
    targetSpeed = newSpeed;
  }

  public static int getScrollY()
  {
    return scrollY;
  }

  public static int getCameraX()
  {
    return cameraX;
  }

  public static int getSpeed()
  {
    return speed;
  }

  void updateScroll(long gameTime, Actor player)
  {
    // Speed moves at most one unit toward targetSpeed, and only on calls where gameTime is a
    // multiple of 4. Example: going from -1 to a target of 2 takes three such calls.
    if ((gameTime % 4) == 0)
    {
      // delayed mode change
      if (speed < targetSpeed)
        speed++;
      else if (speed > targetSpeed)
        speed--;
    }
    scrollY += speed;

    int width = JamCanvas.getViewportWidth();

    // Closes one eighth of the gap between the viewport centre and the player sprite's centre,
    // then clamps cameraX to 0..levelWidth - width. Example: a gap of 40 gives dx 5, so cameraX
    // drops by 5.
    int dx = (JamCanvas.getViewportCenterX() - (player.screenX + (JamCanvas.images[player.spriteIndex][0]
        .getWidth() / 2))) / 8;
    cameraX -= dx;
    // keep camera on map
    if (cameraX < 0)
      cameraX = 0;
    else if (cameraX > levelWidth - width)
      cameraX = levelWidth - width;
  }

  
  
  public void load(String[] lines)
  {
    parseRows(lines);
  }

  
  /**
   * Rows are "STARS|n" (only 1 enables stars), "BACKGROUND|n", or
   * "group|xPercent|yOffset|type|value|param|text". Non-numeric fields make parseInt throw, and the
   * short and byte casts wrap out-of-range values.
   */
  private void parseRows(String[] lines)
  {
    for (int i = 0; i < lines.length; i++)
    {
      String row = lines[i];
      if (isBlankOrComment(row))
        continue;

      Tokenizer tokens = new Tokenizer(row, SEPARATOR);
      // parse out header
      String id = tokens.nextToken();

      // compareTo returning 0 means an exact, case-sensitive match.
      if (id.compareTo("STARS") == 0)
      {
        String starFlag = tokens.nextToken();
        if (Integer.parseInt(starFlag) == 1)
        {
          hasStars = true;
        }
        else
        {
          hasStars = false;
        }
      }
      else if (id.compareTo("BACKGROUND") == 0)
      {
        String backgroundIdx = tokens.nextToken();
        background = Integer.parseInt(backgroundIdx);
      }
      else
      {
        LevelRow lr = new LevelRow();
        lr.group = Integer.parseInt(id);
        lr.xPercent = (short) Integer.parseInt(tokens.nextToken());
        lr.yOffset = (short) Integer.parseInt(tokens.nextToken());
        lr.type = (byte) Integer.parseInt(tokens.nextToken());
        lr.value = (short) Integer.parseInt(tokens.nextToken());
        lr.param = (short) Integer.parseInt(tokens.nextToken());
        lr.text = tokens.nextToken();
        rows.addElement(lr);
      }
    }
    // store only the needed size
    rows.trimToSize();
  }

  
  private boolean isBlankOrComment(String row)
  {
    // A row also counts as a comment when its first or second character is '/'.
    if (row.compareTo("") == 0)
    {
      return true;
    }
    else if (row.charAt(0) == '/' || row.charAt(1) == '/')
    {
      return true;
    }
    return false;
  }

  
  private LevelRow rowAt(int index)
  {
    return (LevelRow) rows.elementAt(index);
  }

  
  public Vector nextRowGroup()
  {
    // scan all the rows for any with this group number
    if (rowCursor < rows.size())
    {
      // reset the group cursor as soon as a group is shown
      // gradually climb to the largest group number
      Vector group = new Vector();
      LevelRow row;
      // Collects only consecutive rows from rowCursor whose group equals groupCounter. On a hit
      // groupCounter goes back to 0, and each miss adds 1. Example: if the next row has group 3,
      // three calls return null and the fourth returns the group.
      do
      {
        row = (LevelRow) rows.elementAt(rowCursor);
        if (row.group == groupCounter)
        {

          group.addElement(row);
          rowCursor++;
        }
      } while ((row.group == groupCounter) && (rowCursor < rows.size()));

      if (group.size() > 0)
      {
        groupCounter = 0;
        return group;
      }
    }
    groupCounter++;
    return null;
  }
}
