package com.pelvoza.J2ME;

/**
 * Fixed table of 255 slots, each holding one of the STATE_ values.
 */
public class StateTable {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_MARKED = 2;
    private byte[] states;
    private int index;

    public StateTable() {
        this.states = new byte[255];
        this.reset();
    }

    public void reset() {
        this.index = 0;

        for(int i = 0; i < this.states.length; ++i) {
            this.states[i] = 0;
        }

    }

    /**
     * index records i even when it is out of range; writes at 255 or above are ignored, while
     * reads at those indices throw.
     */
    public void set(int i, byte s) {
        this.index = i;
        if (i < this.states.length) {
            this.states[i] = s;
        }

    }

    public void clear(int i) {
        this.set(i, (byte)0);
    }

    /**
     * Only marked slots drop to none; active slots keep their state.
     */
    public void clearMarked() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == 2) {
                this.states[i] = 0;
            }
        }

    }

    public boolean isActive(int i) {
        return this.states[i] != 1 ? false : true;
    }

    public boolean isMarked(int i) {
        return this.states[i] != 2 ? false : true;
    }

    public boolean anyActive() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == 1) {
                return true;
            }
        }

        return false;
    }

    public boolean anyMarked() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == 2) {
                return true;
            }
        }

        return false;
    }
}
