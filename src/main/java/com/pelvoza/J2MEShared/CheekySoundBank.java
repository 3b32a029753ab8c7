package com.pelvoza.J2MEShared;

/**
 * Platform sound store; the loader hands it the path of each sound to load.
 */
public interface CheekySoundBank {
	/**
	 * Returns the sound's index, or -1 when it could not be loaded.
	 */
	public int loadSound(String fileName, int type);
}
