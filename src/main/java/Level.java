import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.Tokenizer;

import java.util.Vector;

/**
 * Parsed rows plus static frame, scroll and camera state. The statics are shared by all instances
 * and reset by the constructor.
 */
public class Level implements GameConstants
{
  public static byte frameIndex;
  public static byte cycleIndex;

  private Vector rows;

  private static int rowCursor;
  private static int groupCounter;

  public static long elapsedTime;
  private static final char SEPARATOR = '|';

  private int levelWidth;

  public boolean hasStars;

  public int background;

  private static int scrollX;

  private static int cameraX;
  private static int targetSpeed;
  private static int speed;
  
  private final static byte TYPE_A = 0;
  private final static byte TYPE_B = 1;
  

  
  public Level(int worldWidth)
  {
    rows = new Vector();

    frameIndex = 0;
    cycleIndex = 0;
    groupCounter = 0;

    elapsedTime = 0;

    hasStars = false;

    levelWidth = worldWidth;
    resetState();
  }

  /**
   * frameIndex runs 0, 1, 2 and wraps into cycleIndex. Every call also resets scroll, camera and
   * the row cursor.
   */
  public static void advanceFrame()
  {
    frameIndex++;
    if (frameIndex == 3)
    {
      frameIndex = 0;
      cycleIndex++;
    }

    // reset on new frame
    resetState();
  }

  /**
   * One-based: cycleIndex 2 with frameIndex 1 gives 2*3 + 1 + 1 = 8.
   */
  public static int getFrameNumber()
  {
    return (cycleIndex * 3) + frameIndex + 1;
  }

  public static void resetState()
  {
    rowCursor = 0;
    groupCounter = 0;
    scrollX = 0;
    cameraX = 0;
    // Target equals speed, so no ramp happens until setTargetSpeed changes it.
    speed = -1;
    targetSpeed = speed;
  }

  public static void resetAll()
  {
    cycleIndex = 0;
    frameIndex = 0;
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

  public static int getScrollX()
  {
    return scrollX;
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
    // Speed moves one unit toward the target only when gameTime is a multiple of 4, so going from
    // -1 to 3 takes four such steps.
    if ((gameTime % 4) == 0)
    {
      // delayed mode change
      if (speed < targetSpeed)
        speed++;
      else if (speed > targetSpeed)
        speed--;
    }
    scrollX += speed;

    int width = JamCanvas.getViewportWidth();

    // The camera closes 1/8 of the gap between viewport centre and sprite centre. Integer division
    // leaves gaps under 8 unmoved.
    int dx = (JamCanvas.getViewportCenterX() - (player.screenX + (JamCanvas.images[player.spriteIndex][0]
        .getWidth() / 2))) / 8;
    cameraX -= dx;
    // keep camera on map
    if (cameraX < 0)
      cameraX = 0;
    else if (cameraX > levelWidth - width)
      cameraX = levelWidth - width;
  }

  
  
  public void load(String[] upperGfx)
  {
    parseRows(upperGfx);
  }

  
  /**
   * Rows are "STARS|n" (only 1 enables stars), "BACKGROUND|n", or
   * "group|x|y|kind|width|height|label". Non-numeric fields make parseInt throw, and the short and
   * byte casts wrap out-of-range values.
   */
  private void parseRows(String[] upperGfx)
  {
    for (int i = 0; i < upperGfx.length; i++)
    {
      String row = upperGfx[i];
      if (isBlankOrComment(row))
        continue;

      Tokenizer tokens = new Tokenizer(row, SEPARATOR);
      // parse out header
      String id = tokens.nextToken();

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
        String gradientIdx = tokens.nextToken();
        background = Integer.parseInt(gradientIdx);
      }
      else
      {
        LevelRow lr = new LevelRow();
        lr.group = Integer.parseInt(id);
        lr.x = (short) Integer.parseInt(tokens.nextToken());
        lr.y = (short) Integer.parseInt(tokens.nextToken());
        lr.kind = (byte) Integer.parseInt(tokens.nextToken());
        lr.width = (short) Integer.parseInt(tokens.nextToken());
        lr.height = (short) Integer.parseInt(tokens.nextToken());
        lr.label = tokens.nextToken();
        rows.addElement(lr);
      }
    }
    // store only the needed size
    rows.trimToSize();
  }

  
  /**
   * Empty rows and rows with '/' as first or second character are skipped. Any other row needs at
   * least two characters.
   */
  private boolean isBlankOrComment(String row)
  {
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

  
  /**
   * Returns the run of rows at the cursor whose group equals groupCounter, then resets the
   * counter. Otherwise it returns null and counts up, so groups 0, 0, 2 yield two rows, null
   * twice, then the third.
   */
  public Vector nextRowGroup()
  {
    // scan all the rows for any with this group number
    if (rowCursor < rows.size())
    {
      // reset the group cursor as soon as a group is shown
      // gradually climb to the largest group number
      Vector group = new Vector();
      LevelRow row;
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
