/*
 * Holds one string file for the jar loader: its source, a load state, the raw bytes, the parsed
 * lines, and flags for skipping blank lines, keeping the bytes and parsing on load.
 */
package com.pelvoza.J2ME.JarLoader;

/**
 * One string file. state: 0 not loaded, 1 loaded.
 */
class TextItem
{
   MediaSource source = new MediaSource();
   int state;
   /**
    * Raw file contents; getBytes hands out this same array.
    */
   byte[] bytes;
   boolean skipBlankLines;
   boolean keepBytes;
   boolean parseOnLoad;
   private String[] lines;

   void setState(int state)
   {
      this.state = state;
   }

   void setLines(String[] lines)
   {
      this.lines = lines;
   }

   String[] getLines()
   {
      return lines;
   }

   byte[] getBytes()
   {
      return bytes;
   }

   void setUrl(String url)
   {
      source.setUrl(url);
   }
}
