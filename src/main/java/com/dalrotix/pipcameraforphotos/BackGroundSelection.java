/*
 * Shows a horizontally swipeable pager of frame drawables with a circle page indicator, opening on
 * the frame whose resource id equals SelectedFrame.resourceId. Tapping a page's image writes that
 * frame's resource id into SelectedFrame.resourceId and its position into
 * PreviewClass.selectedIndex, sets the static imageSelected flag and finishes the activity. The
 * calling screen therefore reads the choice from those static fields, not from a result intent.
 * The inner adapter builds one page per array entry and removes it when the pager discards it.
 */
package com.dalrotix.pipcameraforphotos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

public class BackGroundSelection extends Activity {

	ViewPager viewPager;
	PagerAdapter pagerAdapter;
	int[] frameIds;
	/**
	 * Only the tap handler here assigns it, always to true; because it is static it outlives this
	 * activity instance.
	 */
	public static boolean imageSelected=false;
	Animation slideAnimation;

	CirclePageIndicator indicator;

	int selectedViewId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clocks);
		Toast.makeText(getApplicationContext(),
				"To change frame swipe horizontally", Toast.LENGTH_LONG)
				.show();

		getWindow().setBackgroundDrawableResource(R.drawable.bg_close);

		// Array order defines pager positions and the index stored in PreviewClass.selectedIndex,
		// so position 1 is frontlayer_19, not frontlayer_2.
		frameIds = new int[] { R.drawable.frontlayer_1,
				R.drawable.frontlayer_19, R.drawable.frontlayer_20,
				R.drawable.frontlayer_4, R.drawable.frontlayer_5,
				R.drawable.frontlayer_6, R.drawable.frontlayer_7,
				R.drawable.frontlayer_8, R.drawable.frontlayer_9,
				R.drawable.frontlayer_10, R.drawable.frontlayer_11,
				R.drawable.frontlayer_12, R.drawable.frontlayer_13,
				R.drawable.frontlayer_14, R.drawable.frontlayer_15,
				R.drawable.frontlayer_16, R.drawable.frontlayer_17,
				R.drawable.frontlayer_18, R.drawable.frontlayer_2,
				R.drawable.frontlayer_3 };

		viewPager = (ViewPager) findViewById(R.id.pager);

		pagerAdapter = new ImagePagerAdapter(BackGroundSelection.this, frameIds);
		viewPager.setAdapter(pagerAdapter);

		slideAnimation = AnimationUtils.loadAnimation(BackGroundSelection.this,
				R.anim.slide_left_in);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.startAnimation(slideAnimation);
		
		
		
		// Runs after setAdapter so the pager has pages to move to; with no matching frame it stays
		// on page 0.
		int index = findSelectedIndex(); 
		viewPager.setCurrentItem(index);
		
		
		
	}

	/**
	 * Linear search returning the first match, e.g. frontlayer_4 gives 3; an unmatched id falls
	 * through to 0.
	 */
	private int findSelectedIndex() {
		for (int i = 0; i < frameIds.length; i++) {
            if (frameIds[i] == SelectedFrame.resourceId) 
                return i;
        }
		return 0;
	}
	
	

	/**
	 * Non-static inner class so the click handler can set selectedViewId and call finish() on the
	 * enclosing activity.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		Context context;
		int[] imageIds;
		LayoutInflater inflater;

		public ImagePagerAdapter(Context context, int[] imageIds) {
			this.context = context;
			this.imageIds = imageIds;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated view itself, because instantiateItem returns itemView.
			return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with attachToRoot false; the view is added to the container explicitly
			// below.
			View itemView = inflater.inflate(R.layout.viewpager_itembg,
					container, false);

			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.flag);
			imageView.setImageResource(imageIds[position]);

			// position is captured as final, so each page's listener reports its own index.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SelectedFrame.resourceId = imageIds[position];
					System.out.println("............"+ SelectedFrame.resourceId);

					// Every page's ImageView comes from the same layout, so this id is the same
					// whatever page is tapped.
					selectedViewId = v.getId();
					PreviewClass.selectedIndex=position;
					imageSelected=true;
					
					finish();
				}
			});

			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the root of viewpager_itembg to be a RelativeLayout, since object
			// is the itemView returned above.
			container.removeView((RelativeLayout) object);
		}

	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		    }
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	}

	
	
	
	
	
}
