/*
 * Home screen of the app: it inflates the launch layout, loads a banner ad and wires six image
 * buttons that tint blue while pressed and act when released. Two buttons open fixed store
 * listings and one opens the app's own listing. Camera, gallery and creations first record a
 * `pendingAction` and go through `PermissionHelper`, so `onRequestPermissionsResult` can resume
 * the same action after a permission prompt. A gallery pick (request 4) is copied into
 * `tempPhotoFile`, and a camera shot (request 5) is written straight to that file. Both then open
 * `CropImage` (request 6), and a successful crop stores the path in shared preferences and a
 * static field before `PreviewClass` starts.
 */
package com.dalrotix.pipcameraforphotos.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dalrotix.pipcameraforphotos.CreationDisplay;
import com.dalrotix.pipcameraforphotos.CropImage;
import com.dalrotix.pipcameraforphotos.PreviewClass;
import com.dalrotix.pipcameraforphotos.R;
import com.dalrotix.pipcameraforphotos.permission.PermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HomeFragment extends Fragment {
    //Action to run once permissions are granted: 1 gallery, 2 camera, 3 creations
    private int pendingAction;
    private Uri storeUri;
    private ImageButton add1Button;
    private ImageButton add2Button;
    /**
     * Set in `onCreateView` from the package manager; `openCamera` does nothing when both this and
     * `hasCamera` are false.
     */
    private boolean hasFrontCamera;
    private boolean hasCamera;
    /**
     * One working file shared by camera capture, gallery copy and the cropper; each new photo
     * overwrites it.
     */
    private File tempPhotoFile;
    private ImageButton galleryButton;
    private ImageButton creationsButton;
    private ImageButton rateUsButton;
    private ImageButton cameraButton;
    /**
     * Public static flag set true when the gallery button is released; the camera path leaves it
     * as it was.
     */
    public static boolean pickingFromGallery;
    /**
     * Public static copy of the last cropped image path, also written to shared preferences under
     * "sharedStringName".
     */
    public static String sharedImagePath;
    public static String sharedPrefsName = "MySharedString";
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.launch_main, container, false);

        // The request registers the device id from the `test_device` string resource as a test
        // device before the banner loads.
        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();
        adView.loadAd(adRequest);

        galleryButton = (ImageButton) view.findViewById(R.id.gallery);
        creationsButton = (ImageButton) view.findViewById(R.id.creations);
        rateUsButton = (ImageButton) view.findViewById(R.id.rateus);
        cameraButton = (ImageButton) view.findViewById(R.id.camera);
        add1Button = (ImageButton) view.findViewById(R.id.add1);
        add2Button = (ImageButton) view.findViewById(R.id.add2);

        // Mode 0 is `Context.MODE_PRIVATE`, so the preferences file is readable only by this app.
        prefs = getActivity().getSharedPreferences(sharedPrefsName, 0);

        // External storage is used only when it is mounted; otherwise the file goes in the app's
        // private files directory. The fixed name means every run reuses the same file.
        if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        }
        else {
            tempPhotoFile = new File(getActivity().getFilesDir(), "temp_photo.jpg");
        }

        // Every button listener here follows one pattern. `ACTION_DOWN` tints the drawable with
        // `SRC_ATOP`, and `ACTION_UP` performs the action. `ACTION_UP` has no `break`, so it falls
        // into `ACTION_CANCEL`, which clears the tint on both release and cancel. Returning true
        // consumes the gesture, so later events keep arriving here and no click listener is
        // involved.
        add1Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        add1Button.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Hard-coded store listing of another app, opened with `ACTION_VIEW` by
                        // whatever app handles the link.
                        storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.background.changer&hl=en");

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(storeUri);

                        startActivity(intent);

                        // No `break`: control continues into `ACTION_CANCEL` below to remove the
                        // press tint.
                        add1Button.invalidate();

                    case MotionEvent.ACTION_CANCEL:

                        add1Button.getDrawable().clearColorFilter();
                        add1Button.invalidate();
                        break;
                }

                return true;
            }
        });

        add2Button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        add2Button.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Same flow as the first listing button, with a different fixed listing.
                        storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.romantic.photo.frames");

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(storeUri);

                        startActivity(intent);

                        add2Button.invalidate();

                    case MotionEvent.ACTION_CANCEL:

                        add2Button.getDrawable().clearColorFilter();
                        add2Button.invalidate();
                        break;
                }

                return true;
            }
        });

        rateUsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        rateUsButton.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // The target comes from the `app_url` string resource rather than a
                        // literal.
                        Uri uri = Uri.parse(getString(R.string.app_url));

                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(uri);

                        startActivity(intent);

                        rateUsButton.invalidate();

                    case MotionEvent.ACTION_CANCEL:

                        rateUsButton.getDrawable().clearColorFilter();
                        rateUsButton.invalidate();

                        break;
                }

                return true;
            }
        });

        // Camera features are probed once per view creation and read later by `openCamera`.
        PackageManager pm = getActivity().getPackageManager();

        hasFrontCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        cameraButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        cameraButton.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Recorded before the permission check so that a permission prompt's
                        // result can reopen the camera through `onRequestPermissionsResult`.
                        pendingAction = 2;

                        // The callback opens the camera when `PermissionHelper` reports the
                        // permissions as granted.
                        PermissionHelper.checkPermissions(getActivity(), new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                openCamera();
                            }
                        });
                        cameraButton.invalidate();

                    case MotionEvent.ACTION_CANCEL:

                        cameraButton.getDrawable().clearColorFilter();
                        cameraButton.invalidate();

                        break;
                }

                return true;
            }
        });

        creationsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        creationsButton.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // Value 3 makes `onRequestPermissionsResult` open the creations screen
                        // after a prompt.
                        pendingAction = 3;

                        PermissionHelper.checkPermissions(getActivity(), new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                openCreations();
                            }
                        });

                    // This `ACTION_UP` branch has no `invalidate` of its own; falling through here
                    // still redraws the button.
                    case MotionEvent.ACTION_CANCEL:

                        creationsButton.getDrawable().clearColorFilter();
                        creationsButton.invalidate();

                        break;
                }

                return true;
            }
        });

        galleryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:

                        galleryButton.getDrawable().setColorFilter(getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:

                        // The flag is set before the permission check, so it stays true even if
                        // the permissions are denied.
                        pickingFromGallery = true;

                        pendingAction = 1;

                        PermissionHelper.checkPermissions(getActivity(), new PermissionHelper.GrantedCallback() {
                            @Override
                            public void onGranted() {
                                openGallery();
                            }
                        });
                        galleryButton.invalidate();

                    case MotionEvent.ACTION_CANCEL:

                        galleryButton.getDrawable().clearColorFilter();
                        galleryButton.invalidate();

                        break;
                }

                return true;
            }
        });

        return view;

    }

    /**
     * Asks any image picker for one image; the chosen content `Uri` comes back in
     * `onActivityResult` under request code 4.
     */
    private void openGallery(){

        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setType("image/*");

        startActivityForResult(intent, 4);
    }

    /**
     * Plain start with no result expected, unlike the gallery and camera paths.
     */
    private void openCreations(){

        Intent intent = new Intent(getActivity().getApplicationContext(), CreationDisplay.class);

        startActivity(intent);
    }

    /**
     * Requests a full-size capture written to `tempPhotoFile` through `EXTRA_OUTPUT`. If building
     * the file `Uri` throws, the error is printed and the capture intent still starts without that
     * extra. The result returns as request code 5.
     */
    private void openCamera(){

        if(hasFrontCamera || hasCamera) {

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
            }catch(Exception e){

                e.printStackTrace();
            }

            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        if ( resultCode == Activity.RESULT_OK ) {

            switch ( requestCode ) {

                case 4:
                    try {
                        // Try-with-resources closes both streams before the cropper reads the
                        // file, so the copy is complete on disk.
                        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        // Reached only if the copy succeeded; any exception while opening or
                        // copying skips cropping.
                        openCropper();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    break;

                case 5:
                    // The camera app has already written the photo to `tempPhotoFile`, so the
                    // returned intent's data is not used.
                    openCropper();

                    break;

                case 6:
                    // The cropper's result must carry an "image_backup-path" extra; without it no
                    // preview opens. The value is only checked for presence, and the path stored
                    // next is `tempPhotoFile`'s.
                    if (data.getStringExtra("image_backup-path") == null) {
                        return;
                    }

                    sharedImagePath = tempPhotoFile.getPath();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("sharedStringName", sharedImagePath);
                    // `commit` writes synchronously, so the preference is saved before
                    // `PreviewClass` starts.
                    editor.commit();

                    Intent intent = new Intent(getActivity().getApplicationContext(), PreviewClass.class);
                    intent.putExtra("sharedStringName", sharedImagePath);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until `read` returns -1, writing only the bytes actually read on
     * each pass. The caller owns both streams: neither is flushed nor closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Passes the working file's path and a 3:4 crop with a 300×400 output, which has the same 3:4
     * ratio. The result comes back as request code 6.
     */
    private void openCropper(){

        Intent intent = new Intent(getActivity().getApplicationContext(), CropImage.class);
        intent.putExtra("image_backup-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 4);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 400);

        startActivityForResult(intent, 6);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, new PermissionHelper.ResultCallback() {
            @Override
            public void onGranted() {
                if(pendingAction == 1){
                    openGallery();
                }
                else if(pendingAction==2){

                    openCamera();
                }
                else if(pendingAction == 3){
                    openCreations();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }
}
