/*
 * Shows the given urls in a full-screen Dialog whose ViewPager builds one ImageView per url only
 * when that page is needed, and loads each through Glide. The inner adapter reads the dialog's
 * urls list on every call, so that list must not change while the dialog is open. The window size
 * comes from the static Config fields, which are read once in onCreate. The pager is moved to the
 * start index only after the adapter has been set.
 */
package com.show_pictures.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.show_pictures.base.Config;

import java.util.List;

/**
 * Full-screen image viewer: pages through the image urls, starting at the given index. Tapping an
 * image closes it.
 */
public class ShowImagesDialog extends Dialog {
	private List<String> urls;
	private int index;

	public ShowImagesDialog(Context context, List<String> urls, int index) {
		// The index is kept until onCreate, where the pager first exists.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.urls = urls;
		this.index = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_images_dialog);
		// The window takes the screen size the caller put into Config, when it has set one.
		if (Config.EXACT_SCREEN_WIDTH > 0 && Config.EXACT_SCREEN_HEIGHT > 0) {
			getWindow().setLayout(Config.EXACT_SCREEN_WIDTH, Config.EXACT_SCREEN_HEIGHT);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.show_images_pager);
		pager.setAdapter(new ImagesAdapter());
		// This comes after setAdapter, because before that the pager has no pages to move to.
		pager.setCurrentItem(index);
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself, so a view and its key match only by
			// identity.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// If the url fails to load, Glide puts ic_launcher in the view.
			Glide.with(getContext()).load(urls.get(position)).error(R.drawable.ic_launcher).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The ImageView of a dropped page is thrown away, and a new one is built if the user
			// swipes back to it.
			container.removeView((View) object);
		}
	}
}
