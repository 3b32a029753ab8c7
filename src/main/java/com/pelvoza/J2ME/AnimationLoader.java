/*
 * Loads sprite animations from resource files into an AnimatedSprite and caches each parsed file
 * by name in a table shared by all instances. loadAnimation looks the name up with
 * indexOfAnimation. On a hit it passes the cached arrays to setAnimations. On a miss it opens the
 * resource, and readAnimation parses it, caches it and applies it.
 */
package com.pelvoza.J2ME;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

public class AnimationLoader extends AnimatedSprite
{
	class CachedAnimation 
	{
		public CachedAnimation(int [][] frames, int [] durations, boolean [] flags, String name)
		{
			this.frames = frames;
			this.durations = durations;
			this.flags = flags;
			this.name = name;
		}
		
		int [][] frames;
		int [] durations;
		boolean [] flags;
		String name;
	}
	
	private final static int NOT_FOUND = -1;
	
	/**
	 * Filled from index 0 with no gaps, so indexOfAnimation can stop at the first null slot.
	 */
	private static CachedAnimation [] animationCache = new CachedAnimation [70];
	private static int cacheCount = 0;
	
	
	public AnimationLoader(Canvas parentCanvas)
	{
		super(parentCanvas);	
	}
	
	
	
	   public boolean loadAnimation(String filename)
	   {
	    
	        int c = indexOfAnimation(filename);
	        
		   
		if(c != NOT_FOUND)	
		{
			// reuse the cached animation
			return setAnimations(animationCache[c].frames, animationCache[c].durations, animationCache[c].flags);
		}
		else
		{
			try
			{
	        	
	        	DataInputStream inStr = new DataInputStream(this.getClass().getResourceAsStream(filename));

	        	try
	        	{
	        		return readAnimation(inStr, filename);
	        	}
	        	finally
	        	{
	        		inStr.close();
	        	}
	        } 
	        catch (IOException exc) 
	        {  
	            System.out.println("Error loading animation file " + exc + " for sprite id" + super.spriteType);
	            // An IO failure is printed and the method returns true, not a result from
	            // setAnimations.
	            return true;
	        } 
		}
    } 
	
	/**
	 * Format is an int frame count, then per frame an int duration, an int flag (nonzero is true),
	 * an int image count and that many int image indexes. For example, 1,100,0,2,3,4 gives one
	 * frame of duration 100, flag false, images 3 and 4.
	 */
	private boolean readAnimation(DataInputStream inStr, String filename) throws IOException
	{

		int numFrames = inStr.readInt();
		int [][] frames = new int[numFrames][];
		int [] durations = new int[numFrames];
		boolean [] flags = new boolean[numFrames];
		
		for (int i = 0; i < numFrames; i++)
		{  
		    durations[i] = inStr.readInt();          //duration
		    

		    if(0 == inStr.readInt()) //flag
		    {
		    	flags[i] = false;
		    }
		    else
		    {
		    	flags[i] = true;
		    }
		    
		    frames[i] = new int[inStr.readInt()];
		    
		    for (int k = 0; k < frames[i].length; k++)
		    {
		        	frames[i][k] = inStr.readInt();        //image index
		    } 
		} 
		
		// The animation is cached only after the whole file has been read, so a read that throws
		// leaves no partial entry. Once the cache is full, further files are read on every load.
		if (cacheCount < animationCache.length)
		{
			animationCache[cacheCount] = new CachedAnimation(frames, durations, flags, filename);
			cacheCount++;
		}
	
		return setAnimations(frames, durations, flags);
	}
	
	static int indexOfAnimation(final String name)
	{
		for(int i = 0; i < animationCache.length; i++)
		{
			if(animationCache[i] == null)
			{
				break;
			}
			else
			{
				// Names must match exactly, so two spellings of one path are cached separately.
				if(animationCache[i].name.compareTo(name) == 0)
				{
					return i;
				}
			}
		}
		
		return NOT_FOUND;
	}
   
}
