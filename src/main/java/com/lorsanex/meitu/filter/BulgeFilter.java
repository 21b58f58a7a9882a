/*
 * Warps an image around a circle in its middle whose radius is the smaller half-dimension. Inside
 * the circle, mapCoordinate picks a source point along the same ray from the centre, scaled by a
 * factor that depends on distance. Pixels on or outside the circle map to themselves.
 */
package com.lorsanex.meitu.filter;

import com.lorsanex.meitu.image.MathUtil;

public final class BulgeFilter extends WarpFilter {
    /**
     * Negative strength makes scale greater than 1, so points sample farther from the centre than
     * they sit.
     */
    double strength = -0.97D;
    double centerX = MathUtil.clamp(0.0D, -1.0D, 1.0D);
    double centerY = MathUtil.clamp(0.0D, -1.0D, 1.0D);

    @Override
    public final double[] mapCoordinate(int x, int y)
    {
        double halfWidth = this.source.getWidth() / 2.0D;
        double halfHeight = this.source.getHeight() / 2.0D;
        double radius;

        if (halfWidth < halfHeight)
            radius = halfWidth;
        else
            radius = halfHeight;
        // With centerX and centerY at 0 the centre is the middle of the image.
        double cx = halfWidth + this.centerX * halfWidth;
        double cy = halfHeight + this.centerY * halfHeight;
        double dx = x - cx;
        double dy = y - cy;

        // falloff is 1 at the centre, 0 on the circle and negative outside it, which skips the
        // warp.
        double falloff = 1.0D - Math.sqrt(dx * dx + dy * dy) / radius;
        double mappedX = x;
        double mappedY = y;
        if (falloff > 0.0D) {
            // scale = 1 - strength * falloff squared; at half the radius falloff is 0.5 and scale
            // is 1 + 0.97 * 0.25 = 1.2425, so the source point lies at about 0.62 of the radius.
            double scale = 1.0D - falloff * (this.strength * falloff);
            mappedX = MathUtil.clamp(dx * scale + cx, 0.0D, this.source.getWidth() - 1.0D);
            mappedY = MathUtil.clamp(dy * scale + cy, 0.0D, this.source.getHeight() - 1.0D);
        }

        return new double[] { mappedX, mappedY };
    }
}
