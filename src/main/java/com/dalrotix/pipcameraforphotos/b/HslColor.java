package com.dalrotix.pipcameraforphotos.b;

/**
 * Hue is in degrees from 0 to 360; saturation and lightness are in 0..1.
 */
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
     * Wraps h into 0..1 once, then evaluates the piecewise-linear channel curve.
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

    public static int toArgb(final HslColor c) {
        byte r2;
        byte g2;
        byte b2;
        // Zero saturation is grey: every channel is lightness * 255 and hue is ignored.
        if (c.saturation == 0.0f) {
            r2 = (byte)(c.lightness * 255.0f);
            g2 = (b2 = r2);
        }
        else {
            final double h = c.hue / 360.0;
            final double q = (c.lightness < 0.5) ? (c.lightness * (1.0f + c.saturation)) : (c.lightness + c.saturation - c.lightness * c.saturation);
            final double p = 2.0f * c.lightness - q;
            r2 = (byte)(hueToChannel(p, q, h + 1.0 / 3.0) * 255.0);
            g2 = (byte)(hueToChannel(p, q, h) * 255.0);
            b2 = (byte)(hueToChannel(p, q, h - 1.0 / 3.0) * 255.0);
        }
        // The byte casts turn 128..255 into negatives, and & 0xFF brings them back, e.g. 255 -> -1
        // -> 255. Adding 0xFF000000 makes the result opaque.
        return 0xFF000000 + ((r2 & 0xFF) << 16) + ((g2 & 0xFF) << 8) + (b2 & 0xFF);
    }
    
    /**
     * Fills out instead of returning a value, so one instance can be reused for every pixel.
     */
    public static void fromRgb(final int ri, final int gi, final int bi, final HslColor out) {
        final double r = ri / 255.0;
        final double g = gi / 255.0;
        final double b = bi / 255.0;
        double m1 = Math.min(r, g);
        m1 = Math.min(m1, b);
        double m2 = Math.max(r, g);
        m2 = Math.max(m2, b);
        final double d = m2 - m1;
        out.lightness = (float)(m2 + m1) / 2.0f;
        if (d == 0.0) {
            out.hue = (out.saturation = 0.0f);
        }
        else {
            // d is non-zero in this branch, so none of the divisions below divide by zero.
            out.saturation = (float)((out.lightness < 0.5) ? (d / (m1 + m2)) : (d / (2.0 - m2 - m1)));
            final double dr = ((m2 - r) / 6.0 + d / 2.0) / d;
            final double dg = ((m2 - g) / 6.0 + d / 2.0) / d;
            final double db = ((m2 - b) / 6.0 + d / 2.0) / d;
            double h;
            if (r == m2) {
                h = db - dg;
            }
            else if (g == m2) {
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
            // Truncated to whole degrees.
            out.hue = (int)(h * 360.0);
        }
    }
}
