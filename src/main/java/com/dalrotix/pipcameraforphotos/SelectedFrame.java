/*
 * One static field holding the frame drawable that PreviewClass shows, starting at frontlayer_1.
 */
package com.dalrotix.pipcameraforphotos;

/**
 * The frame the preview shows, as chosen in BackGroundSelection.
 */
public class SelectedFrame {
    public static int resourceId = R.drawable.frontlayer_1;
}
