/*
 * Rotates pixels around the image centre by an angle that is largest at the centre and fades to
 * zero at the edge of the effect. Each output pixel keeps its distance from the centre and samples
 * the source at a rotated angle.
 */
package com.lorsanex.meitu.filter;

import com.lorsanex.meitu.image.MathUtil;

public final class TwirlFilter extends WarpFilter{
    double twist = -729.0D;
    /**
     * Assuming the clamp leaves 106 unchanged, this is 1 / 1.06, which makes the affected radius
     * 1.06 times the smaller half-dimension.
     */
    double radiusScale = 1.0D / (MathUtil.clamp(106, 1, 200) / 100.0D);
    double centerX = MathUtil.clamp(0.0D, -2.0D, 2.0D);
    double centerY = MathUtil.clamp(0.0D, -2.0D, 2.0D);

    @Override
    public final double[] mapCoordinate(int x, int y)
    {
        double halfWidth = this.source.getWidth() / 2.0D;
        double halfHeight = this.source.getHeight() / 2.0D;
        double inverseRadius;

        if (halfWidth < halfHeight)
            inverseRadius = halfWidth;
        else
            inverseRadius = halfHeight;

        inverseRadius = 1.0D / inverseRadius;
        double cx = halfWidth + this.centerX * halfWidth;
        double cy = halfHeight + this.centerY * halfHeight;
        double dx = x - cx;
        double dy = y - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        double angle = Math.atan2(dy, dx);

        // falloff = 1 - distance / (1.06 * radius), held at 0 outside that circle, so far pixels
        // are not rotated.
        double falloff = 1.0D - inverseRadius * (this.radiusScale * distance);
        if (falloff < 0.0D)
            falloff = 0.0D;

        // The rotation in radians is falloff cubed times twist / 100, which is -7.29 at the
        // centre; at falloff 0.5 it is -7.29 / 8, about -0.91.
        double rotated = angle + falloff * (falloff * falloff) * this.twist / 100.0D;
        double mappedX = MathUtil.clamp(Math.cos(rotated) * distance + cx, 0.0D, this.source.getWidth() - 1.0D);

        double mappedY = MathUtil.clamp(Math.sin(rotated) * distance + cy, 0.0D, this.source.getHeight() - 1.0D);

        return new double[] { mappedX, mappedY };
    }
}
