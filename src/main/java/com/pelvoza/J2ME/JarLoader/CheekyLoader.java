package com.pelvoza.J2ME.JarLoader;

import com.pelvoza.J2MEShared.CheekySoundBank;
import com.pelvoza.J2MEShared.ckyLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads images, strings and sounds from the jar.
 */
public class CheekyLoader extends Thread implements ckyLoader
{
   
   private Vector imageSlots;
   private Vector textItems;

   /**
    * imageSetCount also sets the length of the images array.
    */
   private int imageSetCount = 0;
   private int stringCount = 0;

   private static final int INITIAL_CAPACITY = 35;
   private static final String PNG_EXTENSION = ".png";

   /**
    * Loads registered images and string files from the jar, a slice at a time inside a time
    * budget, and tracks each item's state.
    */
   private static final int TIME_BUDGET_MS = 150;

   /**
    * Loaded images, indexed by image set and frame.
    */
   private Image[][] images;

   private String imagePath;
   private String resourcePath;
   private String soundPath;
   private String locale;

   private static String[] SUPPORTED_LOCALES = {"en","it","sv","da","de","iw","th","zh"};

   private static boolean debugEnabled = false;

   private boolean complete;
   
   private static Image logo = null;

   private static CheekySoundBank soundBank = null;

   private MIDlet midlet = null;
   
   public static final int NONE = -1;

   private byte[] buffer;

   private int cursor = 0;

   private static final char LINE_FEED = '\n';
   private static final char CARRIAGE_RETURN = '\r';

   /**
    * Initialise the loader.
    * 
    * @param caller The calling MIDlet being passed in
    */
   public void init( Object caller )
   {
      MIDlet midlet = (MIDlet) caller;

      this.midlet = midlet;
      // check to see if we've been set to debug mode
      String debugMode = midlet.getAppProperty( "debug" );

      if( debugMode != null && debugMode.compareTo( "1" ) == 0 )
      {
         debugEnabled = true;
      }

      // If the "imagepath" property is missing, the path becomes the text "null", because
      // StringBuffer.append writes null that way.
      imagePath = getImagePath(midlet);
      
      resourcePath = midlet.getAppProperty("resourcepath"); 
      if (resourcePath == null)
      {
         resourcePath = "/resource/";
      }

      soundPath = midlet.getAppProperty("soundpath");
      if (soundPath == null)
      {
         soundPath = "sounds/";
      }

      try
      {
         String tempLocale = midlet.getAppProperty( "locale" );

         // A two-letter "locale" property wins. Otherwise the first two characters of
         // microedition.locale are used. Any failure, such as a missing or too-short property,
         // falls through to "en" below.
         if( tempLocale != null && tempLocale.length() == 2 )
         {
            locale = tempLocale;
         }
         else
         {
            StringBuffer buff = new StringBuffer();

            buff.append( System.getProperty( "microedition.locale" ).charAt( 0 ) );
            buff.append( System.getProperty( "microedition.locale" ).charAt( 1 ) );

            locale = buff.toString();
         }
      }
      catch( Throwable t )
      {
         locale = null;
      }

      // The support check lowercases only for the comparison, so a value such as "DE" is accepted
      // and then used unchanged in resource paths.
      if( locale == null || !isSupportedLocale(locale) )
      {
         locale = "en";
      }

      imageSlots = new Vector( INITIAL_CAPACITY );
      textItems = new Vector( INITIAL_CAPACITY );

      try
      {
    	  // Try to preload the logo
    	  
    	  if (logo == null)
    	  {
    		  // The logo is static and is loaded only once across all loaders.
    		  logo = Image.createImage("/com/pelvoza/J2ME/images/cheekywireless.png");
    	  }
      }
      catch( IOException e )
      {
    	  log("CheekyLoader.init: company logo not found!");
      }
   }
   
   public int getFlags()
   {
      return 1;
   }
   
