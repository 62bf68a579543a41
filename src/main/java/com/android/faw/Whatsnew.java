/*
 * Shows five inflated guide pages in a ViewPager and moves a highlight across five dot images as
 * the user swipes. The page views are built once into views, and the adapter hands out those same
 * objects, so each view is both the page and its key. The start button sits in the last page's
 * layout and leaves the guide for MainDream.
 */
package com.android.faw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * First-launch guide: the pages whats1..whats5 in a ViewPager, with the dots page0..page4 marking
 * the current page. startBtn on the last page opens MainDream.
 */
public class Whatsnew extends Activity {

	private ViewPager mViewPager;
	private ImageView[] dots;
	private final ArrayList<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		// The dots must follow the page order, and the listener below indexes dots by page
		// position, so both arrays need the same length, five here.
		dots = new ImageView[] { (ImageView) findViewById(R.id.page0),
				(ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2),
				(ImageView) findViewById(R.id.page3),
				(ImageView) findViewById(R.id.page4) };

		LayoutInflater inflater = LayoutInflater.from(this);
		int[] pages = { R.layout.whats1, R.layout.whats2, R.layout.whats3,
				R.layout.whats4, R.layout.whats5 };
		for (int page : pages) {
			views.add(inflater.inflate(page, null));
		}

		// The button is looked up in the inflated last page, not in the activity layout.
		Button startBtn = (Button) views.get(pages.length - 1).findViewById(
				R.id.startBtn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Whatsnew.this, MainDream.class));
				// Finishing means Back from MainDream does not return to the guide.
				Whatsnew.this.finish();
			}
		});

		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Adds the stored view to the pager and returns that same view as the page key, which
			// isViewFromObject compares by identity.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(views.get(position));
			}
		});
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// The selected page's dot gets pagenow and every other dot gets page; with page 2
			// selected, dots 0, 1, 3 and 4 show page.
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++) {
					dots[i].setImageResource(i == position ? R.drawable.pagenow
							: R.drawable.page);
				}
			}

			public void onPageScrolled(int position, float offset,
					int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
