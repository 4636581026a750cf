/*
 * Paints a linear gradient across the whole image, replacing all pixel content, with the gradient
 * running along a direction set by `angle` in degrees. Each pixel's table index is its projected
 * distance along that direction. The lookup table is cached and rebuilt only when the required
 * size changes.
 */
package com.dalrotix.pipcameraforphotos.b;

public class RotateFilter implements ImageFilter
{
    private LookupTable cachedLookup = null;
    public float angle = 0.0f;
    public ColorGradient gradient = new ColorGradient();
    
    public RotateFilter() {
    }
    
    public PixelImage apply(final PixelImage source) {
        final int w = source.getWidth();
        final int h = source.getHeight();
        // Degrees to radians.
        final double rads = this.angle * 0.0174532925;
        final float cosT = (float)Math.cos(rads);
        final float sinT = (float)Math.sin(rads);
        // projection of the far corner onto the gradient direction
        final float cornerDist = w * cosT + h * sinT;
        final float cornerX = cosT * cornerDist;
        final float cornerY = cornerDist * sinT;
        // The table length is the largest of the far corner's projection, the width and the
        // height. At angle 0 it is max(w, h).
        final int padding = Math.max(Math.max((int)Math.sqrt(cornerY * cornerY + cornerX * cornerX), w), h);
        if (this.cachedLookup == null || padding != this.cachedLookup.size) {
            this.cachedLookup = this.gradient.buildLookup(padding);
        }
        final int[] r = this.cachedLookup.reds;
        final int[] g = this.cachedLookup.greens;
        final int[] b = this.cachedLookup.blues;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                final float projected = x * cosT + y * sinT;
                final float xt = cosT * projected;
                final float yt = projected * sinT;
                // Equals the absolute value of `projected`, truncated. At angle 0 it is simply
                // `x`, giving a left-to-right ramp; at 90 degrees it is about `y`.
                final int dist = (int)Math.sqrt(yt * yt + xt * xt);
                source.setPixelColor(x, y, r[dist], g[dist], b[dist]);
            }
        }
        return source;
    }
}
