package com.lorsanex.meitu.filter;

/**
 * Mirror: the right half shows the left half reflected.
 */
public final class MirrorFilter extends WarpFilter {
    @Override
    public final double[] mapCoordinate(int x, int y)
    {
        int width = this.source.getWidth();
        return new double[] { x < width / 2 ? x : width - 1 - x, y };
    }
}
