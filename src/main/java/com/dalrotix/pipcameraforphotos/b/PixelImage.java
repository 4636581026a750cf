/*
 * Stores one ARGB int per pixel in a flat array, so pixel (x, y) sits at index y * width + x, and
 * every accessor and setter uses that formula. Bitmaps convert into and out of it through
 * getPixels and createBitmap. Filters read channels or write whole pixels either through the
 * methods or the public array.
 */
package com.dalrotix.pipcameraforphotos.b;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * The image the filters work on: ARGB ints, row by row.
 */
public class PixelImage
{
    /**
     * Public, so code outside can write pixels directly; its length is always width * height.
     */
    public final int[] pixels;
    private final int width;
    private final int height;

    public PixelImage(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public PixelImage(final Bitmap bitmap) {
        this(bitmap.getWidth(), bitmap.getHeight());
        // The stride equals the width because the rows are packed with no padding between them.
        bitmap.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    public Bitmap toBitmap() {
        return Bitmap.createBitmap(this.pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRed(final int x, final int y) {
        // Mask, then shift: for 0xFF336699 red is 0x33, green 0x66 and blue 0x99, and alpha is
        // ignored.
        return (this.pixels[y * this.width + x] & 0xFF0000) >> 16;
    }

    public int getGreen(final int x, final int y) {
        return (this.pixels[y * this.width + x] & 0xFF00) >> 8;
    }

    public int getBlue(final int x, final int y) {
        return this.pixels[y * this.width + x] & 0xFF;
    }

    /**
     * The pixel becomes opaque.
     */
    public void setPixelColor(final int x, final int y, final int r, final int g, final int b) {
        // r, g and b must already lie within 0..255, because a larger value spills into the
        // channel above; with r = 256 the sum wraps alpha to 0.
        this.pixels[y * this.width + x] = 0xFF000000 + (r << 16) + (g << 8) + b;
    }

    public void setPixelArgb(final int x, final int y, final int argb) {
        this.pixels[y * this.width + x] = argb;
    }

    public PixelImage copy() {
        final PixelImage image = new PixelImage(this.width, this.height);
        // The copy gets its own array, so changes to one image never show in the other.
        System.arraycopy(this.pixels, 0, image.pixels, 0, this.pixels.length);
        return image;
    }

    public void fill(final int color) {
        Arrays.fill(this.pixels, color);
    }
}
