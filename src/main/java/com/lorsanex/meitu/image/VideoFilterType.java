package com.lorsanex.meitu.image;

/**
 * One value per entry of FilterManager.tvNames, in that order.
 */
public enum VideoFilterType {
	ORIGINAL, SD_TV, HD_TV, LCD, ROSY, RIPPLE, FUNHOUSE, SWIRL, WAVE
}
