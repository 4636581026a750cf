/*
 * Replaces the hue of every pixel with one fixed value while keeping each pixel's saturation and
 * lightness, writing into the source image and returning it. Grey pixels have zero saturation, so
 * they stay grey.
 */
package com.dalrotix.pipcameraforphotos.b;

public class HueShiftFilter implements ImageFilter
{
    private float hue;
    
    public HueShiftFilter(final float hue) {
        // Clamped to 0..359.
        this.hue = Math.max(0.0f, Math.min(359.0f, hue));
    }
    
    public PixelImage apply(final PixelImage source) {
        final HslColor temp = new HslColor(this.hue, 0.0f, 0.0f);
        for (int x = 0; x < source.getWidth(); ++x) {
            for (int y = 0; y < source.getHeight(); ++y) {
                final int r = source.getRed(x, y);
                final int g = source.getGreen(x, y);
                final int b = source.getBlue(x, y);
                HslColor.fromRgb(r, g, b, temp);
                // Overwrites the hue that `fromRgb` just computed; `toArgb` also forces full
                // opacity.
                temp.hue = this.hue;
                source.setPixelArgb(x, y, HslColor.toArgb(temp));
            }
        }
        return source;
    }
}
