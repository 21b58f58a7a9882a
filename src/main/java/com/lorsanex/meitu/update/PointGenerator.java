package com.lorsanex.meitu.update;

import com.lorsanex.meitu.config.AppConfig;

public final class PointGenerator {
	private static int minDistance = (int) (AppConfig.density
			* AppConfig.maxHeight / 15.0F);

	/**
	 * Generates array of spaced points.
	 * 
	 * @return points array.
	 */
	public static RandomPoint[] generateSpacedPoints() {
		int firstPoint = 0;
		RandomPoint[] points = new RandomPoint[4];
		double distanceBetweenPoints = 0;
		int count = 0;
		int needed = points.length;

		// Generation of array until correct array was generated (no
		// small spaces between points allowed)
		for (;;) {
			// Stays true while all points are far enough apart
			boolean distantEnaught = true;

			// Generating all points
			for (count = 0; count < needed; count++) {
				points[count] = new RandomPoint();
			}

			// If one of the points is too close to one another
			// (distanceBetweenPoints < minimal distance) we try to generate
			// array again
			for (firstPoint = 0; firstPoint < needed; firstPoint++) {
				count = firstPoint + 1;

				while (count < needed) {
					distanceBetweenPoints = Math.sqrt((points[firstPoint].x - points[count].x)
							* (points[firstPoint].x - points[count].x)
							+ (points[firstPoint].y - points[count].y)
							* (points[firstPoint].y - points[count].y));

					if (distanceBetweenPoints < minDistance) {
						distantEnaught = false;
						break;
					}

					count++;
				}

				if (distantEnaught == false) {
					break;
				}
			}

			// If fine array was generated - stop generation
			if (distantEnaught == true) {
				break;
			}
		}

		return points;
	}
}
