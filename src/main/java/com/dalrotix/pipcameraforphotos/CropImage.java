/*
 * Keeps one crop rectangle in bitmap pixels, sized once in onCreate as the largest area of the
 * requested aspect and centred. Drags move it by converting finger distance from view pixels to
 * bitmap pixels through the image view's matrix scale, then clamp it inside the bitmap. showFrame
 * maps it the other way to place the frame view. Save cuts that rectangle out, rescales it if
 * asked, and overwrites the source file.
 */
package com.dalrotix.pipcameraforphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the extra "image_backup-path" to a frame of aspect aspectX:aspectY that the
 * user drags, scales it to outputX x outputY when "scale" is set and writes it back as JPEG over
 * the same path. RESULT_OK carries the path back; Cancel and back give RESULT_CANCELED.
 */
public class CropImage extends Activity {

	private String imagePath;
	private Bitmap bitmap;
	private ImageView imageView;
	private View frameView;
	// The crop frame in bitmap pixels.
	private final Rect crop = new Rect();
	private float downX, downY;
	private int downLeft, downTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);

		imagePath = getIntent().getStringExtra("image_backup-path");
		bitmap = BitmapFactory.decodeFile(imagePath);
		// With no readable image the activity closes before any view touches bitmap, and since no
		// result is set the caller sees RESULT_CANCELED.
		if (bitmap == null) {
			finish();
			return;
		}
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);

		// As large as fits, centred.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Cross-multiplying compares the two ratios without fractions: for 1200x800 at 3:4, 4800 >
		// 2400, so width becomes 800*3/4 = 600 and height stays 800.
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		crop.set(0, 0, width, height);
		// Centring the 600x800 crop in 1200x800 puts its left edge at (1200 - 600) / 2 = 300 and
		// its top at 0.
		crop.offsetTo((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);

		imageView = (ImageView) findViewById(R.id.crop_image);
		imageView.setImageBitmap(bitmap);
		frameView = findViewById(R.id.crop_frame);
		// The matrix mapping bitmap to view is known only after layout, so the frame is placed
		// again after every layout change, and posting moves the layout-param change out of the
		// layout callback itself.
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				frameView.post(new Runnable() {
					@Override
					public void run() {
						showFrame();
					}
				});
			}
		});

		findViewById(R.id.crop_area).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The touch start and the crop's position at that moment are kept, so every
					// move is computed from the start instead of adding up small steps.
					downX = event.getX();
					downY = event.getY();
					downLeft = crop.left;
					downTop = crop.top;
					break;
				case MotionEvent.ACTION_MOVE:
					// The x scale of the image matrix converts both the x and the y distances.
					float scale = imageMatrix()[Matrix.MSCALE_X];
					int left = downLeft + (int) ((event.getX() - downX) / scale);
					int top = downTop + (int) ((event.getY() - downY) / scale);
					// Clamping keeps the crop wholly inside the bitmap: a 600-wide crop in a
					// 1200-wide image, dragged far right, stops at left 600.
					crop.offsetTo(Math.max(0, Math.min(left, bitmap.getWidth() - crop.width())),
							Math.max(0, Math.min(top, bitmap.getHeight() - crop.height())));
					showFrame();
					break;
				}
				// Returning true claims the gesture, so the move events after the down keep
				// arriving here.
				return true;
			}
		});

		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Returns the image view's current matrix as nine values, indexed by the Matrix constants.
	 */
	private float[] imageMatrix() {
		float[] values = new float[9];
		imageView.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * Places the frame view over the crop, in the image view's coordinates.
	 */
	private void showFrame() {
		float[] values = imageMatrix();
		// For scale 0.5 and MTRANS_X 20, a crop at left 300 and 600 wide gets left margin 20 + 150
		// = 170 and width 300.
		float scale = values[Matrix.MSCALE_X];
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Math.round(crop.width() * scale), Math.round(crop.height() * scale));
		params.leftMargin = Math.round(values[Matrix.MTRANS_X] + crop.left * scale);
		params.topMargin = Math.round(values[Matrix.MTRANS_Y] + crop.top * scale);
		frameView.setLayoutParams(params);
	}

	private void save() {
		// The crop stays within the bitmap by its initial sizing and by clamping, so these bounds
		// fit the source.
		Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		// Without "scale" the piece keeps its crop size; with it, an absent outputX or outputY
		// falls back to the crop's size on that axis.
		if (getIntent().getBooleanExtra("scale", false)) {
			cropped = Bitmap.createScaledBitmap(cropped, getIntent().getIntExtra("outputX", crop.width()),
					getIntent().getIntExtra("outputY", crop.height()), true);
		}
		try {
			// The file that was read is the one overwritten, so the picture at that path is
			// replaced by the cropped JPEG.
			try (FileOutputStream out = new FileOutputStream(imagePath)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The returned path is the input path, which now holds the cropped image.
		setResult(RESULT_OK, new Intent().putExtra("image_backup-path", imagePath));
		finish();
	}
}
