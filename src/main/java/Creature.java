/*
 * Game actor built on AnimationLoader that moves, animates, draws itself from a shared image table
 * and classifies itself by spriteType ranges from GameConstants. Each update either deactivates a
 * creature whose energy is used up, or runs the inherited update and then advances its angle by
 * step. moveTowards reads that angle to circle a point offset from the player. getValue exposes
 * startX so that IndexEntry can sort creatures. findNeighbours links creatures that share a group
 * id, which is stored in targetIndex.
 */
import com.pelvoza.J2ME.AnimationLoader;
import com.pelvoza.J2ME.TiledSprite;
import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.Point;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.math.ColorFade;
import com.pelvoza.J2MEShared.sort.Sortable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Creature extends AnimationLoader implements GameConstants, Sortable
{
  /**
   * Indices, into the list given to findNeighbours, of the other creatures in the same group; null
   * when there are none or the search was skipped.
   */
  public short[] neighbourIndices;
  public boolean castsShadow;

  /**
   * Angle handed to sin and cos in moveTowards; it grows by step on every live update and is never
   * wrapped here.
   */
  private int angle;
  private int step;

  // default step
  private static int DEFAULT_STEP = 9;

  public Point gridCell;

  public Creature(Canvas canvas)
  {
    super(canvas);
    fixedPoint = true;
    castsShadow = true;
    // clearEnergy zeroes energy and calls reset unless the creature is invulnerable, so a new
    // creature counts as finished until it is given energy.
    clearEnergy();
    deactivate();
    angle = 0;
    step = DEFAULT_STEP;
  }

  /**
   * Sort key for Sortable: the inherited startX, which IndexEntry.update copies so creatures can
   * be ordered.
   */
  public int getValue()
  {
    return startX;
  }

  public void setGridCell(int x, int y)
  {
    gridCell = new Point(x, y);
  }

  public void updateGrid()
  {
    // Adds the stored cell as a delta on each call; does nothing until setGridCell has run.
    if (gridCell != null)
      addDelta(gridCell.x, gridCell.y);
  }

  void setGroup(short groupId)
  {
    // The group id lives in the inherited targetIndex, which findNeighbours compares across the
    // list.
    targetIndex = groupId;
  }

  void findNeighbours(Creature[] list, int parentIndex)
  {
    // collect the indices of all other creatures sharing this group
    neighbourIndices = null;

    // Two passes: the first counts matches so the array is sized exactly, the second fills it. A
    // spriteType or group of -1 leaves neighbourIndices null, and every list entry must be
    // non-null. Example: groups 2, 2, 5, 2 with parentIndex 0 give a count of 2 and indices {1,
    // 3}.
    if (spriteType != -1 && targetIndex != -1)
    {
      int count = 0;
      for (int i = 0; i < list.length; i++)
      {
        if (parentIndex == i)
          continue;

        if (targetIndex == list[i].targetIndex)
          count++;
      }

      if (count > 0)
      {
        System.out.println("Found " + count + " indexes ");
        neighbourIndices = new short[count];
        int n = 0;
        for (short i = 0; i < list.length; i++)
        {
          if (parentIndex == i)
            continue;

          if (targetIndex == list[i].targetIndex)
          {
            System.out.println("Added idx" + i + "to sprite" + spriteType);
            neighbourIndices[n] = i;
            n++;
          }
        }
      }
    }
  }

  /**
   * Once energy is 0 or less, the next update only deactivates, without moving or advancing the
   * angle.
   */
  public void update()
  {
    if (isFinished())
      deactivate();
    else
    {
      super.update();
      advanceAngle();
    }
  }

  boolean isMoving()
  {
    // True when the position differs from the inherited prevX and prevY.
    if (prevX == posX && prevY == posY)
      return false;
    else
      return true;
  }

  boolean isFinished()
  {
    if (energy <= 0)
      return true;

    return false;
  }

  int getTickCount()
  {
    return tickCount;
  }

  private void advanceAngle()
  {
    angle += step;
  }

  public void setStep(int value)
  {
    step = value;
  }

  public int getAngle()
  {
    return angle;
  }

  public void setAngle(int value)
  {
    angle = value;
  }

  /**
   * Invulnerable creatures keep their energy and are not reset.
   */
  public void clearEnergy()
  {
    if (!invulnerable)
    {
      energy = 0;
      reset();
    }
  }

  public void updateBounds()
  {
    Rect box = boxes[0];
    box.x = posX - anchorX + scrollX;
    box.y = posY - anchorY + scrollY;
    // The box is inset by scrollX and scrollY on each side. Example: posX 50, anchorX 10, scrollX
    // 3 and boundsWidth 20 give x 43 and width 14.
    box.width = boundsWidth - (2 * scrollX);
    box.height = boundsHeight - (2 * scrollY);
  }

  boolean draw(Graphics g, Image[][] array)
  {
    if (isVisible())
    {
      // Tiles the current animation frame of image row spriteIndex over the bounds; returns
      // whether anything was drawn.
      TiledSprite.tileImage(g, array[spriteIndex][getFrame()], Actor.viewport, screenX, screenY,
          boundsWidth, boundsHeight);
      return true;
    }
    return false;
  }

  boolean drawAt(Graphics g, Image[][] array, int side, int xOffset, int yOffset)
  {    
    // Draws frame 0 of row side at an offset with no visibility test, so it returns true on every
    // call.
    g.drawImage(array[side][0], screenX + xOffset, screenY + yOffset,
        Graphics.LEFT | Graphics.TOP);
    return true;
  }
  
  void repaintSelf()
  {
    JamCanvas.updateScreenPosition(this);
  }

  Rect toScreen(Rect in)
  {
    // Returns a new Rect shifted by Level's camera x and scroll y; in is left unchanged.
    return new Rect(in.x - Level.getCameraX(), in.y - Level.getScrollY(),
        in.width, in.height);
  }

  boolean isPowerUp()
  {
    if (spriteType >= POWERUP_MIN && spriteType <= POWERUP_MAX)
      return true;
    else
      return false;
  }

  boolean isEnemy()
  {
    if (spriteType >= ENEMY_MIN && spriteType <= ENEMY_MAX)
      return true;
    else
      return false;
  }

  boolean isEnemyShot()
  {
    if (spriteType == SPRITE_71 || spriteType == SPRITE_70 || spriteType == SPRITE_69)
      return true;
    else
      return false;
  }

  boolean isPlayerShot()
  {
    // Literal codes 1 and 4 have no named constant.
    if (spriteType == 1 || spriteType == 4)
      return true;
    else
      return false;
  }

  void moveTowards(ColorFade g, Actor player, int distance)
  {
    moveTowards(g, player, distance, 8);
  }
  
  void moveTowards(ColorFade g, Actor player, int distance, int steps)
  {
    // scaled offsets
    int sy = (g.sin(getAngle()) * distance) / g.trigScale();
    // Orbit offset of distance along angle, scaled back down by trigScale. Example: an angle whose
    // cos equals trigScale and sin is 0, with distance 20, gives sx 20 and sy 0.
    int sx = (g.cos(getAngle()) * distance) / g.trigScale();

    // get heading towards target offset
    Point p = vectorToPoint((player.posX + ((player.boundsWidth / 2) - boundsWidth / 2)) + sx,
        (player.posY + ((player.boundsHeight / 2) - boundsHeight / 2)) + sy);

    // fixed point, divided into steps
    int px = (p.x << 10) / steps;
    // Shifting left by 10 gives fixed point at 1024 per unit before the division, so each call
    // adds one steps-th of the offset. Example: p.x 16 with steps 8 gives 16384 / 8 = 2048.
    int py = (p.y << 10) / steps;

    addDelta(px, py);
  }
}
