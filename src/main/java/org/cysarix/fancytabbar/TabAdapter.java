/*
 * Supplies the tab count, one drawable per tab, and the indicator drawable.
 */
package org.cysarix.fancytabbar;

import android.graphics.drawable.Drawable;

/**
 * TabBar adapter
 *
 * 支持单个item的状态切换
 *
 */
public interface TabAdapter {

    int getCount();

    Drawable getItem(int position);

    Drawable getAdDrawable();
}
