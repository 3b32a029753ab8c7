/*
 * Mutable integer rectangle with public fields, offering overlap and point tests that count the
 * right and bottom edges as outside.
 */
package com.pelvoza.J2MEShared;

/**
 * Axis-aligned rectangle; x and y are the top left corner.
 */
public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Leaves every field at zero, so the rectangle contains no point.
	 */
	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True when the two rectangles share at least one pixel; touching edges do not count.
	 */
	public boolean intersects(Rect r) {
		return x < r.x + r.width && r.x < x + width
			&& y < r.y + r.height && r.y < y + height;
	}

	public boolean contains(int px, int py) {
		// Half-open on both axes: (0,0,10,10) contains (9,9) but not (10,5).
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
