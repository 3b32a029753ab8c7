/*
 * Creates transparent blank images and rescaled copies of images for each platform.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Image;

public interface CheekyGfxUtil {
    Image createTransparentImage(int w, int h);
    Image createScaledImage(Image base_image, int new_w, int new_h);
}
