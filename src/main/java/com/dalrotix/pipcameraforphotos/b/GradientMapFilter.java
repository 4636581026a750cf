/*
 * Maps each pixel's weighted luminance, after optional brightness and contrast, through a
 * 256-entry gradient table, replacing its color with the gradient color. Output goes into the
 * image returned by `source.copy()`, pre-filled white, and is fully opaque.
 */
package com.dalrotix.pipcameraforphotos.b;

import android.graphics.Color;

public class GradientMapFilter implements ImageFilter
{
    public ColorGradient gradient;
    /**
     * Brightness and contrast act on the luminance index, with the same fixed-point math as
     * `BrightnessContrastFilter`.
     */
    public float brightness;
    public float contrast;
    
    public GradientMapFilter() {
        this.gradient = new ColorGradient();
    }
    
    public GradientMapFilter(final ColorGradient gradient) {
        this.gradient = gradient;
        this.contrast = 0.0f;
        this.brightness = 0.0f;
    }
    
    public PixelImage apply(final PixelImage source) {
        // The table is rebuilt on every `apply`, so changes to the gradient take effect at once.
        final LookupTable lut = this.gradient.buildLookup(256);
        final int[] r = lut.reds;
        final int[] g = lut.greens;
        final int[] b = lut.blues;
        final PixelImage result = source.copy();
        result.fill(Color.WHITE);
        final int brightOffset = (int)(this.brightness * 255.0f);
        final float contrastPlusOne = this.contrast + 1.0f;
        final int contrastMultiplier = (int)(contrastPlusOne * contrastPlusOne * 32768.0f) + 1;
        for (int i = 0; i < source.pixels.length; ++i) {
            // weighted luminance in 15-bit fixed point
            int avg = ((source.pixels[i] & 0xFF0000) >>> 16) * 6966 + ((source.pixels[i] & 0xFF00) >>> 8) * 23436
                    + (source.pixels[i] & 0xFF) * 2366 >> 15;
            if (brightOffset != 0) {
                avg += brightOffset;
                if (avg > 255) {
                    avg = 255;
                }
                else if (avg < 0) {
                    avg = 0;
                }
            }
            // After clamping, `avg` stays in 0..255 and so always indexes within the 256-entry
            // table.
            if (contrastMultiplier != 32769) {
                avg -= 128;
                avg *= contrastMultiplier;
                avg >>= 15;
                avg += 128;
                if (avg > 255) {
                    avg = 255;
                }
                else if (avg < 0) {
                    avg = 0;
                }
            }
            // Adding 0xFF000000 makes every output pixel fully opaque.
            result.pixels[i] = 0xFF000000 + (r[avg] << 16) + (g[avg] << 8) + (b[avg] << 0);
        }
        return result;
    }
}
