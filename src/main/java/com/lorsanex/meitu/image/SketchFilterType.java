package com.lorsanex.meitu.image;

/**
 * One value per entry of FilterManager.sketchNames, in that order.
 */
public enum SketchFilterType {
	ORIGINAL, MIRROR, BLACK_WHITE, SKETCH, OVEREXPOSURE, OIL_PAINT, RAINBOW
}
