/*
 * Takes the photo path from the intent or, failing that, shared preferences, and decodes it once
 * into photo. Every effect starts from a fresh PixelImage copy of that bitmap, so a new choice
 * replaces the last one instead of stacking. The frame drawable is read from SelectedFrame in
 * every onResume, which is how a choice made in BackGroundSelection shows up on return. Save
 * renders the picture view and what it contains into a JPEG in the app's folder on external
 * storage.
 */
package com.dalrotix.pipcameraforphotos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrotix.pipcameraforphotos.activity.HomeFragment;
import com.dalrotix.pipcameraforphotos.b.BrightnessContrastFilter;
import com.dalrotix.pipcameraforphotos.b.ColorGradient;
import com.dalrotix.pipcameraforphotos.b.GradientMapFilter;
import com.dalrotix.pipcameraforphotos.b.HueShiftFilter;
import com.dalrotix.pipcameraforphotos.b.ImageFilter;
import com.dalrotix.pipcameraforphotos.b.PixelImage;
import com.dalrotix.pipcameraforphotos.b.RotateFilter;
import com.dalrotix.pipcameraforphotos.b.VignetteFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo fills the picture as background and shows again, centred, inside the selected frame,
 * with the text layer over all. Frame, Effect, Text and Save work on that picture.
 */
public class PreviewClass extends Activity {

	public static int selectedIndex;

	private Bitmap photo;
	private View picture;
	private ImageView background;
	private ImageView frame;
	private ClassicView textLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);

		// The intent extra wins, and the preference stored under the same key is used when the
		// activity starts without it.
		String path = getIntent().getStringExtra("sharedStringName");
		if (path == null) {
			path = getSharedPreferences(HomeFragment.sharedPrefsName, 0).getString("sharedStringName", null);
		}
		photo = BitmapFactory.decodeFile(path);

		picture = findViewById(R.id.picture);
		background = (ImageView) findViewById(R.id.background);
		frame = (ImageView) findViewById(R.id.frame);
		textLayer = (ClassicView) findViewById(R.id.text_layer);
		background.setImageBitmap(photo);
		((ImageView) findViewById(R.id.framed_photo)).setImageBitmap(photo);

		findViewById(R.id.frame_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice does not come back as a result; it reaches this screen through
				// SelectedFrame, read in onResume.
				startActivity(new Intent(PreviewClass.this, BackGroundSelection.class));
			}
		});
		findViewById(R.id.effect_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PreviewClass.this)
						.setItems(R.array.effects, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Building the PixelImage from photo each time is what makes
								// effects not add up: brightness chosen twice gives the same
								// 255,103,103 pixel, not a brighter one.
								background.setImageBitmap(effect(which).apply(new PixelImage(photo)).toBitmap());
							}
						}).show();
			}
		});
		findViewById(R.id.text_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText input = new EditText(PreviewClass.this);
				input.setSingleLine();
				new AlertDialog.Builder(PreviewClass.this)
						.setView(input)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only when OK is pressed, and every argument except the
								// typed text is fixed here.
								textLayer.setTextStyle(input.getText().toString(), Typeface.DEFAULT_BOLD,
										Color.WHITE, Color.BLACK, Color.BLACK, 2, 2, 1.0f);
							}
						}).show();
			}
		});
		findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start as well, so the frame begins as SelectedFrame's initial
		// drawable.
		frame.setImageResource(SelectedFrame.resourceId);
	}

	/**
	 * The effects in the order of R.array.effects.
	 */
	private static ImageFilter effect(int which) {
		// Every index from 7 up, including the eighth dialog item, gets RotateFilter.
		switch (which) {
		case 0:
			return new BrightnessContrastFilter();
		case 1:
			return new GradientMapFilter();
		case 2:
			return new GradientMapFilter(ColorGradient.blackToSilver());
		case 3:
			return new GradientMapFilter(ColorGradient.rainbow());
		case 4:
			return new GradientMapFilter(ColorGradient.amberWhite());
		case 5:
			return new HueShiftFilter(200);
		case 6:
			return new VignetteFilter();
		default:
			return new RotateFilter();
		}
	}

	private void save() {
		// The bitmap takes the picture view's laid-out size, so the file has the same pixel size
		// as the view.
		Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bitmap));
		// mkdirs leaves an existing folder as it is.
		File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.folder_path));
		folder.mkdirs();
		// The millisecond time stamp gives each save its own file name after the "pip_" prefix.
		File file = new File(folder, "pip_" + System.currentTimeMillis() + ".jpg");
		try {
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			}
			// The toast comes only after the stream has closed without an exception.
			Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
		}
	}
}
