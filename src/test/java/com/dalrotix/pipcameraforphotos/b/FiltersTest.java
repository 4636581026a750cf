/*
 * Checks the image filters, colour gradient and HSL conversion against exact channel values. Each
 * test fills a PixelImage with one colour, runs one filter's apply and reads single pixels back,
 * either through rgb or through the raw pixels array.
 */
package com.dalrotix.pipcameraforphotos.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    private static PixelImage image(int width, int height, int r, int g, int b) {
        PixelImage image = new PixelImage(width, height);
        // Packs the channels as opaque ARGB, so 100, 0, 250 gives 0xFF6400FA.
        image.fill(0xFF000000 | r << 16 | g << 8 | b);
        return image;
    }

    private static int[] rgb(PixelImage image, int x, int y) {
        return new int[]{image.getRed(x, y), image.getGreen(x, y), image.getBlue(x, y)};
    }

    @Test
    public void brightnessAndContrast() {
        // With default settings each channel rises by 63 here, and blue's 313 is clamped to 255.
        assertArrayEquals(new int[]{163, 63, 255}, rgb(new BrightnessContrastFilter().apply(image(1, 1, 100, 0, 250)), 0, 0));
        BrightnessContrastFilter contrast = new BrightnessContrastFilter();
        contrast.brightness = 0;
        contrast.contrast = 0.5f;
        // At contrast 0.5, mid-grey 128 stays put while 100 falls to 64 and 200 clamps at 255, so
        // channels spread away from 128.
        assertArrayEquals(new int[]{64, 128, 255}, rgb(contrast.apply(image(1, 1, 100, 128, 200)), 0, 0));
    }

    @Test
    public void vignetteLightensTowardsTheCorners() {
        // On black, the corner lightens to 204 while the centre pixel stays black.
        PixelImage result = new VignetteFilter().apply(image(200, 100, 0, 0, 0));
        assertArrayEquals(new int[]{204, 204, 204}, rgb(result, 0, 0));
        assertArrayEquals(new int[]{0, 0, 0}, rgb(result, 100, 50));
        VignetteFilter off = new VignetteFilter();
        off.strength = 0;
        assertArrayEquals(new int[]{9, 9, 9}, rgb(off.apply(image(3, 2, 9, 9, 9)), 0, 0));
        // A 1x1 image keeps its colour even at default strength.
        assertArrayEquals(new int[]{9, 9, 9}, rgb(new VignetteFilter().apply(image(1, 1, 9, 9, 9)), 0, 0));
    }

    @Test
    public void gradientMapReturnsANewOpaqueImage() {
        PixelImage source = image(2, 1, 255, 255, 255);
        source.setPixelArgb(1, 0, 0x00000000);
        PixelImage result = new GradientMapFilter().apply(source);
        // The last stop is never written exactly: white maps to 254.
        assertEquals(0xFFFEFEFE, result.pixels[0]);
        // The transparent source pixel comes back opaque black, and the source array itself is
        // left unchanged.
        assertEquals(0xFF000000, result.pixels[1]);
        assertEquals(0x00000000, source.pixels[1]);
    }

    @Test
    public void hueShiftKeepsRedAtHueZeroAndGreyAlways() {
        PixelImage result = new HueShiftFilter(0).apply(image(1, 1, 255, 0, 0));
        assertArrayEquals(new int[]{255, 0, 0}, rgb(result, 0, 0));
        // Grey has no saturation, so a shift of 200 leaves it as it was.
        result = new HueShiftFilter(200).apply(image(1, 1, 128, 128, 128));
        assertArrayEquals(new int[]{128, 128, 128}, rgb(result, 0, 0));
    }

    @Test
    public void rotateAtZeroDegreesFollowsX() {
        // The output grey follows x, not the source's 9: it is 0 at x 0 and 127 at x 128.
        PixelImage result = new RotateFilter().apply(image(256, 2, 9, 9, 9));
        assertArrayEquals(new int[]{0, 0, 0}, rgb(result, 0, 1));
        assertArrayEquals(new int[]{127, 127, 127}, rgb(result, 128, 1));
    }

    @Test
    public void gradientNeedsTwoStopsAndFillsEveryEntry() {
        // A single stop gives no table.
        assertNull(new ColorGradient(Collections.singletonList(-1)).buildLookup(256));
        LookupTable table = ColorGradient.rainbow().buildLookup(256);
        // The last four entries repeat entry 251 in red and green.
        for (int i = 252; i < 256; i++) {
            assertEquals(table.reds[251], table.reds[i]);
            assertEquals(table.greens[251], table.greens[i]);
        }
        assertEquals(255, table.reds[255]);
    }

    @Test
    public void hslRoundTrip() {
        HslColor hsl = new HslColor(0, 0, 0);
        // fromRgb writes into the object it is given, which is reused for the blue check below.
        HslColor.fromRgb(255, 0, 0, hsl);
        assertEquals(0f, hsl.hue, 0f);
        assertEquals(1f, hsl.saturation, 0f);
        assertEquals(0xFFFF0000, HslColor.toArgb(hsl));
        HslColor.fromRgb(0, 0, 255, hsl);
        assertEquals(240f, hsl.hue, 0f);
        assertEquals(0xFF0000FF, HslColor.toArgb(hsl));
    }
}
