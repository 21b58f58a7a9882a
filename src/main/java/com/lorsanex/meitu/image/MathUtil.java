/*
 * Limits a double to [min, max]; a value equal to a bound comes back unchanged.
 */
package com.lorsanex.meitu.image;

public final class MathUtil {
	public static double clamp(double value, double min, double max) {
		return value < min ? min : (value > max ? max : value);
	}
}
