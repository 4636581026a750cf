/*
 * Builds one image view in code and shows the file at the index given by the "id" extra in
 * CreationDisplay.imageFiles, decoded without subsampling and fitted whole. When the extra is
 * absent, index 0 is shown.
 */
package com.dalrotix.pipcameraforphotos;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the saved picture CreationDisplay.imageFiles[id] whole.
 */
public class ExtraActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(BitmapFactory.decodeFile(
				CreationDisplay.imageFiles[getIntent().getIntExtra("id", 0)].getPath()));
		setContentView(imageView);
	}
}
