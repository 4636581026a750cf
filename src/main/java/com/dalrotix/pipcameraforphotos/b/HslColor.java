/*
 * Converts between packed RGB and hue/saturation/lightness, with hue in degrees (0..360) and
 * saturation and lightness in 0..1. `fromRgb` fills an existing instance so callers can reuse one
 * object per pixel.
 */
package com.dalrotix.pipcameraforphotos.b;

public class HslColor
{
    public float hue;
    public float saturation;
    public float lightness;
    
    public HslColor(final float h, final float s, final float l) {
        this.hue = h;
        this.saturation = s;
        this.lightness = l;
    }
    
    /**
     * Standard HSL helper: `h` is wrapped once into 0..1, then gives one channel from the two
     * bounds `v1` (p) and `v2` (q) depending on which sixth of the circle it falls in.
     */
    private static double hueToChannel(final double v1, final double v2, double h) {
        if (h < 0.0) {
            ++h;
        }
        if (h > 1.0) {
            --h;
        }
        if (6.0 * h < 1.0) {
            return v1 + (v2 - v1) * 6.0 * h;
        }
        if (2.0 * h < 1.0) {
            return v2;
        }
        if (3.0 * h < 2.0) {
            return v1 + (v2 - v1) * (2.0 / 3.0 - h) * 6.0;
        }
        return v1;
    }

    /**
     * Example: hue 0, saturation 1, lightness 0.5 gives q = 1 and p = 0. Red at h + 1/3 lands in
     * the flat q range (255), green at h = 0 gives p (0), and blue wraps -1/3 to 2/3, which
     * returns p (0), yielding opaque red.
     */
    public static int toArgb(final HslColor c) {
        byte r;
        byte g;
        byte b;
        // Zero saturation is grey: every channel is lightness * 255 and hue is ignored.
        if (c.saturation == 0.0f) {
            r = (byte)(c.lightness * 255.0f);
            g = b = r;
        }
        else {
            final double h = c.hue / 360.0;
            final double q = (c.lightness < 0.5) ? (c.lightness * (1.0f + c.saturation)) : (c.lightness + c.saturation - c.lightness * c.saturation);
            final double p = 2.0f * c.lightness - q;
            r = (byte)(hueToChannel(p, q, h + 1.0 / 3.0) * 255.0);
            g = (byte)(hueToChannel(p, q, h) * 255.0);
            b = (byte)(hueToChannel(p, q, h - 1.0 / 3.0) * 255.0);
        }
        // The `& 0xFF` undoes the sign of the byte casts, so 255 stored as byte -1 becomes 255
        // again.
        return 0xFF000000 + ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF);
    }
    
    public static void fromRgb(final int ri, final int gi, final int bi, final HslColor out) {
        final double r = ri / 255.0;
        final double g = gi / 255.0;
        final double b = bi / 255.0;
        double min = Math.min(r, g);
        min = Math.min(min, b);
        double max = Math.max(r, g);
        max = Math.max(max, b);
        final double d = max - min;
        // Lightness is the mean of the largest and smallest channel; equal channels (d = 0) are
        // grey with hue and saturation 0.
        out.lightness = (float)(max + min) / 2.0f;
        if (d == 0.0) {
            out.hue = out.saturation = 0.0f;
        }
        else {
            out.saturation = (float)((out.lightness < 0.5) ? (d / (min + max)) : (d / (2.0 - max - min)));
            final double dr = ((max - r) / 6.0 + d / 2.0) / d;
            final double dg = ((max - g) / 6.0 + d / 2.0) / d;
            final double db = ((max - b) / 6.0 + d / 2.0) / d;
            double h;
            // Example: pure red gives dr = 0.5 and dg = db = 0.667, so h = 0 → hue 0.
            if (r == max) {
                h = db - dg;
            }
            else if (g == max) {
                h = 1.0 / 3.0 + dr - db;
            }
            else {
                h = 2.0 / 3.0 + dg - dr;
            }
            if (h < 0.0) {
                ++h;
            }
            if (h > 1.0) {
                --h;
            }
            // Truncated to whole degrees before being stored as a float.
            out.hue = (int)(h * 360.0);
        }
    }
}
