/*
 * Holds one image frame for the jar loader: where it comes from, a load state, the index of the
 * set it belongs to, and the decoded Image once loaded.
 */
package com.pelvoza.J2ME.JarLoader;

import javax.microedition.lcdui.Image;

/**
 * One frame of an image set. state: 0 not loaded, 1 loaded, 2 stored in the images array.
 */
class ImageSlot
{
   MediaSource source = new MediaSource();
   int state;
   int setIndex;
   private Image image;

   void setState(int state)
   {
      this.state = state;
   }

   void setImage(Image image)
   {
      this.image = image;
   }

   Image getImage()
   {
      return image;
   }

   void setIndex(int setIndex)
   {
      this.setIndex = setIndex;
   }

   int getIndex()
   {
      return setIndex;
   }

   /**
    * Reads the count from the MediaSource this slot owns; the slot keeps no copy of its own.
    */
   int getFrameCount()
   {
      return source.frameCount;
   }

   /**
    * Delegates to MediaSource.setUrl, which changes the type from FILE and puts the url in front
    * of the current path.
    */
   void setUrl(String url)
   {
      source.setUrl(url);
   }
}
