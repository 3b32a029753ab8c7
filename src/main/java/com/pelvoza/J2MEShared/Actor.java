/*
 * Models a moving game object with integer physics, collision boxes and energy. update is the
 * per-tick step: it clamps the acceleration deltas, adds them to velocity, records the previous
 * position, moves, applies friction and then clears the deltas, so callers add deltas before each
 * update. The first entry of boxes is the main hit box; updateBounds refreshes it from position,
 * anchor and scroll inset, and the edge and centre getters read it. Static flipped and viewport
 * state is shared by every actor and shapes visibility and foot and head checks.
 */
package com.pelvoza.J2MEShared;

public class Actor {
	
	/**
	 * Shared by all actors; when true, getFootY, getHeadY and isVisible treat the box as
	 * vertically mirrored.
	 */
	public static boolean flipped = false;

	public int tickCount;
	public boolean active;
	public boolean changed;
	public boolean invulnerable;
	public boolean facingLeft;
	public boolean pendingMove = false;
	public boolean fixedPoint = false;
	
	/**
	 * Null until setViewport runs, and inView and isVisible dereference it.
	 */
	public static Rect viewport;
	public static int viewRight;
	public static int viewBottom;	
	
	public static final byte MAX_TURN = 10;
	/**
	 * With fixedPoint set, velocities are in units of 1/1024 pixel and update divides them by this
	 * before moving.
	 */
	public static final int  FIXED_ONE = 1024;
	public static final int  FIXED_MASK = FIXED_ONE - 1;
	public static final int  FIXED_NEG_ONE = -FIXED_ONE;

	public int width;
	public int height;
	public int hitOffsetX;
	public int hitOffsetY;
	
	public int anchorX;
	public int anchorY;

	public int posX;		// Position and speed are ints for better 
	public int posY;
	public int startX;
	public int prevY;
	
    // Keep track of previous position, for collsion detection 
    public int prevX;	

	
	public int velY;		// subpixel precision when using a fixed point number
	public int velX;
	public int deltaX;	
	public int deltaY;

	public int screenX;
	public int screenY;
	
	public int boundsWidth;		// used to store the animation bounds width
	public int boundsHeight;	// used to store the animation bounds height
	
	public int flags;
	/**
	 * Index 0 is the box read by updateBounds, toLocal and the edge and centre getters, so the
	 * array must keep at least one entry.
	 */
	public Rect[] boxes = {new Rect(0, 0, 0, 0)};

	public static final byte NO_FRAME = -1;
	public static final byte NO_LAYER = -1;
	public static final byte NO_ANIM  = -1;

	public static final byte STATE_WALK = 5;
	public static final byte STATE_JUMP = 8;
	public static final byte STATE_FALL = 8;
	public static final byte STATE_IDLE = 4;
	public static final byte STATE_RUN  = 4;
	public static final byte STATE_HURT = 2;
	public static final byte STATE_DEAD = 2;

	public static final byte NO_TARGET = -1;
	public static final byte NO_OWNER = -1;
	public static final byte FULL_HEALTH = 100;

	// used to indicate the backmost animation bundle layer
	public static final byte LAYER_BASE = 0;
	
	public short parentType = NO_FRAME;
	public short index = NO_FRAME;
	public short targetIndex = NO_TARGET;
    public int maxDeltaX = 4;
    public int maxDeltaY = 4;
    public int maxVelX = 8;
    public int maxVelY = 8;
    public int frictionX = 2;
    public int frictionY = 2;
    
    /**
     * Scales momentum and scaled deltas in update and weights the velocity exchange in collide.
     */
    public int mass = 5;
    public int scaledDeltaX = 0;
    public int scaledDeltaY = 0;
    public int momentumX = 0;
    public int momentumY = 0;


    public short spriteType = NO_FRAME;
	public short maxEnergy = 100;
	public short energy;
	public short spriteIndex;
	public int scrollX = 0;
	public int scrollY = 0;
	public int direction = 0;
	
	public static final byte DIR_NONE       = 0;
	public static final byte DIR_UP         = 1;
	public static final byte DIR_DOWN       = 2;
	public static final byte DIR_LEFT       = 3;
	public static final byte DIR_RIGHT      = 4;
	public static final byte DIR_UP_LEFT    = 5;
	public static final byte DIR_UP_RIGHT   = 6;
	public static final byte DIR_DOWN_LEFT  = 7;
	public static final byte DIR_DOWN_RIGHT = 8;

