/*
 * Displaces pixels by a sine of their distance from the image centre, giving concentric waves. The
 * distance is measured after stretching the shorter axis so the rings come out circular rather
 * than elliptical.
 */
package com.lorsanex.meitu.filter;

import com.lorsanex.meitu.image.MathUtil;

public final class RippleFilter extends WarpFilter {
    double wavelength = 30.0D;
    double amplitude = 4.0D;
    double phase = 0.0D;

    @Override
    public final double[] mapCoordinate(int x, int y)
    {
        double width = this.source.getWidth();
        double height = this.source.getHeight();
        double scaleY;
        double scaleX;


        // A 200x100 image gives scaleY = 2, so a row 50 pixels from the centre counts as 100, the
        // same as a column 100 away.
        if (width < height) {
            scaleX = height / width;
            scaleY = 1.0D;
        }
        else if (width > height) {
            scaleX = 1.0D;
            scaleY = width / height;
        }
        else {	
            scaleX = 1.0D;
            scaleY = 1.0D;
        }

        double halfWidth = width / 2.0D;
        double halfHeight = height / 2.0D;

        double dx = (x - halfWidth) * scaleX;
        double dy = (y - halfHeight) * scaleY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // One wavelength is 30 pixels of scaled distance; at distance 7.5 with phase 0 the sine is
        // 1, so offset is the full amplitude of 4.
        double offset = this.amplitude * Math.sin(2.0D * PI * distance / this.wavelength + this.phase);

        // The same offset is added to both axes, then each is unscaled and clamped into the image;
        // width and height are reused to hold the result.
        width = MathUtil.clamp((offset + dx) / scaleX + halfWidth, 0.0D, this.source.getWidth() - 1.0D);
        height = MathUtil.clamp((offset + dy) / scaleY + halfHeight, 0.0D, this.source.getHeight() - 1.0D);

        return new double[] { width, height };
    }
}
