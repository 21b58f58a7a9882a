/*
 * Base class for geometric warps. applyFilter keeps a copy of the image in source, then visits
 * every output pixel and asks mapCoordinate for the point to sample. It blends the four nearest
 * source pixels bilinearly and writes the colour back into the given image. Subclasses override
 * mapCoordinate and may read source, which is set before the first call. The copy is recycled once
 * the loop ends, and the modified input image is returned.
 */
package com.lorsanex.meitu.filter;

import android.graphics.Color;

import com.lorsanex.meitu.image.FilteredImage;
import com.lorsanex.meitu.image.ImageFilter;

public class WarpFilter extends ImageFilter {
    /**
     * Unchanged snapshot of the input for the current applyFilter run; reading from it keeps
     * pixels written earlier from affecting later samples.
     */
    FilteredImage source;

    WarpFilter()
    {
    }

    /**
     * True only when both x and y lie inside the image.
     */
    private static boolean inBounds(int width, int height, int x, int y)
    {
        if ((x >= 0) && (x < width))
        {
            if ((y >= 0) && (y < height))
                return true;
        }
        else
            return false;

        return false;
    }

    @Override
    protected final FilteredImage applyFilter(FilteredImage sourceImage)
    {
        // The copy must be taken before the loop, because setPixel overwrites the input that would
        // otherwise be sampled.
        source = sourceImage.copy();
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                double[] coord = mapCoordinate(x, y);

                int color;
                int left;
                int top;
                int right;
                int[] topLeft;
                int[] topRight;
                int[] bottomLeft;
                int[] bottomRight;
                int[] rgb;

                // Pixels mapped outside the image become white
                if (!((coord[0] > -1.0d) && (coord[0] < width) && (coord[1] > -1.0d) && (coord[1] < height)))
                    color = Color.WHITE;
                else {
                    // Points between -1 and 0 get index -1, so that neighbour is out of bounds and
                    // the blend fades toward white.
                    if (coord[0] < 0.0d)
                        left = -1;
                    else
                        left = (int) coord[0];
                    if (coord[1] < 0.0d)
                        top = -1;
                    else
                        top = (int) coord[1];
                    right = left + 1;
                    int bottom = top + 1;

                    int[] corners = new int[4];
                    if (inBounds(width, height, left, top))
                        corners[0] = this.source.getPixel(left, top);
                    else
                        corners[0] = Color.WHITE;
                    if (inBounds(width, height, right, top))
                        corners[1] = this.source.getPixel(right, top);
                    else
                        corners[1] = Color.WHITE;
                    if (inBounds(width, height, left, bottom))
                        corners[2] = this.source.getPixel(left, bottom);
                    else
                        corners[2] = Color.WHITE;
                    if (inBounds(width, height, right, bottom))
                        corners[3] = this.source.getPixel(right, bottom);
                    else
                        corners[3] = Color.WHITE;
                    // For a point (2.25, 3.5), left is 2 and top is 3, giving fractions 0.25 and
                    // 0.5.
                    double fracX = coord[0] - left;
                    double fracY = coord[1] - top;

                    topLeft = new int[3];
                    // Only red, green and blue are unpacked; alpha is dropped and Color.rgb makes
                    // the result opaque.
                    topLeft[0] = ((corners[0] & 0xFF0000) >> 16);
                    topLeft[1] = ((corners[0] & 0xFF00) >> 8);
                    topLeft[2] = (corners[0] & 0xFF);

                    topRight = new int[3];
                    topRight[0] = ((corners[1] & 0xFF0000) >> 16);
                    topRight[1] = ((corners[1] & 0xFF00) >> 8);
                    topRight[2] = (corners[1] & 0xFF);

                    bottomLeft = new int[3];
                    bottomLeft[0] = ((corners[2] & 0xFF0000) >> 16);
                    bottomLeft[1] = ((corners[2] & 0xFF00) >> 8);
                    bottomLeft[2] = (corners[2] & 0xFF);

                    bottomRight = new int[3];
                    bottomRight[0] = ((corners[3] & 0xFF0000) >> 16);
                    bottomRight[1] = ((corners[3] & 0xFF00) >> 8);
                    bottomRight[2] = (corners[3] & 0xFF);

                    // Bilinear interpolation of each colour channel between the four neighbours
                    rgb = new int[3];
                    for (int channel = 0; channel < 3; channel++)  {
                        // With fracX 0.25 and fracY 0.5, corners 100 and 200 on top give 125,
                        // corners 50 and 150 below give 75, and the channel becomes 100.
                        double topValue = topLeft[channel] + (topRight[channel] - topLeft[channel]) * fracX;
                        double bottomValue = bottomLeft[channel] + (bottomRight[channel] - bottomLeft[channel]) * fracX;
                        rgb[channel] = FilteredImage.clamp((int) (topValue + (bottomValue - topValue) * fracY));
                    }
                    color = Color.rgb(rgb[0], rgb[1], rgb[2]);
                }
                sourceImage.setPixel(x, y, color);
            }
        }

        // Source is released here, so mapCoordinate must not be used outside applyFilter.
        this.source.recycle();

        return sourceImage;
    }

    /**
     * Default mapping sends every pixel to (0, 0); subclasses replace it.
     */
    double[] mapCoordinate(int x, int y)
    {
        return new double[] { 0.0D, 0.0D };
    }
}
