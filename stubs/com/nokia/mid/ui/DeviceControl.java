// Stand-in for the phone's Nokia UI class of this name, which no registry serves. There is no
// vibration motor here: it keeps what it was last asked.
package com.nokia.mid.ui;

public class DeviceControl {
    private static int vibraFrequency;
    private static long vibraDuration;
    private static boolean vibrating;

    public static void startVibra(int freq, long duration) {
        if (freq < 0 || freq > 100 || duration < 0) {
            throw new IllegalArgumentException();
        }
        vibraFrequency = freq;
        vibraDuration = duration;
        // Stays true after the duration passes, unlike a phone, where vibration stops by itself.
        vibrating = true;
    }

    public static void stopVibra() {
        vibrating = false;
    }

    public static int getVibraFrequency() {
        return vibraFrequency;
    }

    public static long getVibraDuration() {
        return vibraDuration;
    }

    public static boolean isVibrating() {
        return vibrating;
    }
}
