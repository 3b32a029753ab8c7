// Stand-in for the phone's Nokia sound class of this name, which no registry serves. There is no
// speaker here: it keeps the sound's data, gain and state only.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    private int state = SOUND_STOPPED;
    private int gain = 255;

    public Sound(int freq, long duration) {
    }

    public Sound(byte[] data, int type) {
        if (data == null) {
            throw new NullPointerException();
        }
    }

    public void play(int loop) {
        // Stays SOUND_PLAYING until stop() and ignores loop, unlike a phone, where finished
        // playback returns to SOUND_STOPPED by itself.
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public void setGain(int gain) {
        this.gain = gain < 0 ? 0 : (gain > 255 ? 255 : gain);
    }

    public int getState() {
        return state;
    }
}
