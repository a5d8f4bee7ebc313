/*
 * Wraps another PagerAdapter and adds one extra page before its pages and one after, so pager
 * position p shows real page p - 1. The two end positions map to the last real page and the first
 * real page. Item calls map positions before forwarding, except for fragment adapters, which
 * receive the wrapper position. With caching on, the first and last real pages are kept when
 * destroyed and handed back on the next instantiate at the same wrapper position.
 */
package com.prilanor.fancykey.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {

    /**
     * Items held back from destroyItem, keyed by wrapper position. It holds at most two entries,
     * at position 1 and at the real count.
     */
    private SparseArray<CachedItem> cache = new SparseArray<>();

    private PagerAdapter adapter;

    private boolean cacheEnabled;

    LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public void notifyDataSetChanged() {
        // A fresh cache keeps items built for the old data from being returned by instantiateItem.
        cache = new SparseArray<>();
        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registering on the wrapped adapter as well lets its own notifyDataSetChanged reach the
        // pager.
        super.registerDataSetObserver(observer);
        adapter.registerDataSetObserver(observer);
    }

    /**
     * With 3 real pages: position 0 gives (-1) % 3 = -1, wrapped to 2, the last page; position 1
     * gives 0; position 4 gives 3 % 3 = 0, the first page. An empty adapter maps every position to
     * 0.
     */
    int getRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        } else {
            int realPosition = (position - 1) % count;
            if (realPosition < 0) {
                realPosition += count;
            }
            return realPosition;
        }
    }

    /**
     * The inverse for real pages only: real page 0 sits at wrapper position 1.
     */
    public int getOffsetPosition(int position) {
        return position + 1;
    }

    /**
     * The cached span is the real pages at wrapper positions 1 up to the real count; the two extra
     * end positions are never cached.
     */
    private int getFirstCachedPosition() {
        return 1;
    }

    private int getLastCachedPosition() {
        return getFirstCachedPosition() + getRealCount() - 1;
    }

    @Override
    public int getCount() {
        // Always two more than the wrapped count, so an empty adapter still reports 2.
        return adapter.getCount() + 2;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int classifyPosition = position;

        // Fragment adapters receive the unmapped wrapper position.
        if(!(adapter instanceof FragmentPagerAdapter) && !(adapter instanceof FragmentStatePagerAdapter)) {
            classifyPosition = getRealPosition(classifyPosition);
        }

        if (cacheEnabled) {
            // A cached item is handed out once and removed, so the cache never returns the same
            // object twice.
            CachedItem cachedItem = cache.get(position);
            if (cachedItem != null) {
                cache.remove(position);
                return cachedItem.item;
            }
        }
        return adapter.instantiateItem(container, classifyPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        int first = getFirstCachedPosition();
        int last = getLastCachedPosition();

        int classifyPosition = position;

        if(!(adapter instanceof FragmentPagerAdapter) && !(adapter instanceof FragmentStatePagerAdapter)) {
            classifyPosition = getRealPosition(classifyPosition);
        }

        if (cacheEnabled) {
            // Instead of being destroyed, the first and last real pages are parked in the cache,
            // and the wrapped adapter's destroyItem is skipped.
            if (position == first || position == last) {
                CachedItem cachedItem = new CachedItem(container, classifyPosition, object);
                cache.put(position, cachedItem);
                return;
            }
        }
        adapter.destroyItem(container, classifyPosition, object);
    }

    /**
     * The remaining callbacks forward to the wrapped adapter unchanged.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }
}
