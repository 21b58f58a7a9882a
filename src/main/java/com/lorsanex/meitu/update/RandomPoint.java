/*
 * Picks a random point with x in [maxWidth/8, maxWidth/8 + maxWidth/2) and y in [maxHeight/8,
 * maxHeight/8 + maxHeight/3). For example, a maxWidth of 800 gives x from 100 to 499.
 */
package com.lorsanex.meitu.update;

import java.util.Random;

import com.lorsanex.meitu.config.AppConfig;

public final class RandomPoint {
	public int x;
	public int y;

	private Random random = null;

	public RandomPoint() {
		random = new Random();

		x = random.nextInt(AppConfig.maxWidth / 2) + (AppConfig.maxWidth / 8);
		y = random.nextInt(AppConfig.maxHeight / 3) + (AppConfig.maxHeight / 8);
	}
}
