/*
 * Lists the jpg, jpeg and png files in the app's folder on external storage and keeps them in the
 * static imageFiles field, where other classes in the package can reach them. When files exist it
 * may first show the shared interstitial ad, depending on MainActivity's flag and counter, then
 * fills a grid. Tapping a cell opens ExtraActivity with the cell position as the "id" extra.
 */
package com.dalrotix.pipcameraforphotos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dalrotix.pipcameraforphotos.activity.MainActivity;

import java.io.File;
import java.io.FilenameFilter;

public class CreationDisplay extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creation_display);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// listFiles returns null when the folder is missing or unreadable and an empty array when
		// nothing matches; both lead to the same toast.
		imageFiles = new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/"
				+ getString(R.string.folder_path))
				.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(final File dir, final String name) {
						// endsWith is case-sensitive, so a name ending in ".JPG" is not listed.
						return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
					}
				});

	
	
		if (imageFiles == null) {
			Toast.makeText(getApplicationContext(),
					"You have not saved any Images to show", Toast.LENGTH_SHORT).show();
		}
		
		
		if (imageFiles != null) {
			
			if(imageFiles.length != 0) {
				
				// && binds tighter than ||: the ad shows when adFlag is false and adCount is 0, or
				// adFlag is true and adCount is positive; adFlag true with adCount 0 shows none.
				if( !MainActivity.adFlag  &&  MainActivity.adCount == 0
						  ||  MainActivity.adFlag && MainActivity.adCount > 0 )
					{
						// The ad is shown only when it exists and has finished loading; otherwise
						// the grid opens without it.
						if(MainActivity.interstitialAd!=null)
						{
							if(MainActivity.interstitialAd.isLoaded())
							{
								MainActivity.interstitialAd.show();
							}
						}

					}
					
				GridView gridview = (GridView) findViewById(R.id.gridview);
				gridview.setAdapter(new CreationGridAdapter(this));

				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent i = new Intent(getApplicationContext(),
								ExtraActivity.class);
						i.putExtra("id", position);
						startActivity(i);
					}
				});
			} else {
				Toast.makeText(getApplicationContext(),
						"You have not saved any Images to show",
						Toast.LENGTH_SHORT).show();
			}
			
		} 
	}

	/**
	 * Static, so it keeps the last listing after this activity finishes and is replaced by every
	 * onCreate.
	 */
	static File[] imageFiles;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
