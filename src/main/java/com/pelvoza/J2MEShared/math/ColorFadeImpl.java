/*
 * Implements ColorFade with a java.util.Random fixed to one seed and a rational sine approximation
 * scaled to 1024.
 */
package com.pelvoza.J2MEShared.math;

import java.util.Random;

public class ColorFadeImpl implements ColorFade {
	private static final int SCALE = 1024;
	/** pi with 10 fractional bits */
	private static final int PI = 3217;
	private static final long SEED = 1039;
	private Random generator = new Random(SEED);

	/**
	 * Returns 0 to n-1.
	 */
	public int nextInt(int n) {
		// The unsigned shift clears the sign bit, so the remainder is never negative; n of zero
		// throws ArithmeticException.
		return (generator.nextInt() >>> 1) % n;
	}

	/**
	 * Reseeds, so the same sequence starts again.
	 */
	public void reset() {
		generator.setSeed(SEED);
	}

	/**
	 * Bhaskara's approximation on each half turn, rounded to whole numbers.
	 */
	public int sin(int angle) {
		// Java's % keeps the sign of the angle, so negative remainders are moved up by one full
		// turn.
		int a = angle % (2 * PI);
		if (a < 0) {
			a += 2 * PI;
		}
		int sign = 1;
		if (a >= PI) {
			a -= PI;
			sign = -1;
		}
		long p = (long) a * (PI - a);
		long d = 5L * PI * PI - 4L * p;
		// Computes 16p/(5*PI*PI - 4p) times SCALE, adding d/2 to round; at a = 1608, p = 1608*1609
		// and the quotient rounds to 1024.
		return sign * (int) ((16L * SCALE * p + d / 2) / d);
	}

	public int cos(int angle) {
		// A quarter turn ahead; PI / 2 truncates to 1608.
		return sin(angle + PI / 2);
	}

	public int trigScale() {
		return SCALE;
	}

	public int pi() {
		return PI;
	}
}
