/*
 * Declares what a loader must provide: init with a canvas and a start call, progress queries for
 * completion, flags, percent and a drawn bar, registration of images, strings and sounds that each
 * return an int, and lookups of stored media, raw bytes and paths by int index. Canvas, graphics
 * and sound bank are typed as Object, which keeps platform UI types out of the interface. The
 * constants give shared state, flag, no-entry and timeout values.
 */
package com.pelvoza.J2MEShared;

public interface ckyLoader {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_DONE = 1;
	public static final int FLAG_NONE = 0;
	public static final int FLAG_LOCKED = 1;
	public static final int NONE = -1;
    public static final int TIMEOUT = 200;

	public void init(Object canvas);
	public void start();
	
	public boolean isEverythingComplete();
	
	public int getFlags();
	
	public int getPercent();
	
	public int drawLoadingBar(Object g, int x, int y, int width, int height, int col);
	
	public int addImage(String file, int flags, boolean preload);
	
	public int addImage(String file, int flags);
	
	public int addImage(String file, boolean preload);
	
	public int addImage(String file);
	
	public void replaceImage(String file, int id, boolean preload);
	
	public void replaceImage(String file, int id);
	
	public Object[][] getMedia();
	
	public String[] getMedia(int idx);
	
	public Object getPreloadedMedia(int idx);
	
	public byte[] getRawBytes(int idx);
	
	public boolean process(int idx);
	
	public int addString(String text, boolean preload, boolean driverInfo, boolean isUnicode, String langID, int countryID);
	
	public int addString(String id, boolean preload, String locale);
	
	public int addString(String id, boolean preload);
	
	public int addString();
	
	public void setSoundBank(Object sb);
	
	public Object getSoundBank();
	
	public int addSound(String file, int type);
	
	public String getLocale();
	
	public String getPath(int idx);
}
