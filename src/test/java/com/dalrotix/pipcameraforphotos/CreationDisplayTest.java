/*
 * Runs CreationDisplay under Robolectric against files written into the app's picture folder on
 * external storage. The first test writes two JPEGs and a text file, and checks that the grid
 * counts only the images. It then taps the cell for pip_2.jpg and follows the started intent into
 * ExtraActivity to check which file is shown. The second test writes nothing and expects the toast
 * for an empty collection.
 */
package com.dalrotix.pipcameraforphotos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreationDisplayTest {

    @Test
    public void savedPicturesShowInTheGridAndOpenWhole() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.folder_path));
        folder.mkdirs();
        for (int i = 1; i <= 2; i++) {
            FileOutputStream out = new FileOutputStream(new File(folder, "pip_" + i + ".jpg"));
            // The widths 40 and 80 differ while both heights are 80, so only the width of the
            // shown bitmap tells which file was opened.
            Bitmap.createBitmap(40 * i, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        // A non-JPEG file in the same folder, which the count of 2 shows is left out.
        new File(folder, "notes.txt").createNewFile();

        CreationDisplay display = Robolectric.buildActivity(CreationDisplay.class).setup().get();
        // Runs the work posted to the main looper before the grid is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) display.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // The listing order is not fixed, so the index of pip_2.jpg is looked up instead of
        // assumed.
        int second = CreationDisplay.imageFiles[0].getName().equals("pip_2.jpg") ? 0 : 1;
        // The view passed is the adapter's cell for that position, and position also serves as the
        // id, as CreationGridAdapter returns it.
        grid.performItemClick(grid.getAdapter().getView(second, null, grid), second, second);
        Intent intent = shadowOf(display).getNextStartedActivity();
        assertEquals(new ComponentName(display, ExtraActivity.class), intent.getComponent());

        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, intent).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) extra.findViewById(android.R.id.content)).getChildAt(0);
        // ExtraActivity decodes without subsampling, so the width of 80 pixels arrives unchanged
        // and proves that pip_2.jpg opened.
        assertEquals(80, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noSavedPicturesSaysSo() {
        Robolectric.buildActivity(CreationDisplay.class).setup();
        // The message the activity must toast when it finds no saved pictures.
        assertEquals("You have not saved any Images to show", ShadowToast.getTextOfLatestToast());
    }
}
