/*
 * Feeds a grid one image cell per entry of the shared CreationDisplay.imageFiles array, reading
 * that array on every call so the count and items always follow what it holds at that moment.
 * getView reuses a recycled cell or builds one, then decodes the file again on every call,
 * subsampled.
 */
package com.dalrotix.pipcameraforphotos;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One cell a saved picture of CreationDisplay.imageFiles, decoded at a quarter of its size.
 */
public class CreationGridAdapter extends BaseAdapter {
	private final Context context;

	public CreationGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return CreationDisplay.imageFiles.length;
	}

	@Override
	public Object getItem(int position) {
		return CreationDisplay.imageFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 160 dp converted to pixels, so at density 2.0 the cell is 320 px high and as wide as
			// its column.
			int cellHeight = (int) (160 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each side is divided by 4, so a 1200x800 file decodes to 300x200, a sixteenth of the
		// pixels.
		options.inSampleSize = 4;
		imageView.setImageBitmap(BitmapFactory.decodeFile(CreationDisplay.imageFiles[position].getPath(), options));
		return imageView;
	}
}
