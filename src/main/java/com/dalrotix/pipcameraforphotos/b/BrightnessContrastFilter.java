/*
 * Adjusts brightness and then contrast of every pixel in place, using integer math on 0..255
 * channels, and returns the same image.
 */
package com.dalrotix.pipcameraforphotos.b;

public class BrightnessContrastFilter implements ImageFilter
{
    /**
     * Fraction of 255 added to every channel; the default 0.25 gives an offset of 63 (63.75
     * truncated), and negative values darken.
     */
    public float brightness = 0.25f;
    public float contrast = 0.0f;
    
    public BrightnessContrastFilter() {
    }
    
    public PixelImage apply(final PixelImage source) {
        // A brightness below 1/255 in size truncates to 0 and skips the brightness step.
        final int brightOffset = (int)(this.brightness * 255.0f);
        final float contrastPlusOne = this.contrast + 1.0f;
        // This is (1 + contrast)² in 15-bit fixed point plus one. Contrast 0 gives 32769, the
        // neutral value tested below; contrast 0.5 gives 73729.
        final int contrastMultiplier = (int)(contrastPlusOne * contrastPlusOne * 32768.0f) + 1;
        for (int x = 0; x < source.getWidth(); ++x) {
            for (int y = 0; y < source.getHeight(); ++y) {
                int r = source.getRed(x, y);
                int g = source.getGreen(x, y);
                int b = source.getBlue(x, y);
                if (brightOffset != 0) {
                    r += brightOffset;
                    g += brightOffset;
                    b += brightOffset;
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
                }
                // Each channel is scaled about 128 with an arithmetic shift, so negatives round
                // down. For example, channel 200 with multiplier 73729: 72 × 73729 >> 15 = 162,
                // +128 = 290, clamped to 255. Contrast -1 gives multiplier 1, which flattens every
                // channel to 127 or 128.
                if (contrastMultiplier != 32769) {
                    r = (r - 128) * contrastMultiplier >> 15;
                    r += 128;
                    g = (g - 128) * contrastMultiplier >> 15;
                    g += 128;
                    b = (b - 128) * contrastMultiplier >> 15;
                    b += 128;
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
                }
                // Each pixel depends only on its own values, so overwriting the source during the
                // scan is harmless.
                source.setPixelColor(x, y, r, g, b);
            }
        }
        return source;
    }
}
