/*
 * Resizes images with Nokia DirectGraphics and creates blank transparent ones. To scale, it reads
 * the source's pixels in the device's native format, samples them into a new buffer by nearest
 * neighbour, and writes that buffer into a new mutable image of the requested size.
 */
package com.pelvoza.J2ME.Nokia;

import com.pelvoza.J2ME.CheekyGfxUtil;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GfxUtil implements CheekyGfxUtil{

	public Image createTransparentImage(int sizeX, int sizeY){
		// The third argument is the ARGB fill colour; 0 leaves every pixel fully transparent.
		return DirectUtils.createImage(sizeX, sizeY, 0);
	}
	
	public Image createScaledImage(Image imageOrig, int sizeNewX, int sizeNewY) {
        
		Graphics gOrig;
		DirectGraphics dgOrig;
		int sizeOrigX = imageOrig.getWidth();
		int sizeOrigY = imageOrig.getHeight();

		// Only mutable images give a Graphics, so an immutable source is first drawn onto a
		// transparent mutable copy of the same size.
		if (imageOrig.isMutable()){
	        gOrig = imageOrig.getGraphics();
	        dgOrig = DirectUtils.getDirectGraphics(gOrig);
		} else{
 	        Image imageOrigMutable = createTransparentImage(sizeOrigX, sizeOrigY);
	         gOrig = imageOrigMutable.getGraphics();
	         dgOrig = DirectUtils.getDirectGraphics(gOrig); 
			dgOrig.drawImage(imageOrig, 0, 0, Graphics.TOP | Graphics.LEFT, 0);
		}
   
        int nativeFormat = dgOrig.getNativePixelFormat();

        short[] aPixelsOrig = new short[sizeOrigX * sizeOrigY];
        
        // Get Original Pixels...
        dgOrig.getPixels(aPixelsOrig, 0, sizeOrigX, 0, 0, sizeOrigX, sizeOrigY, nativeFormat);
 
 	 	// Create new mutable Image...
        Image imageNew = Image.createImage(sizeNewX, sizeNewY);
        Graphics gNew = imageNew.getGraphics();
        DirectGraphics dgNew = DirectUtils.getDirectGraphics(gNew);
 
		// Copy Image pixels to new Image...
        short[] aPixelsNew = new short[(sizeNewX * sizeNewY)];
        for(int y=0; y<sizeNewY; ++y) {
            for(int x=0; x<sizeNewX; ++x) {
	            // Nearest-neighbour sampling by integer division: shrinking width 10 to 4, x 3
	            // reads original column 3*10/4 = 7.
	            int origX = (x * sizeOrigX / sizeNewX);
				int origY = (y * sizeOrigY / sizeNewY);
				aPixelsNew[(y*sizeNewX)+x] = aPixelsOrig[(origY * sizeOrigX) + origX];
            }
        }
		
		// Manipulation 0 writes the buffer untransformed at 0,0.
		dgNew.drawPixels(aPixelsNew, false, 0, sizeNewX, 0, 0, sizeNewX, sizeNewY, 0, nativeFormat);
					
        return imageNew;
    }

}
