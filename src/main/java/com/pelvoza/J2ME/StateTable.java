/*
 * Keeps a fixed table of 255 slots, each holding none, active or marked. set quietly ignores slots
 * past the end, while the query methods throw for them. index records the last slot given to set
 * and is not read in this class.
 */
package com.pelvoza.J2ME;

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
            this.states[i] = STATE_NONE;
        }

    }

    /**
     * index is updated even when i is out of range. A negative i throws.
     */
    public void set(int i, byte s) {
        this.index = i;
        if (i < this.states.length) {
            this.states[i] = s;
        }

    }

    public void clear(int i) {
        this.set(i, STATE_NONE);
    }

    /**
     * Clears marked slots only; active slots stay active.
     */
    public void clearMarked() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == STATE_MARKED) {
                this.states[i] = STATE_NONE;
            }
        }

    }

    public boolean isActive(int i) {
        return this.states[i] == STATE_ACTIVE;
    }

    public boolean isMarked(int i) {
        return this.states[i] == STATE_MARKED;
    }

    /**
     * Scans all 255 slots each call.
     */
    public boolean anyActive() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == STATE_ACTIVE) {
                return true;
            }
        }

        return false;
    }

    public boolean anyMarked() {
        for(int i = 0; i < this.states.length; ++i) {
            if (this.states[i] == STATE_MARKED) {
                return true;
            }
        }

        return false;
    }
}
