/*
 * Pages the panel's categoryViews list, one page per view. Each stored view is added to the
 * container on instantiate and removed on destroy, so category views are reused rather than
 * rebuilt.
 */
package com.prilanor.fancykey.extension.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class EmojiPagerAdapter extends PagerAdapter {

	final EmojiView panel;

	EmojiPagerAdapter(EmojiView panel) {

		this.panel = panel;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page key returned by instantiateItem is the view itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getCount() {

		return panel.categoryViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) panel.categoryViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView((View) panel.categoryViews.get(position), 0);
		return panel.categoryViews.get(position);
	}
}
