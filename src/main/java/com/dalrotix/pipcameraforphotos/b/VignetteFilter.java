/*
 * Brightens pixels by an amount that grows with squared distance from the image centre, scaled so
 * the falloff is measured on the short side. The same amount is added to all three channels, with
 * clamping, in place.
 */
package com.dalrotix.pipcameraforphotos.b;

public class VignetteFilter implements ImageFilter {
    /**
     * Larger values make the brightening stronger at the edges; 1 lets the corners of a square
     * image gain up to 255.
     */
    public float strength;
    
    public VignetteFilter() {
        this.strength = 0.5f;
    }
    
    public PixelImage apply(final PixelImage source) {
        final int w = source.getWidth();
        final int h = source.getHeight();
        final int fixedPointShift = 15;
        // 15-bit fixed point ratio of the short side to the long side
        int aspectFactor;
        if (w > h) {
            // Example: for 200×100, (100 << 15) / 200 = 16384, which is one half.
            aspectFactor = (h << fixedPointShift) / w;
        }
        else {
            aspectFactor = (w << fixedPointShift) / h;
        }
        final int hw = w >> 1;
        final int hh = h >> 1;
        final int max = hw * hw + hh * hh;
        // Example: 200×100 at strength 0.5 gives max = 12500 and min = 6250.
        final int min = max - (int)(max * (1.0f - this.strength));
        // Strength zero or a one-pixel image makes min zero: nothing is added.
        if (min == 0) {
            return source;
        }
        final int r_div_range = 255;
        for (int x = 0; x < w; ++x) {
            for (int y = 0; y < h; ++y) {
                final int pr = source.getRed(x, y);
                final int pg = source.getGreen(x, y);
                final int pb = source.getBlue(x, y);
                int dx = hw - x;
                int dy = hh - y;
                if (w > h) {
                    // Only the longer axis is squeezed, so equal-brightness lines form circles
                    // relative to the short side.
                    dx = dx * aspectFactor >> fixedPointShift;
                }
                else {
                    dy = dy * aspectFactor >> fixedPointShift;
                }
                float f = dx * dx + dy * dy;
                // Continuing the 200×100 example, corner (0,0) has dx = 100 → 50 and dy = 50, so f
                // = 5000/6250 × 255 = 204; the centre gets 0.
                f /= min;
                f *= r_div_range;
                int r = (int)(pr + f);
                int g = (int)(pg + f);
                int b = (int)(pb + f);
                if (r > 255) {
                    r = 255;
                }
                else if (r < 0) {
                    r = 0;
                }
                if (g > 255) {
                    g = 255;
                }
                else if (g < 0) {
                    g = 0;
                }
                if (b > 255) {
                    b = 255;
                }
                else if (b < 0) {
                    b = 0;
                }
                source.setPixelColor(x, y, r, g, b);
            }
        }
        return source;
    }
}
