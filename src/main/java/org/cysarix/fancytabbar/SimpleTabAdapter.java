/*
 * Backs TabAdapter with a caller-supplied list and one drawable. The list is stored as given, so
 * the count and items follow later changes to it. FancyTabBar draws that one drawable at its
 * indicator position.
 */
package org.cysarix.fancytabbar;

import android.graphics.drawable.Drawable;

import java.util.List;

public class SimpleTabAdapter implements TabAdapter {

    private List<Drawable> items;
    private Drawable adDrawable;

    public SimpleTabAdapter(List<Drawable> items, Drawable adResourceId) {
        this.items = items;
        this.adDrawable = adResourceId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Drawable getItem(int position) {
        return items.get(position);
    }

    @Override
    public Drawable getAdDrawable() {
        return adDrawable;
    }
}
