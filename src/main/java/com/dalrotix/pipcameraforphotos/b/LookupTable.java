/*
 * Holds three channel arrays of equal length, zero-filled by the constructor; entry i is the
 * colour (reds[i], greens[i], blues[i]), and size repeats that length.
 */
package com.dalrotix.pipcameraforphotos.b;

/**
 * One colour an entry, its channels in three arrays of size entries.
 */
public class LookupTable
{
    public final int size;
    public final int[] reds;
    public final int[] greens;
    public final int[] blues;

    public LookupTable(final int size) {
        this.size = size;
        this.reds = new int[size];
        this.greens = new int[size];
        this.blues = new int[size];
    }
}
