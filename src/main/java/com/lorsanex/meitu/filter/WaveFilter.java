/*
 * Shifts each row of the image sideways by an amount that depends only on the row index, wrapping
 * pixels around horizontally. Rows keep their y coordinate.
 */
package com.lorsanex.meitu.filter;

import com.lorsanex.meitu.image.MathUtil;

public final class WaveFilter extends WarpFilter {
    int period = 38;
    int amplitude = 15;
    int mode = 1;

    @Override
    public final double[] mapCoordinate(int x, int y)
    {
        double width = this.source.getWidth();
        double offset;

        // Positive mode: sine wave; otherwise a stepped triangle wave
        if (this.mode > 0) {
            offset = this.amplitude * Math.sin(y * 2 * PI / this.period);
        }
        else {
        	// Triangle wave: at y = 0 the term is |0 - 2| - 1 = 1, giving 15; at y = 19 it is |2 -
        	// 2| - 1 = -1, giving -15; floor makes the steps whole pixels.
        	offset = Math.floor(amplitude * (Math.abs((y % period) / (double) period * 4.0 - 2.0) - 1.0));
        }

        // Adding width keeps the sum positive for offsets above -width, since % on a negative
        // double stays negative; with width 100, x 5 and offset -15 the result is 90.
        double wrapped = (x + width + offset) % width;
        double mappedX = MathUtil.clamp(wrapped, 0.0D, width - 1.0D);

        return new double[] { mappedX, y };
    }
}
