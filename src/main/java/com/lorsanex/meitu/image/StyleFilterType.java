package com.lorsanex.meitu.image;

/**
 * One value per entry of FilterManager.styleNames, in that order.
 */
public enum StyleFilterType {
	ORIGINAL, GAMMA, SUNSET, DEEP_SEA, LIGHT_BLUE, WARM_MEMORY, INK, GREEN_FIELD, GOLDEN, LAVENDER,
	SATURATION, LITHOGRAPH, SPOTLIGHT, AUTO_LEVELS, FILM, ELEGANT, NEGATIVE
}