	public Actor() {
		this.energy = 0;
		this.spriteIndex = -1;
		posX = posY = 0;
	}


	/**
	 * The old position goes into prevX and prevY first, so restorePosition can undo this move.
	 */
	public void setPosition(int x, int y) {
		prevX = posX;
		prevY = posY;
		posX = x;
		posY = y;
	}

	public void restorePosition() {
		posX = prevX;
		posY = prevY;
	}

	public void savePosition() {
		prevX = posX;
		prevY = posY;
	}

	public void setVelocity(int velX, int velY) {
		this.velX = velX;
		this.velY = velY;
	}

	public void setMaxVelocity(int maxVelX, int maxVelY) {
		this.maxVelX = maxVelX;
		this.maxVelY = maxVelY;
	}

	public void setDelta(int deltaX, int deltaY) {
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public void setMaxDelta(int maxDeltaX, int maxDeltaY) {
		this.maxDeltaX = maxDeltaX;
		this.maxDeltaY = maxDeltaY;
	}
	
	public void setFriction(int frictionX, int frictionY) {
		this.frictionX = frictionX;
		this.frictionY = frictionY;
	}
	
	public void addDelta(int dx, int dy) {
		deltaX += dx;
		deltaY += dy;
	}

	public void reverseDirection() {
		negateX();
		negateY();
	}

	public void negateX() {
		deltaX = -deltaX;
		velX = -velX;
	}

	public void negateY() {
		deltaY = -deltaY;
		velY = -velY;
	}

	public void reset() {
		resetX();
		resetY();	
	}
	
	public void resetX() {
		deltaX = 0;
		velX = 0;
	}
	
	public void resetY() {
		deltaY = 0;
		velY = 0;
	}

	/**
	 * Deltas are consumed here, so a delta added between updates acts for exactly one tick.
	 */
	public void update() {
		// Limit acceleration
		if (deltaX > maxDeltaX) {
			deltaX = maxDeltaX;
		} else if (deltaX < -maxDeltaX) {
			deltaX = -maxDeltaX;
		}

		if (deltaY > maxDeltaY) {
			deltaY = maxDeltaY;
		} else if (deltaY < -maxDeltaY) {
			deltaY = -maxDeltaY;
		}

		// Limit velocity
		this.velX += deltaX;
		this.velY += deltaY;

		if (this.velX > maxVelX) {
			this.velX = maxVelX;
		} else if (this.velX < -maxVelX) {
			this.velX = -maxVelX;
		}

		if (this.velY > maxVelY) {
			this.velY = maxVelY;
		} else if (this.velY < -maxVelY) {
			this.velY = -maxVelY;
		}

        // Keep track of previous position, for collsion detection 
        prevX = posX;	
        prevY = posY;

        // Store the momentum after the velocity calculation
        // but before the friction is applied.
        momentumX = mass * this.velX;
        momentumY = mass * this.velY;
        
        // Scaled delta values
        scaledDeltaX = mass * deltaX;
        scaledDeltaY = mass * deltaY;

		// Move actor
		int stepX = velX;
		int stepY = velY;
		// Integer division truncates toward zero: velX 1500 moves 1 pixel and -1500 moves -1.
		if(fixedPoint){
			stepX /= FIXED_ONE;
			stepY /= FIXED_ONE;
		}
		posX += stepX;
		posY += stepY;
		
		// Apply friction
		if (frictionX != 0) {
			if (this.velX > 0) {
				this.velX -= this.velX / frictionX;
				if (this.velX <= frictionX) {
					this.velX = 0;
				}
			} else if (this.velX < 0) {
				this.velX -= this.velX / frictionX;
				if (this.velX >= -frictionX) {
					this.velX = 0;
				}
			}
		}

		// Y snaps to zero only when strictly below frictionY, so with frictionY 2 a velY of 2
		// survives one more tick before becoming 1 and then 0.
		if (frictionY != 0) {
			if (this.velY > 0) {
				this.velY -= this.velY / frictionY;
				if (this.velY < frictionY) {
					this.velY = 0;
				}
			} else if (this.velY < 0) {
				this.velY -= this.velY / frictionY;
				if (this.velY > -frictionY) {
					this.velY = 0;
				}
			}
		}

		// A zero deltaX leaves facingLeft as it was.
		if (deltaX < 0) {
			facingLeft = true;
		} else if (deltaX > 0) {
			facingLeft = false;
		}

		deltaX = 0;
        deltaY = 0;
		tickCount++;
		// A move queued by queueMove is reported through changed only after the update that
		// performs it.
		if (pendingMove) {
			changed = true;
			pendingMove = false;
		}
		
	}
	
	public void queueMove() {
		pendingMove = true;
		changed = false;
	}

	/**
	 * Runs from prevX and prevY to the current position, so after update it covers the last tick's
	 * movement.
	 */
	public int[] getLinePoints() {
		return computeLinePoints(prevX,prevY,posX,posY);
	}
	
	/**
	 * Bresenham's line walk returns x,y pairs relative to (x0,y0), starting at 0,0, one per step
	 * along the longer axis, so the length is 2*(max(|dx|,|dy|)+1). For (0,0) to (3,1): err starts
	 * at -1, giving 0,0 1,0 2,1 3,1. Equal endpoints give just 0,0.
	 */
	public static int[] computeLinePoints(int x0, int y0, int x1, int y1) {
		int x = 0;
		int y = 0;
		int sx, sy;
		int dx = x1 - x0;
		int dy = y1 - y0;
		int[] line;

		if (dx >= 0) {
			sx = 1;
		} else {
			sx = -1;
			dx = -dx;
		}
		if (dy >= 0) {
			sy = 1;
		} else {
			sy = -1;
			dy = -dy;
		}
		int dx2 = dx << 1; // One pixel at a time accuracy
		int dy2 = dy << 1; // One pixel at a time accuracy

		// Ties step along y; with dx equal to dy, err stays non-negative, so x also moves on every
		// step and the line is diagonal.
		if (dx > dy) {
			int err = dy2 - dx;
			line = new int[2 * (dx + 1)];
			for (int i = 0; i <= dx; i++) {
				line[i * 2 + 0] = x;
				line[i * 2 + 1] = y;
				if (err >= 0) {
					err -= dx2;
					y += sy;
				}
				err += dy2;
				x += sx;
			}
		} else {

			int err = dx2 - dy;
			line = new int[2 * (dy + 1)];
			for (int i = 0; i <= dy; i++) {
				line[i * 2 + 0] = x;
				line[i * 2 + 1] = y;
				if (err >= 0) {
					err -= dy2;
					x += sx;
				}
				err += dx2;
				y += sy;
			}
		}
		return line;
	}	

	public boolean intersects(Rect with) {
		for(int i=0; i<boxes.length; i++) {
			if(boxes[i].intersects(with)) {
				return(true);
			}
		}
		return(false);
	}

	/**
	 * True when any of the other actor's boxes overlaps any of this actor's boxes, as judged by
	 * Rect.intersects.
	 */
	public boolean intersectsBody(Actor with) {
		for(int i=0; i<with.boxes.length; i++) {
			if(intersects(with.boxes[i])) {
				return(true);
			}
		}
		return(false);
	}
	

	public boolean intersectsRect(int x, int y, int width, int height) {
		for(int i=0; i<boxes.length; i++) {
			if(boxes[i].intersects(new Rect(x,y,width,height))) {
				return(true);
			}
		}
		return(false);
	}

	public boolean containsPoint(int pointX, int pointY) {
		for(int i=0; i<boxes.length; i++) {			
			if(boxes[i].contains(pointX, pointY)) {
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * The box sits at posX minus the anchor, inset by the scroll value on each side: posX 50,
	 * anchorX 8, width 16 and scrollX 2 give x 44 and width 12. Only boxes[0] is refreshed.
	 */
	public void updateBounds() {
		Rect box = boxes[0];
		box.x = posX - anchorX + scrollX;
		box.y = posY - anchorY + scrollY;
		box.width = width - (scrollX*2);
		box.height = height - (scrollY*2);
	}	
	
	public boolean inView(int x, int y, int width, int height) {
		return viewport.intersects(new Rect(x,y,width,height));
	}
	
	/**
	 * When flipped, screenY is taken as the bottom row, so the top is boundsHeight-1 above it.
	 */
	public boolean isVisible() {
		int visibleY = screenY;
		if (flipped){
			visibleY -= boundsHeight-1;
		} 
		return inView(screenX, visibleY, boundsWidth, boundsHeight);
	}
	
	/**
	 * Changes r in place to coordinates relative to the top-left of boxes[0].
	 */
	public void toLocal(Rect r) {
		Rect origin = boxes[0];
		r.x -= origin.x;
		r.y -= origin.y;
	}
	
	public int toLocalX(int x) {
		return x - boxes[0].x;
	}
	
	public int toLocalY(int y) {
		return y - boxes[0].y;
	}

	/**
	 * Each axis ignores a value of half the size or more, which keeps the inset box in
	 * updateBounds positive: width 16 accepts scrollX up to 7.
	 */
	public void setScroll(int x, int y) {
		if (x < width/2) scrollX = x;
		if (y < height/2) scrollY = y;
	}
	
	public int getLeft() {
		return boxes[0].x;
	}
	
	public int getRight() {
		return boxes[0].x + boxes[0].width-1;
	}

	/**
	 * Unflipped, the foot is the box's first row and the head its last row; flipped swaps the two.
	 */
	public int getFootY() {
		int y = boxes[0].y;
		if (flipped) y += boxes[0].height-1;
		return y;
	}

	public int getHeadY() {
		int y = boxes[0].y;
		if (!flipped) y += boxes[0].height-1;
		return y;
	}

	public int getCenterX() {
		return boxes[0].x + boxes[0].width/2;
	}
	
	public int getCenterY() {
		return boxes[0].y + boxes[0].height/2;
	}

	/**
	 * viewRight and viewBottom are one past the last column and row.
	 */
	public static void setViewport(int x, int y, int width, int height) {
		viewport = new Rect(x,y,width,height);
		viewRight = x + width;
		viewBottom = y + height;
	}

	/**
	 * Only the upper bound is clamped; a negative amount can take energy below zero.
	 */
	public void addEnergy(int amount) {
		this.energy += amount;
		if (this.energy > this.maxEnergy) {
			this.energy = this.maxEnergy;
		}
	}
	
	/**
	 * Integer percent: energy 30 of 120 gives 25, and maxEnergy 0 returns 0 instead of dividing.
	 */
	public int getEnergyPercent() {
		if (maxEnergy != 0) {
			return (this.energy * 100) / this.maxEnergy;
		}
		return 0;
	}

	public int setDirection(int value){
		this.direction = value;
		return direction;
	}
	
	public int takeDamage(int amount) {
		// Invulnerable actors ignore damage. Energy is not floored at zero, so the result can go
		// negative.
		if(!invulnerable) this.energy -= amount;
		return this.energy;
	}
	
	public int refillEnergy() {
		this.energy = this.maxEnergy;
		return this.energy;
	}
	
	public void clearEnergy() {
		this.energy = 0;
	}
	
	public void deactivate() {
		active = false;
		changed = false;
	}
	
	public void activate() {
		active = true;
		changed = true;
	}

	/**
	 * Flips each field on its own, so it matches activate or deactivate only when active and
	 * changed already agree.
	 */
	public void toggleActive() {
		active = !active;
		changed = !changed;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}
	
	public void clearFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * True only when every bit in flag is set; a zero flag always returns true.
	 */
	public boolean hasFlag(int flag) {
		if ((flags & flag) == flag){
			return true;
		}
		return false;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * a's velocities are copied first because a's fields are overwritten before b's are computed
	 * from them. Equal masses swap velocities: a mass 5 velX 4 and b mass 5 velX 0 give a 0 and b
	 * 4. Integer division truncates the results.
	 */
	public static void collide(Actor a, Actor b) {
		// Elastic collision per axis, using the velocities from before the collision
		int aVelX = a.velX;
		int aVelY = a.velY;
		a.velX = ((2 * b.mass * b.velX) + (a.velX * (a.mass - b.mass))) / (a.mass + b.mass);
		b.velX = ((2 * a.mass * aVelX) + (b.velX * (b.mass - a.mass))) / (a.mass + b.mass);
		a.velY = ((2 * b.mass * b.velY) + (a.velY * (a.mass - b.mass))) / (a.mass + b.mass);
		b.velY = ((2 * a.mass * aVelY) + (b.velY * (b.mass - a.mass))) / (a.mass + b.mass);
	}
	
	public Point vectorTo(Actor a) {
		return new Point(a.posX - posX, a.posY - posY);
	}

	public Point vectorToPoint(int x, int y) {
		return new Point(x - posX, y - posY);
	}
	
	// Squared distance of this actor from another one
	public int distanceSquared(Actor a) { 
		Point delta = vectorTo(a);
		return delta.x*delta.x + delta.y*delta.y;
	}
	
	/**
	 * Uses posX, posY, width and height, not boxes[0], so unlike getCenterX and getCenterY it
	 * ignores anchor and scroll.
	 */
	public Point getCenter() {
		return new Point(posX + width/2, posY + height/2);
	}
}
