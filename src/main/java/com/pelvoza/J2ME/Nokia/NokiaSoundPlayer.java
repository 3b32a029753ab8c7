package com.pelvoza.J2ME.Nokia;

import com.pelvoza.J2MEShared.CheekySoundBank;
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

// Nokia specific sound code.
public class NokiaSoundPlayer implements CheekySoundBank {

	public NokiaSoundPlayer() {
	}

	private Vector m_sound = new Vector();
	public static final int GAIN_MAX = 255;
	public static final int GAIN_MIN = 0;
	private static final int MAXFILESIZE = 10240;

	public static final int IDX_NULL = -1;
	
	/**
	 * Returns the sound's index in m_sound. Sounds are never removed, so an index stays valid for
	 * the life of this player.
	 */
	public int addSoundEffect(int freq, long duration) {
		m_sound.addElement(new Sound(freq, duration));
		return m_sound.size() - 1;
	}

	public int addSoundEffect(byte data[], int type) {
		m_sound.addElement(new Sound(data, type));
		return m_sound.size() - 1;
	}

	/**
	 * Creates a tone sound effect.
	 * @param data Byte array containing the raw sound effect data.
	 */
	public int addSoundEffectTone(byte data[]) {
		return addSoundEffect(data, Sound.FORMAT_TONE);
	}

	/**
	 * Creates a WAV sound effect.
	 * @param data Byte array containing the raw sound effect data.
	 */
	public int addSoundEffectWav(byte data[]) {
		return addSoundEffect(data, Sound.FORMAT_WAV);
	}
	
	/**
	 * Creates a WAV sound effect.
	 * @param fileinjar String containing a local JAR "path/name" eg "/gameoptions.txt"
	 */
	public int addSoundEffectWav(String fileinjar){
		try{
			return addSoundEffect(getDataFromJar(fileinjar), Sound.FORMAT_WAV);
		} catch (IOException e){
			return IDX_NULL;
		}
		
	}

	/**
	 * Creates a tone sound effect.
	 * @param fileinjar String containing a local JAR "path/name" eg "/gameoptions.txt"
	 */
	public int addSoundEffectTone(String fileinjar){
		try{
			return addSoundEffect(getDataFromJar(fileinjar), Sound.FORMAT_TONE);
		} catch (IOException e){
			return IDX_NULL;
		}
	}
		
	/**
	 * Returns a byte array of raw file data using an inputstream.
	 * @param fileinjar String containing a local JAR "path/name" eg "/gameoptions.txt"
	 * @return byte array of raw file data
	 */
	public byte[] getDataFromJar(String fileinjar) throws java.io.IOException{        
		    // Step 1 - Work out how many bytes are in the file..
			InputStream in = getClass().getResourceAsStream(fileinjar);
			if (in == null) throw new IOException(fileinjar + " is not in the jar");
			DataInputStream datain = new DataInputStream(in);
		    // The first pass only counts bytes so the array can be sized exactly. Reading stops
		    // when readByte throws EOFException.
		    int nBytes = 0;

		    try{
		    	while(true){
		    		datain.readByte();
			    	nBytes++;
		    	}
		    }catch(EOFException eof){}

		    in.close(); // Close file
		    
		    // Step 2 - Read them all into a byte array..
			in = getClass().getResourceAsStream(fileinjar);
			datain = new DataInputStream(in);
		    System.out.println("getDataFromJar(): " + nBytes);
		    
		    byte[] rawfile = new byte[nBytes];

		    for(int i=0;  i<rawfile.length; i++){
		    	// Data is read 1 byte at a time and written to raw file in order
		    	rawfile[i] = datain.readByte();        
		    }

		    in.close();

			return rawfile;		
	}


	/**
	 * Plays the sound effect.
	 * @param loop How many times the sound effect should loop.
	 */
	public void play(int idx, int loop) {
		// Lets a failed load be passed in without checking; there is no such guard in setGain or
		// getState.
		if (idx == IDX_NULL) return;
		Sound snd = (Sound) m_sound.elementAt(idx);
		// A sound that is already playing is not restarted, so repeated calls do not cut it off.
		if (snd.getState() == Sound.SOUND_STOPPED)
			snd.play(loop);
	}

	
	/**
	 * Stops playing the sound effect.
	 */
	public void stop(int idx) {
		if (idx == IDX_NULL) return;
		Sound snd = (Sound) m_sound.elementAt(idx);
		snd.stop();
	}

	/**
	 * Sets the volume for the sound effect.
	 * @param gain The new value for the sound volume. GAIN_MAX = Max volume, GAIN_MIN = Min volume (or silent)
	 */
	public void setGain(int idx, int gain) {
		Sound snd = (Sound) m_sound.elementAt(idx);
		snd.setGain(gain);
	}
	public int getState(int idx) {
		Sound snd = (Sound) m_sound.elementAt(idx);
		return snd.getState();
	}

	public boolean isPlaying(int idx) {
		if (getState(idx) == Sound.SOUND_PLAYING) return true;
		return false;
	}

	/**
	 * Only type 0 is handled: ".wav" is appended and the file loaded as WAV. Any other type gives
	 * IDX_NULL.
	 */
	public int loadSound(String fileName, int type) {
		if (type == 0){
			return addSoundEffectWav(fileName + ".wav");
		}
		return IDX_NULL;
	}
}
