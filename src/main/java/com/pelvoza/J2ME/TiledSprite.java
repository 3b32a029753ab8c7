package com.pelvoza.J2ME;

import com.pelvoza.J2MEShared.Actor;
import com.pelvoza.J2MEShared.Rect;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite that draws an image, either once or tiled across its bounds
 *
 */
public class TiledSprite extends Actor
{
   Canvas canvas ;

   /**
    * Constructor
    *
    * Parameters:
    *   canvas - Canvas to draw onto
    */
   public TiledSprite(Canvas canvas)
   {
      this.canvas = canvas ;

      setScroll(0,0);
      
      posX = 0;
      posY = 0;
      velX = 0;
      velY = 0;
      deltaX = 0;
      deltaY = 0;
      
      // drawTiled clips to this rectangle. It is sized from the canvas at construction and is not
      // changed here if the canvas size changes later.
      viewport = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
      
      activate() ;
   }

   /**
    * Sets the sprite's image set and sizes it to the first image
    */
   public void setFrames(short index, Image[][] images)
   {
      // The sprite and its bounds take the size of frame 0 of the chosen set.
      spriteIndex = index ;
      setSize(images[index][0].getWidth(), images[index][0].getHeight()) ;
      boundsWidth = width;
      boundsHeight = height;
   }

   /**
    * Method for drawing image at top left corner of sprite
    */
   public boolean drawAt(Graphics g, Image image)
   {
      // This draws at posX/posY with no clipping, whereas drawTiled uses screenX/screenY and clips
      // to the viewport.
      g.drawImage(image,posX,posY,0) ;
      return true ;
   }

   /**
    * Method for drawing image tiled within sprite
    */
   public boolean drawTiled(Graphics g, Image image)
   {
	   int y = screenY;
	   
	   if(flipped)
	   {
		   // When flipped, the tiled area starts boundsHeight - 1 above screenY, so the area ends
		   // on the screenY row instead of starting there.
		   y -= boundsHeight -1;
	   }
	   return tileImage(g, image, viewport, screenX, y,
                  boundsWidth, boundsHeight) ;
   }

   /**
    * Image for painting tiles into a screen area
    *
    * Parameters:
    *   g - Graphics object to draw into
    *   image - Image to be drawn as a tile
    *   bounds - bounds to be filled with tiles
    *   x_offset - horizontal offset of the image bounds rectangle
    *   y_offset - vertical offset of the image bounds rectangle
    *   width - clipped width of the image
    *   height - clipped height of the image
    */
   static public boolean tileImage(Graphics g, Image image, Rect bounds,
               int x_offset, int y_offset, int width, int height)
   {
      final int tile_width = image.getWidth() ;
      final int tile_height = image.getHeight() ;

      // convert the width and height to limits
      width = x_offset + width ;
      // The end limits are taken from the original offsets before the start is moved below. They
      // must not be recomputed after the move.
      height = y_offset + height ;

      // Calculate right/bottom edge co-ordinates
      int bounds_right = bounds.x + bounds.width;
      int bounds_bottom = bounds.y + bounds.height;

      // we can speed the painting by slightly adjusting the start co-ordinates
      if ((x_offset+tile_width) <= bounds.x)
         x_offset += ((bounds.x - x_offset) / tile_width) * tile_width ;

      // The start skips whole tiles that lie entirely before the bounds, so tile alignment does
      // not change. For example, with x_offset -50, a tile width of 16 and bounds.x 0, the start
      // moves by (50 / 16) * 16 = 48 to -2. The first tile drawn then covers -2..13.
      if ((y_offset+tile_height) <= bounds.y)
         y_offset += ((bounds.y - y_offset) / tile_height) * tile_height ;

      // loop over the specified area until done
      for (int y=y_offset; y<height && y<bounds_bottom; y+=tile_height)
         for (int x=x_offset; x<width && x<bounds_right; x+=tile_width)
            g.drawImage(image, x, y, 0) ;

      return true ;
   }
}