   /**
    * Image slot states: 0 is not loaded, 1 is loaded, 2 is stored in images. The budget is checked
    * only after an attempt, so each call tries at least one pending image even with a budget of 0.
    * A false return means more work is left for the next call.
    */
   private boolean loadPendingImages(long startTime, int budgetMs)
   {
      for (int i=0; i<imageSlots.size(); ++i)
      {
         ImageSlot imageSlot = (ImageSlot)imageSlots.elementAt(i);

         // state 0 = not loaded
         if( imageSlot.source.isFile() &&
             imageSlot.state == 0 )
         {
            try
            {
               //try to open it from the resource path + filename
               log("Attempting to load " + resourcePath + imageSlot.source.path + " from jar file ");

               imageSlot.setImage(Image.createImage(
                  resourcePath + imageSlot.source.path));
               imageSlot.setState(1);
            }
            catch (IOException e)
            {
               // Try to load the image from a URL instead
               imageSlot.setUrl(
                  "http://" + midlet.getAppProperty("hostname") +
                  ":" + midlet.getAppProperty("httpport") +
                  resourcePath);
            }

            if( System.currentTimeMillis() - startTime >= budgetMs )
            {
               return false;
            }
         }
         else // not a file image or already past the not loaded state
         {
            imageSlot.setState(1); // fake it
         }
      }

      // Images are copied into the array only after a full pass over all slots, never part-way
      // through one.
      assignImageSlots();

      return true;
   }

   /**
    * A frame's position comes from the slot's order within its run of equal setIndex values. A
    * set's slots must therefore stay contiguous in imageSlots, or a later run would restart at
    * frame 0 and overwrite earlier frames.
    */
   private void assignImageSlots()
   {
      int mainIndex = -1;
      int subIndex = -1;

      try
      {
         // The array is rebuilt when sets were added after it was made. The NullPointerException
         // branch covers the first call, before images exists.
         if (images.length != imageSetCount)
         {
            resetImageArray();
         }
      }
      catch(NullPointerException npe) // images not created yet
      {
         resetImageArray();
      }

      for (int i=0; i<imageSlots.size(); ++i)
      {
         ImageSlot imageSlot = (ImageSlot)imageSlots.elementAt(i);
   
         // state 1 = loaded, state 2 = stored in the images array
         if (imageSlot.state == 1)
         {
            if (imageSlot.setIndex != mainIndex)
            {
               mainIndex = imageSlot.setIndex;
               subIndex = 0;

               // need to add a new array for the images
               if( images[mainIndex] == null ||
                   images[mainIndex].length != imageSlot.source.frameCount )
               {
                  images[mainIndex] = new Image[imageSlot.source.frameCount];
                  log("Created Array" + mainIndex);
               }
            }

            log("Created Image ("
               + i + "," + imageSlot.source.path
               + ") in slot " + mainIndex + "," + subIndex);
           
            images[mainIndex][subIndex] = imageSlot.getImage();

            subIndex++;
            imageSlot.state = 2;
         }
      }
   }

   private void resetImageArray()
   {
      // create new images array with right number of entries
      images = new Image[imageSetCount][];

      // now we need to reset the imageslots to get them added
      // back to the array again
      for (int i=0; i<imageSlots.size(); ++i)
      {
         ImageSlot tempSlot = (ImageSlot)imageSlots.elementAt(i);

         if( tempSlot.state == 2 )
         {
            // Slots are dropped back to state 1 so that the loop in assignImageSlots copies every
            // image into the new array again.
            tempSlot.state = 1;
         }
      }
   }

   public boolean isEverythingComplete()
   {
      return allMediaLoaded();
   }

