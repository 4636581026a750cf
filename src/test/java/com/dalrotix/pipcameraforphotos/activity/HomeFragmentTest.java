/*
 * Drives the app from the launcher activity named in its manifest, through HomeFragment's buttons,
 * under Robolectric. The tests cover the visible home views, rate us, the permission round trip
 * through PermissionHelper, the gallery path through CropImage into PreviewClass, and the camera
 * path. Each result is fed back with ShadowActivity.receiveResult, so the chain pick, crop and
 * preview is checked one started intent at a time. MediaScanner answers the media store's call so
 * that the camera path gets a Uri.
 */
package com.dalrotix.pipcameraforphotos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotix.pipcameraforphotos.CropImage;
import com.dalrotix.pipcameraforphotos.PreviewClass;
import com.dalrotix.pipcameraforphotos.R;
import com.dalrotix.pipcameraforphotos.permission.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The same three permissions as PermissionHelper, in the same order, so the result arrays
     * below line up with them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the launcher activity named by the manifest, as the launcher does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test follows the manifest
        // instead of naming a class; the first test then checks that it is MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a down and an up at (1, 1) instead of calling performClick, so the button's touch
     * listener sees both halves of the tap and the up still produces the click.
     */
    static void tap(Activity activity, int id) {
        View button = activity.findViewById(id);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void grantAll() {
        // Granted before launch, checkPermissions takes its immediate branch and the action starts
        // on the first tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private static void print(View view, String indent) {
        // Views without an id print only their class, because getResourceEntryName needs a real
        // resource id.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getName() + id);
        // Recurses through groups, adding two spaces of indent per level of the tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Android hands a target-23 app's file:// camera output to the media scanner, which answers
     * with the file's Uri; Robolectric has none.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Whatever method is called, the answer is a file Uri built from the string argument and
         * put under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        Activity activity = launch();
        print(activity.getWindow().getDecorView(), "");
        assertTrue(activity instanceof MainActivity);
        // The two add views and the ad view must be visible as well as the three main buttons.
        for (int id : new int[]{R.id.gallery, R.id.camera, R.id.creations, R.id.rateus, R.id.add1, R.id.add2, R.id.adView}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void rateUsOpensTheAppPageAndClearsTheTint() throws Exception {
        Activity activity = launch();
        View rateUs = activity.findViewById(R.id.rateus);
        // The down alone must put a colour filter on the drawable; the up then starts the page and
        // must remove the filter.
        rateUs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(((android.widget.ImageButton) rateUs).getDrawable().getColorFilter());
        rateUs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The page opened is the app_url string, parsed as the intent's data.
        assertEquals(Uri.parse(activity.getString(R.string.app_url)), started.getData());
        assertNull(((android.widget.ImageButton) rateUs).getDrawable().getColorFilter());
    }

    @Test
    public void permissionAnswerResumesThePendingActionOnlyWhenGranted() throws Exception {
        Activity activity = launch();
        // Nothing is granted yet, so the tap makes a request instead of starting the gallery.
        tap(activity, R.id.gallery);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PermissionHelper.REQUEST_CODE, shadow.getLastRequestedPermission().requestCode);
        // Robolectric also records the permission request as a started activity; taking it off the
        // list leaves only later starts for the checks that follow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        // One denial among three results: the pending gallery action must not run.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadow.getNextStartedActivity());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Every result granted but the request code is off by one, so the result still counts as
        // denied.
        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE + 1, PERMISSIONS, granted);
        assertNull(shadow.getNextStartedActivity());

        activity.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, PERMISSIONS, granted);
        // Right code and all granted: the pending gallery action runs and starts the pick.
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensThePreview() throws Exception {
        grantAll();
        Activity activity = launch();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Red on the left half, blue on the right.
        int[] colors = new int[1200 * 800];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = i % 1200 < 600 ? Color.RED : Color.BLUE;
        }
        // Column i % 1200 decides the colour, so columns 0 to 599 are red and 600 to 1199 are
        // blue.
        Bitmap source = Bitmap.createBitmap(colors, 1200, 800, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picked);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        tap(activity, R.id.gallery);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick comes back as a file Uri to the PNG, as a gallery would return it.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(activity, CropImage.class), crop.getComponent());
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(4, crop.getIntExtra("aspectY", 0));
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // A 3:4 crop scaled to 300x400; in the 1200x800 image it starts as 600x800 at left 300,
        // covering columns 300 to 899, half red and half blue.
        assertEquals(400, crop.getIntExtra("outputY", 0));

        // The cropper as the user runs it: the frame dragged as far right as it goes, Save writes
        // that part back over the path, scaled to 300x400.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View area = cropper.findViewById(R.id.crop_area);
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A move of 990 pixels at any view scale reaches the clamp, so the crop stops at left 600
        // and covers only the blue columns 600 to 1199.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1000, 10, 0));
        cropper.findViewById(R.id.crop_save).performClick();
        ShadowActivity cropShadow = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        String path = cropShadow.getResultIntent().getStringExtra("image_backup-path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(300, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // Pixel (0, 0) of the result comes from column 600, so it must be blue; the loose
        // thresholds allow for JPEG compression and scaling.
        assertTrue(Color.blue(cropped.getPixel(0, 0)) > 200 && Color.red(cropped.getPixel(0, 0)) < 50);

        // Cancelled, or OK without the extra: no preview.
        Fragment home = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Results handed straight to the fragment, without going through the activity.
        home.onActivityResult(6, Activity.RESULT_CANCELED, null);
        home.onActivityResult(6, Activity.RESULT_OK, new Intent());
        assertNull(shadow.getNextStartedActivity());

        // The crop result as CropImage produced it reaches the fragment through the activity; the
        // preview must get the cropped path both as an extra and in shared preferences, which is
        // PreviewClass's second source.
        shadow.receiveResult(crop, Activity.RESULT_OK, cropShadow.getResultIntent());
        Intent preview = shadow.getNextStartedActivity();
        assertEquals(new ComponentName(activity, PreviewClass.class), preview.getComponent());
        assertEquals(path, preview.getStringExtra("sharedStringName"));
        assertEquals(path, activity.getSharedPreferences(HomeFragment.sharedPrefsName, 0).getString("sharedStringName", null));
    }

    @Test
    public void cameraShootsIntoTheTempFileOnlyWithACamera() throws Exception {
        grantAll();
        // Calls to the media store authority now reach MediaScanner, which answers with a file
        // Uri.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity activity = launch();
        tap(activity, R.id.camera);
        Intent shot = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera is told to write into a file named temp_photo.jpg.
        assertTrue(shot.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath().endsWith("temp_photo.jpg"));
        // Null data is enough, because the photo lies in the output file; the next start must be
        // the cropper.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(new ComponentName(activity, CropImage.class), shadowOf(activity).getNextStartedActivity().getComponent());

        // With the camera feature off, a freshly launched home screen must start nothing when the
        // camera button is tapped.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Activity noCamera = launch();
        tap(noCamera, R.id.camera);
        assertNull(shadowOf(noCamera).getNextStartedActivity());
    }
}
