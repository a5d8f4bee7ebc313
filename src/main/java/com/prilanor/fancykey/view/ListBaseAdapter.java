/*
 * Abstract BaseAdapter that keeps its items in a list guarded by a private lock. Subclasses supply
 * getView, while the count and item lookup come from that list.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Adapter
 * @param <T> model T
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;
    /**
     * Guards the swap of the list reference and every add, remove, count and lookup.
     */
    private final Object lock = new Object();

    protected ListBaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Stores the caller's list itself rather than a copy, so addItem and removeItem later change
     * that same list. None of these methods call notifyDataSetChanged.
     */
    public void setItems(List<T> items) {
        synchronized (lock) {
            this.items = items;
        }
    }

    public void addItem(T item){
        synchronized (lock) {
            this.items.add(item);
        }
    }

    public void removeItem(T item){
        synchronized (lock) {
            this.items.remove(item);
        }
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            // A null list counts as 0 items.
            return items == null ? 0 : items.size();
        }
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            // A null list yields null; a position outside the list throws from List.get.
            return items == null ? null : items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
