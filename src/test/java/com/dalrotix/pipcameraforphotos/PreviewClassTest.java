/*
 * Each test first opens PreviewClass on a 30x40 PNG filled with rgb(200, 40, 40) and passed
 * through the "sharedStringName" extra, then drives one button. Frame goes through
 * BackGroundSelection and comes back by pause and resume. Effect picks all eight dialog items and
 * then brightness again, each time reading the background pixel. Text confirms an input and checks
 * the text layer's drawing. Save checks that the written file matches the picture view's size.
 */
package com.dalrotix.pipcameraforphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PreviewClassTest {
    private ActivityController<PreviewClass> controller;
    private PreviewClass preview;

    @Before
    public void openPreviewOnAPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // A single uniform colour lets the pixel at (0, 0) show whether an effect changed
        // anything.
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        FileOutputStream out = new FileOutputStream(photo);
        // PNG is lossless, so the decoded colour is exactly 200,40,40 and the brightness
        // arithmetic below holds.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        controller = Robolectric.buildActivity(PreviewClass.class,
                new Intent().putExtra("sharedStringName", photo.getPath())).setup();
        preview = controller.get();
        // Runs the posted work on the main looper so the views are laid out before the buttons are
        // used.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedFrameIsShownBackInThePreview() {
        preview.findViewById(R.id.frame_button).performClick();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(new ComponentName(preview, BackGroundSelection.class), intent.getComponent());

        BackGroundSelection selection = Robolectric.buildActivity(BackGroundSelection.class, intent).setup().get();
        ViewPager pager = (ViewPager) selection.findViewById(R.id.pager);
        // The pager keeps neighbouring pages attached as children too, so the frontlayer_20 item
        // is found by its drawable instead of by child index.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView item = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView candidate = (ImageView) pager.getChildAt(i).findViewById(R.id.flag);
            if (shadowOf(candidate.getDrawable()).getCreatedFromResId() == R.drawable.frontlayer_20) {
                item = candidate;
            }
        }
        // If no child carried that drawable, item is still null here and the click throws, which
        // fails the test.
        item.performClick();
        // Tapping a frame has to close the selection screen.
        assertTrue(selection.isFinishing());

        // Pause and resume run onResume again, which is where PreviewClass reads the frame anew.
        controller.pause().resume();
        ImageView frame = (ImageView) preview.findViewById(R.id.frame);
        assertEquals(R.drawable.frontlayer_20, shadowOf(frame.getDrawable()).getCreatedFromResId());
        // A newly opened selection screen must start on page 2 again, so the chosen page is
        // remembered.
        assertEquals(2, Robolectric.buildActivity(BackGroundSelection.class).setup().get()
                .<ViewPager>findViewById(R.id.pager).getCurrentItem());
    }

    @Test
    public void effectChangesTheBackgroundFromTheUnfilteredPhoto() {
        ImageView background = (ImageView) preview.findViewById(R.id.background);
        // Indexes 0 to 7 cover every case of effect, and 7 lands on the default.
        for (int effect = 0; effect < 8; effect++) {
            preview.findViewById(R.id.effect_button).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(effect);
            Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
            // Every filter has to move the pixel at (0, 0) away from the photo's colour.
            assertNotEquals("effect " + effect, Color.rgb(200, 40, 40), shown.getPixel(0, 0));
        }
        // Brightness alone, applied again, starts from the photo: 200 + 63 is clamped to 255.
        preview.findViewById(R.id.effect_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Green and blue go from 40 to 40 + 63 = 103.
        assertEquals(Color.rgb(255, 103, 103),
                ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void enteredTextIsDrawnOnTheTextLayer() {
        preview.findViewById(R.id.text_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Hello");
        // Only the positive button passes the typed text to the layer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Robolectric's canvas records drawing calls, so the first recorded text event shows what
        // the layer drew.
        preview.findViewById(R.id.text_layer).draw(canvas);
        ShadowCanvas shadowCanvas = shadowOf(canvas);
        assertEquals("Hello", shadowCanvas.getDrawnTextEvent(0).text);
    }

    @Test
    public void saveWritesThePictureIntoTheFolder() {
        // The same folder that PreviewClass.save builds from folder_path.
        File folder = new File(Environment.getExternalStorageDirectory(), preview.getString(R.string.folder_path));
        preview.findViewById(R.id.save_button).performClick();
        File[] saved = folder.listFiles();
        // One click has to produce exactly one file.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        // save sized its bitmap from the picture view, so the JPEG's width and height must equal
        // the view's.
        assertEquals(preview.findViewById(R.id.picture).getWidth(), bitmap.getWidth());
        assertEquals(preview.findViewById(R.id.picture).getHeight(), bitmap.getHeight());
    }
}
