/*
 * Scrolls a field of FadingLine stars vertically inside a layout rectangle, moving each star up by
 * the layout height once it passes the bottom. initStars must run before drawStars, which moves,
 * positions and draws every star on each call.
 */
import com.pelvoza.J2ME.FadingLine;
import com.pelvoza.J2MEShared.Rect;
import com.pelvoza.J2MEShared.math.ColorFade;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class StarField
{
  private Rect layout;
  private FadingLine[] stars;
  /**
   * Static, so the generator from the latest constructor serves every StarField.
   */
  static private ColorFade random;

  public StarField(int x, int y, int w, int h, ColorFade rng)
  {
    this(new Rect(x, y, w, h), rng);
  }

  public StarField(Rect layout_, ColorFade rng)
  {
    layout = layout_;
    random = rng;
  }

  public void initStars(int numStars, int speed, int spriteWidth,
      int randomRange)
  {
    stars = new FadingLine[numStars];
    for (int i = 0; i < stars.length; i++)
    {
      stars[i] = new FadingLine(spriteWidth, -1, true);
      stars[i].setViewport(layout.x, layout.y, layout.width, layout.height);
      stars[i].activate();
      stars[i].setMaxVelocity(0, speed);
      // Each star gets its own vertical speed, drawn with speed as the bound, so stars move at
      // different rates.
      stars[i].setVelocity(0, random.nextInt(speed));
      stars[i].setPosition(random.nextInt(randomRange),
          random.nextInt(randomRange));
      // screen position starts at the world position
      stars[i].screenX = stars[i].posX;
      stars[i].screenY = stars[i].posY;
      stars[i].updateShade();
    }
  }

  public void drawStars(Graphics g, Canvas canvas)
  {
    for (int i = 0; i < stars.length; i++)
    {
      stars[i].posY += stars[i].velY;
      // Tests the screenY set on the previous draw, before this frame's updateScreenPosition.
      if (stars[i].screenY > layout.y + layout.height)
      {
        // Moving up by exactly one layout height keeps the star's offset past the edge.
        stars[i].posY -= layout.height;
      }
      // get screen position
      JamCanvas.updateScreenPosition(stars[i]);

      // The negated level speed is passed to drawLine.
      stars[i].drawLine(g, -Level.getSpeed(), canvas);
    }
  }
}
