/*
 * Plays frame animations on top of a tiled sprite. setAnimations installs arrays indexed by
 * animation id: frame lists, durations and loop flags. It also creates a tick counter and a list
 * position for each animation. Each update calls super.update and then advanceAnimation, which
 * counts the current animation's ticks down and, on zero, steps its position and copies that entry
 * into frame. When a non-looping animation passes its last entry, onAnimationEnd either names the
 * next animation, which is started through playAnimation, or returns -1 to deactivate the sprite.
 */
package com.pelvoza.J2ME;

import javax.microedition.lcdui.Canvas;

public class AnimatedSprite extends TiledSprite {
    protected short frame = 0;
    private short animation = 0;
    protected short defaultFrame;
    protected short startFrame;
    private int[][] frames;
    private int[] frameIndex;
    private int[] frameDurations;
    private boolean[] loops;
    private short[] ticksLeft;
    /**
     * Replaces any negative duration passed to setAnimations.
     */
    private static byte DEFAULT_DURATION = 4;

    /**
     * The arrays are kept as given, so newDurations itself is rewritten where an entry is
     * negative. The method returns true if any entry was negative. Counters and positions are
     * sized from newDurations, and frames and loops are read at the same animation ids.
     */
    public boolean setAnimations(int[][] newFrames, int[] newDurations, boolean[] newLoops) {
        boolean warning = false;
        this.frames = newFrames;
        this.frameDurations = newDurations;
        this.ticksLeft = new short[this.frameDurations.length];
        this.loops = newLoops;
        this.frameIndex = new int[this.frameDurations.length];

        for (int i = 0; i < this.frameDurations.length; ++i) {
            if (this.frameDurations[i] < 0) {
                this.frameDurations[i] = DEFAULT_DURATION;
                warning = true;
            }

            // Starting at 1 means the first advanceAnimation only counts down to 0, and the second
            // one moves the position from 0 to 1.
            this.ticksLeft[i] = 1;
        }

        for (int i = 0; i < this.frameIndex.length; ++i) {
            this.frameIndex[i] = 0;
        }

        return warning;
    }

    /**
     * Returns false when the current animation has no frame list or when an error was caught.
     */
    public boolean advanceAnimation() {
        short currentAnimation = this.animation;

        try {
            if (this.frames[currentAnimation] != null) {
                int last = this.frames[currentAnimation].length - 1;
                int lastFrame = this.frames[currentAnimation][last];
                int first = 0;
                // With duration 3, the step call sets the counter to 3, and the decrement below
                // drops it to 2. The next two calls reach 0, so each entry lasts three calls.
                if (this.ticksLeft[currentAnimation] == 0) {
                    // At the last entry the position wraps to 0. A looping animation simply
                    // restarts, and any other animation hands over to onAnimationEnd.
                    if (this.frameIndex[currentAnimation] >= last) {
                        this.frameIndex[currentAnimation] = first;
                        if (!this.loops[currentAnimation]) {
                            int nextAnim = this.onAnimationEnd(currentAnimation);
                            if (nextAnim == -1) {
                                this.deactivate();
                            } else {
                                // currentAnimation is re-read so the counter and frame writes
                                // below go to the animation now playing. If nextAnim is the same
                                // animation, playAnimation does nothing, but the wrap above has
                                // already restarted it.
                                this.playAnimation(nextAnim);
                                currentAnimation = this.animation;
                            }
                        }
                    } else {
                        ++this.frameIndex[currentAnimation];
                    }

                    this.ticksLeft[currentAnimation] = (short) this.frameDurations[currentAnimation];
                    this.frame = (short) this.frames[currentAnimation][this.frameIndex[currentAnimation]];
                }

                --this.ticksLeft[currentAnimation];
                return true;
            }

            return false;
        } catch (Throwable e) {
            System.out.println("******** ERROR START *********");
            e.printStackTrace();
            System.out.println("error spriteid=" + this.spriteType);
            System.out.println("error animation_id=" + currentAnimation);
            System.out.println("error imageid=" + this.spriteIndex);
            System.out.println("******** ERROR END *********");
            return false;
        }
    }

    /**
     * Has no effect when newAnimation is already playing, so calling it every tick does not
     * restart the animation. Otherwise frame is shown from the first entry at once.
     */
    public void playAnimation(int newAnimation) {
        if (this.animation != newAnimation) {
            this.animation = (short) newAnimation;
            this.ticksLeft[this.animation] = (short) this.frameDurations[this.animation];
            this.frameIndex[this.animation] = 0;
            this.frame = (short) this.frames[this.animation][this.frameIndex[this.animation]];
        }
    }

    public int getAnimation() {
        return this.animation;
    }

    public int getFrame() {
        return this.frame;
    }

    /**
     * Returns the position within the current animation's list, not the tile number held in frame.
     */
    public int getFrameIndex() {
        return this.frameIndex[this.getAnimation()];
    }

    public int getLastFrameIndex() {
        return this.frames[this.getAnimation()].length - 1;
    }

    public boolean isLastFrame() {
        return this.getFrameIndex() == this.getLastFrameIndex();
    }

    public int getAnimationCount() {
        return this.frames.length;
    }

    public void update() {
        super.update();
        this.advanceAnimation();
    }

    /**
     * Returning -1 deactivates the sprite when a non-looping animation ends; an override can
     * return another animation id to chain to it.
     */
    protected int onAnimationEnd(int animationIndex) {
        return -1;
    }

    /**
     * defaultFrame and startFrame are both set to 2 and are not read in this class.
     */
    public AnimatedSprite(Canvas canvas) {
        super(canvas);
        this.defaultFrame = 2;
        this.startFrame = this.defaultFrame;
    }
}
