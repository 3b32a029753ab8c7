/*
 * Contract for a seedable random source and fixed-point sine and cosine; callers scale results by
 * trigScale and build angles from pi.
 */
package com.pelvoza.J2MEShared.math;

/**
 * Seeded random source and integer trigonometry. Angles are radians in fixed point, with
 * trigScale() as 1.0; results of sin and cos are scaled by trigScale().
 */
public interface ColorFade {
	public int nextInt(int n);

	public void reset();

	public int sin(int angle);

	public int cos(int angle);

	public int trigScale();

	/**
	 * Half a turn (pi) in angle units.
	 */
	public int pi();
}
