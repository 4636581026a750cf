/*
 * Expands an ordered list of packed RGB stops into a `LookupTable` of linear ramps, one
 * equal-length segment per neighbouring pair of stops. Filters then index the table by position,
 * such as a luminance or a distance. Only the red, green and blue bytes of each stop are read;
 * alpha is ignored. Static presets build common stop lists.
 */
package com.dalrotix.pipcameraforphotos.b;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ColorGradient
{
    /**
     * Public and mutable; `buildLookup` reads it on each call, so changes show up in the next
     * table built.
     */
    public List<Integer> colors;
    
    /**
     * Default stops are black to white.
     */
    public ColorGradient() {
        this.colors = new ArrayList<Integer>();
        this.colors.add(Color.BLACK);
        this.colors.add(Color.WHITE);
    }
    
    /**
     * Stores the given list itself, so later changes to that list change this gradient.
     */
    public ColorGradient(final List<Integer> colors) {
        this.colors = colors;
    }
    
    /**
     * Returns null for a null list or fewer than two stops, and `buildLookup` passes that null on.
     */
    private LookupTable interpolateColors(final List<Integer> colorStops, final int colorCount) {
        if (colorStops == null || colorStops.size() < 2) {
            return null;
        }
        final LookupTable table = new LookupTable(colorCount);
        final int[] r = table.reds;
        final int[] g = table.greens;
        final int[] b = table.blues;
        // Integer division: 256 entries and 2 stops give slices of 256, and 7 stops give 42 each
        // (252 entries filled).
        final int slice = colorCount / (colorStops.size() - 1);
        final float step = 1.0f / slice;
        int index = 0;
        int stopIndex = 0;
        int startR = (colorStops.get(stopIndex) & 0xFF0000) >> 16;
        int startG = (colorStops.get(stopIndex) & 0xFF00) >> 8;
        int startB = colorStops.get(stopIndex) & 0xFF;
        stopIndex = 1;
        while (stopIndex < colorStops.size()) {
            final int endR = (colorStops.get(stopIndex) & 0xFF0000) >> 16;
            final int endG = (colorStops.get(stopIndex) & 0xFF00) >> 8;
            final int endB = colorStops.get(stopIndex) & 0xFF;
            // A segment stops one step short of its end stop. With black to white over 256
            // entries, the last entry is 255 × 255/256 → 254, so pure white appears only when
            // leftover entries repeat it.
            for (int subPixel = 0; subPixel < slice; ++subPixel) {
                final float subPixelRatio = step * subPixel;
                int cr = startR + (int)((endR - startR) * subPixelRatio);
                int cg = startG + (int)((endG - startG) * subPixelRatio);
                int cb = startB + (int)(subPixelRatio * (endB - startB));
                // The interpolated values always stay between two 0..255 stops, so the clamps only
                // guard the range.
                if (cr > 255) {
                    cr = 255;
                }
                else if (cr < 0) {
                    cr = 0;
                }
                if (cg > 255) {
                    cg = 255;
                }
                else if (cg < 0) {
                    cg = 0;
                }
                if (cb > 255) {
                    cb = 255;
                }
                else if (cb < 0) {
                    cb = 0;
                }
                r[index] = cr;
                g[index] = cg;
                b[index] = cb;
                ++index;
            }
            startR = endR;
            startG = endG;
            startB = endB;
            ++stopIndex;
        }
        // The leftover entries copy the entry before them, or take the last stop when the table is
        // too small for any slice. For 256 entries and 7 stops, these are 252 to 255.
        while (index < colorCount) {
            r[index] = (index > 0) ? r[index - 1] : startR;
            g[index] = (index > 0) ? g[index - 1] : startG;
            b[index] = (index > 0) ? b[index - 1] : startB;
            ++index;
        }
        return table;
    }
    
    public LookupTable buildLookup(final int colorCount) {
        return this.interpolateColors(this.colors, colorCount);
    }

    /**
     * Two stops, from black to the silver value below.
     */
    public static ColorGradient blackToSilver() {
        final List<Integer> stops = new ArrayList<Integer>();
        stops.add(Color.BLACK);
        stops.add(SilverColor.silverRgb());
        return new ColorGradient(stops);
    }
    
    /**
     * Seven stops that start and end on red, so the ramp wraps through the hue circle back to its
     * start.
     */
    public static ColorGradient rainbow() {
        final List<Integer> stops = new ArrayList<Integer>();
        stops.add(Color.RED);
        stops.add(Color.MAGENTA);
        stops.add(Color.BLUE);
        stops.add(Color.CYAN);
        stops.add(Color.GREEN);
        stops.add(Color.YELLOW);
        stops.add(Color.RED);
        return new ColorGradient(stops);
    }
    
    /**
     * The amber stop repeats at both ends, giving amber to white to amber.
     */
    public static ColorGradient amberWhite() {
        final List<Integer> stops = new ArrayList<Integer>();
        stops.add(Color.rgb(255, 191, 0));
        stops.add(Color.WHITE);
        stops.add(Color.rgb(255, 191, 0));
        return new ColorGradient(stops);
    }

    public static class SilverColor {
        public static int silverRgb() {
            return -5000218;
        }
    }
}
