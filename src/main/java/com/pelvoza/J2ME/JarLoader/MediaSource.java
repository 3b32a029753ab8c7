/*
 * Records a loader item's path, origin type, frame count and locale prefix; ImageSlot and TextItem
 * each own one and pass url changes to it.
 */
package com.pelvoza.J2ME.JarLoader;

/**
 * Where one loader item comes from. type is "FILE" while it is read from the jar.
 */
class MediaSource
{
   String path;
   String type;
   int frameCount;
   String localePrefix;

   boolean isFile()
   {
      // Comparing from the literal side makes a null type give false instead of throwing.
      return "FILE".equals(type);
   }

   /**
    * The item is no longer a jar file; the url goes before its path.
    */
   void setUrl(String url)
   {
      type = "URL";
      // The path must be set first; with a null path the result ends in the text null.
      path = url + path;
   }
}