   /**
    * Every image must be at state 2 and every string at state 1. A state-1 image that is loaded
    * but not yet stored still counts as incomplete.
    */
   private boolean allMediaLoaded()
   {
      int j;

      for( j = 0; j < imageSlots.size(); ++j )
      {
         ImageSlot tempSlot = (ImageSlot) imageSlots.elementAt( j );

         if( tempSlot.state != 2 )
         {
            return false;
         }
      }

      for( j = 0; j < textItems.size(); ++j )
      {
         TextItem tempItem = (TextItem) textItems.elementAt( j );

         if( tempItem.state != 1 )
         {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns the number of percents done so far
    */
   public int getPercent()
   {
      // Only images count toward the percentage. Strings are not included.
      return imagePercent();
   }

   private int imagePercent()
   {
      if (imageSlots == null)
      {
         return 100;
      }

      if( imageSlots.size() == 0)
      {
         return 100;
      }

      int readyCount = 0;
      
      for (int i=0; i<imageSlots.size(); ++i)
      {
         ImageSlot tempSlot = (ImageSlot)imageSlots.elementAt(i);

         if( tempSlot.state == 1 ||
             tempSlot.state == 2 )
         {
            readyCount++;
         }
      }
      
      // Integer division rounds down. For example, 2 ready out of 3 gives 66.
      return (readyCount * 100) / imageSlots.size();
   }

   private int stringPercent()
   {
      if( textItems == null )
      {
         return 100;
      }

      if( textItems.size() == 0 )
      {
         return 100;
      }

      int readyCount = 0;

      for( int j = 0; j < textItems.size(); ++j )
      {
         TextItem tempItem = (TextItem) textItems.elementAt( j );

         if( tempItem.state == 1 ||
             tempItem.state == 2 )
         {
            readyCount++;
         }
      }

      return (readyCount * 100) / textItems.size();
   }

   /**
    * Draws a loading bar.
    * @param g the graphics object to draw to
    * @param x the x offset of the loading bar
    * @param y the y offset of the loading bar
    * @param length the length of the loading bar
    * @param height the height of the loading bar
    * @param colour the colour of the loading bar
    */
   public int drawLoadingBar(Object g,int x, int y, int length, int height,
      int colour)
   {
      return drawLoadingBar((Graphics) g,x,y,length,height,colour,getPercent());
   }

   /**
    * Draw the loading indicator onto the Graphics object
    * @param g the graphics object to draw to
    * @param x the x offset of the loading bar
    * @param y the y offset of the loading bar
    * @param length the length of the loading bar
    * @param height the height of the loading bar
    * @param colour the colour of the loading bar
    * @param size the current size of the loading bar
    */
   public static int drawLoadingBar(Graphics g,int x, int y, int length, int height,
      int colour, int size)
   {
      // size is a percentage from 0 to 100. For example, 50 with a length of 120 fills 60 pixels.
      // The outline from drawRect spans length + 1 pixels.
      int currentLength = (size * length) / 100;

      g.setColor(colour);

      g.drawRect(x, y, length, height);
      g.fillRect(x, y, currentLength, height);
      
      return size;
   }

   /**
    * Creates an image slot for one frame of an image set and returns it.
    */
   private ImageSlot createImageSlot(String name, int maxCount, int setIndex, int entryIndex, boolean useLocale)
   {
      String append = "";

      ImageSlot iState = new ImageSlot();

      if (name != null)
      {
         String ext = PNG_EXTENSION;
   
         // check if there are more than 1 entries in the image set
         if (maxCount > 1)
         {
            // Only multi-frame sets get a frame number. For example, "hero" with 3 frames, frame 2
            // and locale "de" becomes imagePath + "de/hero2.png". A single-frame set gets
            // imagePath + "hero.png".
            append = append + entryIndex;
         }
   
         // check if we want a locale override
         if (useLocale == false)
         {
            iState.source.localePrefix = "";
         }
         else
         {
            iState.source.localePrefix = getLocale();
         }
   
         // the locale prefix
         String localePrefix = (iState.source.localePrefix == "") ? "" : iState.source.localePrefix + "/";
   
         // When name is null, the path stays unset. replaceImage treats an unset path as an empty
         // slot.
         iState.source.path =
            (imagePath + localePrefix + name + append + ext);
      }
      iState.source.frameCount = maxCount;
      iState.source.type = "FILE";
      iState.setIndex(setIndex);

      return iState;
   }

   /**
    * Adds the image name given to the loader
    */
   public int addImage(String name, int maxCount, boolean useLocale)
   {
      complete = false;

      // Each set reserves maxCount contiguous slots, and the returned value is its set index. A
      // maxCount of 0 still uses up an index but adds no slots.
      int index = imageSetCount;

      for( int count = 0; count < maxCount; ++count )
      {
         ImageSlot iState = createImageSlot( name, maxCount, index, count, useLocale );
         imageSlots.addElement( iState );
      }

      imageSetCount++;

      log( "Added Image : " + name );

      return index;
   }

   /**
    * Adds the image name given to the loader
    */
   public int addImage(String name, int maxCount)
   {
      return addImage(name, maxCount, false);
   }

   /**
    * Adds the image name given to the loader
    */
   public int addImage(String name, boolean useLocale)
   {
      return addImage(name, 1, useLocale);
   }

   /**
    * Adds the image name given to the loader
    */
   public int addImage(String name)
   {
      return addImage(name, false);
   }

   /**
    * Replaces the image String at the given index with new String.
    */
   public void replaceImage(String name, int index, boolean forceLocale)
   {
      complete = false;

      // lets loop through and find the start/end points we should replace
      log("Called Replace image for " + name + " into index " + index );

      for (int i=0; i<imageSlots.size(); ++i)
      {
         ImageSlot tempInfo = (ImageSlot)imageSlots.elementAt(i);

         if (tempInfo.getIndex() != index)
         {
            continue;
         }

         // we have a match
         int count = 0;

         // The set keeps its existing frame count and is overwritten starting from its first slot.
         // The new slots start at state 0, so the next process call loads them.
         for( int j = i; j < i + tempInfo.getFrameCount(); ++j )
         {
            ImageSlot newInfo = createImageSlot( name, tempInfo.getFrameCount(), index, count, forceLocale);

            if( tempInfo.source.path == null ) // uninitialise element
            {
               log("xxInserted New image element at slot " + j + "," + count +
                   ": array index =  " + index );

               imageSlots.setElementAt( newInfo, j );
            }
            else if( newInfo.source.path.compareTo( tempInfo.source.path ) == 0 &&
                     newInfo.source.frameCount == tempInfo.getFrameCount() )
            {
               log("Found Identical Image");
               // At the first frame whose path and frame count both match, the remaining frames
               // are left as they are.
               break;
            }
            else // overwrite element
            {
               log(newInfo.source.path + " !=" + tempInfo.source.path);
               log("yyInserted New image element at slot " + j + "," + count +
                   ": array index =  " + index );

               imageSlots.setElementAt( newInfo, j );
            }

            count++;
         }
         
         // Only the first run with this set index is replaced.
         return;
      }
   }

   /**
    * Replaces the image String at the given index with new String.
    */
   public void replaceImage(String name, int index)
   {
      replaceImage(name, index, false);
   }
   
   public Object [][] getMedia()
   {
      return images;
   }
   
   public String [] getMedia(int index)
   {
      // The result is null unless the file was parsed on load.
      return ((TextItem)textItems.elementAt(index)).getLines();
   }
   
   public Object getPreloadedMedia(int index)
   {
      return logo;
   }
   
   public byte [] getRawBytes(int index)
   {
      // The result is null unless leaveRawInMemory was set.
      return ((TextItem)textItems.elementAt(index)).getBytes();
   }
   
   /**
    * Clears imageset of all images stored
    */
   private void clearImageSet(int index)
   {
      if (images != null && images[index] != null)
      {
         for (int i=0; i<images[index].length; ++i)
         {
            images[index][i] = null;
         }
         
         System.gc();
      }
   }

   public void run()
   {
   }
   
   /**
    * currentLoad is the time budget in milliseconds for this call. All strings are loaded before
    * any image. Any Throwable is logged and reported as false, the same as unfinished work.
    */
   public boolean process(int currentLoad)
   {
      try
      {
	      long startTime = System.currentTimeMillis();

	      if( !allMediaLoaded() )
	      {
	         if( !loadPendingStrings(startTime, currentLoad) )
	         {
	            return false;
	         }

	         if (!loadPendingImages(startTime, currentLoad))
	         {
	            return false;
	         }
	      }
	      
	      return true;
      }
      catch(Throwable t)
      {
    	 log("CheekyLoader Thread Threw and error.");
    	 t.printStackTrace();
    	 
    	 return false;
      }
   }

   public static String getImagePath(MIDlet midlet)
   {
      StringBuffer buff = new StringBuffer();

      try 
      {
         buff.append(midlet.getAppProperty("imagepath"));
      }
      catch(Throwable t)
      {
         log("** ERROR : Image path settings in jad file are wrong **");
         return "InvalidPath";
      }

      return buff.toString();
   }

   /**
    * A locale of null uses the loader's locale, and "" leaves out the locale folder. With NONE the
    * item is appended; otherwise index must already exist in textItems, or Vector throws.
    */
   public int addString(String name, boolean removeSpaces, boolean leaveRawInMemory, boolean translate, String locale, int index)
   {
      complete = false;

      TextItem stringInfo = new TextItem();

      if( locale == null )
      {
         locale = getLocale();
      }

      StringBuffer buff = new StringBuffer();

      if (name != null)
      {
         buff.append(resourcePath);
      
         // add the locale if we need to
         if( locale.compareTo( "" ) != 0 )
         {
            buff.append(locale).append("/");
         }

         buff.append(name);
      }

      stringInfo.source.type = "FILE";
      stringInfo.source.path = buff.toString();
      stringInfo.skipBlankLines = removeSpaces;
      stringInfo.keepBytes = leaveRawInMemory;
      stringInfo.parseOnLoad = translate;

      int retIndex = NONE;

      if( index == NONE )
      {
         textItems.addElement( stringInfo );
         retIndex = stringCount;
         stringCount++;
         log("Added string : " + stringInfo.source.path);
      }
      else
      {
         textItems.setElementAt( stringInfo, index );
         retIndex = index;
         log("Replaced string : " + stringInfo.source.path + " at index " + index);
      }

      return retIndex;
   }

   /**
    * Adds a string file to load.
    */
   public int addString(String name, boolean removeSpaces, String locale)
   {
      return addString(name, removeSpaces, false, true, locale, NONE);
   }

   /**
    * Adds a string file to load.
    */
   public int addString(String name, boolean removeSpaces)
   {
      return addString(name, removeSpaces, false, true, null, NONE);
   }

   /**
    * Adds the default resource.txt string file.
    */
   public int addString()
   {
      return addString("resource.txt", true, false, true, null, NONE);
   }

   /**
    * Loads all the strings passed into the dialogue loader
    */
   private boolean loadPendingStrings(long startTime, int budgetMs) throws IOException
   {
      for( int i = 0; i < textItems.size(); ++i )
      {
         TextItem tempInfo = (TextItem) textItems.elementAt( i );

         // state 0 = not loaded
         if( tempInfo.source.isFile() && tempInfo.state == 0 )
         {
            InputStream inputRaw = null;

            try
            {
	           	log("Attempting load " + tempInfo.source.path + " from jar file");
	
	            inputRaw =
	            this.getClass().getResourceAsStream(tempInfo.source.path);
	            
	            DataInputStream input = new DataInputStream(inputRaw);
	            
	            buffer = new byte[10240];

	            if (inputRaw == null)
	            {
	               throw new IOException("not in the jar");
	            }
	            
	            // readFully throws EOFException at the file's end, and only that handler copies
	            // the bytes into the item. A file that fills the buffer is read on into one twice
	            // the size.
	            input.readFully(buffer);
	            while (true)
	            {
	               byte[] larger = new byte[buffer.length * 2];
	               System.arraycopy(buffer, 0, larger, 0, buffer.length);
	               buffer = larger;
	               input.readFully(buffer, buffer.length / 2, buffer.length / 2);
	            }
            }
            catch (EOFException eof)
            {
               // The whole buffer is copied, so the bytes after the file's end are zeros.
               // isLineEnd treats char 0 as a line end, so those zeros produce empty lines unless
               // blank lines are skipped.
               tempInfo.bytes = new byte[buffer.length];
               System.arraycopy(buffer, 0, tempInfo.bytes, 0, buffer.length);
            }
            catch (IOException ioe)
            {
	           	log("Couldnt load " + tempInfo.source.path + " from jar file");
               log(ioe.getMessage());
               ioe.printStackTrace();

               tempInfo.setUrl(
                  "http://" + midlet.getAppProperty("hostname") +
                  ":" + midlet.getAppProperty("httpport"));

               tempInfo.bytes = new byte[buffer.length];
               System.arraycopy(buffer, 0, tempInfo.bytes, 0, buffer.length);
            }
            finally
            {
               if (inputRaw != null)
               {
                  inputRaw.close();
               }
            }

            if (tempInfo.parseOnLoad)
            {
               String [] lines = parseLines(tempInfo.bytes, tempInfo.skipBlankLines);
               tempInfo.setLines(lines);
            }
            
            if (tempInfo.keepBytes == false)
	            tempInfo.bytes = null;
            
            buffer = null;

            tempInfo.setState(1);

            if (System.currentTimeMillis() - startTime >= budgetMs)
            {
               return false;
            }
         }
         else // not a file string or already past the not loaded state
         {
            tempInfo.setState(1); // fake it
         }
      }
      
      return true;
   }

   /**
    * Splits the loaded bytes into lines of text.
    *
    * @param localeBytes raw bytes, 8 bit or UTF-16 with a byte order mark
    * @param removeSpaces whether blank lines are dropped
    * @return the lines
    * @throws IOException
    */
   private String [] parseLines(byte[] localeBytes, boolean removeSpaces) throws IOException
   {
      boolean utf16 = hasUtf16Bom(localeBytes);
      DataInputStream strStream = new DataInputStream( new ByteArrayInputStream(localeBytes) );

	  Vector strings = new Vector();

	  int count = 0;

	  // readLine returns null at the end of the stream. That ends the loop, and any last line
	  // without a terminator is dropped.
	  for (String line = readLine(strStream, utf16); line != null;
		   line = readLine(strStream, utf16))
	  {
         if (count == 0)
         {
             // Only the first line can carry the byte order mark.
             line = stripBom( line );
         }

        if( !isSkippableLine( line, removeSpaces ) &&
            line != null)
        {
           strings.addElement( line );
        }

        count++;
	  }

      String [] lines = new String[ strings.size() ];
      
      int index = 0;

      for (int a = 0; index < lines.length; a++, index++)
      {
         String temp = (String) strings.elementAt(a);

         log("" + a + ")" + temp);

         lines[index] = temp;
      }

      strStream.close();
      return lines;
   }

   private String readLine(DataInputStream s, boolean utf16)
   {
      try
      {
         String newline = "";
         char newchar;
         do
         {
            newchar = readChar(s, utf16);
            if( isLineEnd( newchar ) )
            {
               break;
            }

            newline = newline + newchar;
         }
         while ( true );

         if( newchar == CARRIAGE_RETURN ) // eat LF if it's there
         {
            s.mark(2);
            if( readChar(s, utf16) != LINE_FEED )
            {
               s.reset();
            }
         }

         // Trimming means lines never start with CR or LF, so isSkippableLine in effect checks
         // only for empty lines.
         return newline.trim();
      }
      catch( IOException e )
      {
      }

      return null;
   }

   private char readChar(DataInputStream s, boolean utf16) throws IOException
   {
      // readChar reads big-endian UTF-16, which matches the FE FF mark tested in hasUtf16Bom.
      // Otherwise each byte becomes one char.
      return ( utf16 ? s.readChar() : (char) s.readUnsignedByte() );
   }

   private boolean isLineEnd(char theChar )
   {
      return ( (theChar == CARRIAGE_RETURN ) || (theChar == LINE_FEED) ||
             (theChar == 0x0) );
   }

   private String stripBom( String theString )
   {
      // 65279 is U+FEFF, the byte order mark. A line that holds only the mark, with length 1,
      // keeps it.
      if( theString.length() >= 2 && theString.charAt( 0 ) == 65279 )
      {
         return theString.substring( 1, theString.length() );
      }

      return theString;
   }

   private boolean hasUtf16Bom( byte[] theBuffer )
   {
      return ( ( theBuffer[ 0 ] == -2 ) && ( theBuffer[ 1 ] == -1 ) );
   }

   private boolean isSkippableLine(String line, boolean stripSpaces)
   {
      return (line.length() == 0 || line.charAt(0) == LINE_FEED ||
             line.charAt(0) == CARRIAGE_RETURN) && stripSpaces;
   }

   /**
    * Returns the current locale
    */
   public String getLocale()
   {
      return locale;
   }

   private boolean isSupportedLocale(String locale)
   {
      locale = locale.toLowerCase();

      for( int j = 0; j < SUPPORTED_LOCALES.length; ++j )
      {
         if( locale.compareTo( SUPPORTED_LOCALES[ j ] ) == 0 )
         {
            return true;
         }
      }

      return false;
   }

   /**
    * Print out the amount of free memory left, as a percent and floored amount of kb
    */
   public static void printFreeMem()
   {
      Runtime r = Runtime.getRuntime();

      long f = r.freeMemory();
      long t = r.totalMemory();

      // For example, 300 KB free of 1200 KB total prints 25% = 300kb.
      long x = (f * 100) / t;
      long y = r.freeMemory() / 1024;

      log("mem free = " + x + "% = " + y + "kb");
   }

   /**
    * @param type 0=resource file path, 1=image file path or NULL
    * @return A String containing the resource path.
    */
   public String getPath(int type)
   {
      if( type == 0 )
      {
         return resourcePath;
      }
      else if( type == 1 )
      {
         return imagePath;
      }

      return null;
   }
   
   public void setSoundBank(Object soundBank)
   {
      CheekyLoader.soundBank = (CheekySoundBank) soundBank;
   }
   
   public Object getSoundBank()
   {
      return soundBank;
   }
   
   public int addSound(String filename, int loops)
   {
      //Construct the path to the sound file
      String path = resourcePath + soundPath + filename;

      int soundIndex = NONE;
      
      if (soundBank == null)
      {
         log("Failed to add sound : " + path + " : as soundbank is null");
      }
      else
      {
         log("Attempting to add sound : " + path);
         soundIndex = soundBank.loadSound(path, loops);
         
         if(soundIndex == NONE)
         {
            log("Failed to add sound : " + path);
         }
         else
         {
            log("Added sound : " + path);            
         }
      }

      return soundIndex;
   }

   protected static void log(String msg)
   {
      if (debugEnabled)
      {
         System.out.println(msg);
      }
   }
}
