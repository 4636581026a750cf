/*
 * Single-method contract of every filter here; `apply` may return the same image modified or a new
 * image.
 */
package com.dalrotix.pipcameraforphotos.b;

public interface ImageFilter {
    PixelImage apply(PixelImage pixelImage);
}
