/*
 * A horizontal RecyclerView that lists strings for selection. Every constructor reads the colours
 * and text size, adds one empty placeholder entry, and builds a KeyCustomAdapter with position 0
 * selected. The adapter is given this chooser, and the colour, listener and items fields are
 * package-private. setData replaces the entries and selects position 0 again.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.prilanor.fancykey.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyCustomChooser extends RecyclerView {

    int activeColor;
    int inactiveColor;
    private float textSize;

    private KeyCustomAdapter adapter;
    OnIndexSelectedListener itemSelectListener;
    List<String> items = new ArrayList<>();

    public KeyCustomChooser(Context context) {
        super(context);
        readAttributes(null);
        addPlaceholderItem();
        setupRecycler();
    }

    public KeyCustomChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        addPlaceholderItem();
        setupRecycler();
    }

    public KeyCustomChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        addPlaceholderItem();
        setupRecycler();
    }

    private void readAttributes(AttributeSet attrs) {
        // The one-argument constructor passes a null AttributeSet, so all three fallbacks below
        // apply.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.KeyCustomChooser);

        // Values are read by index 0, 1 and 2, so they must follow the order of the attributes in
        // the KeyCustomChooser styleable.
        activeColor = attributes.getColor(0, Color.parseColor("#1fb7b7"));

        inactiveColor = attributes.getColor(1, Color.parseColor("#BFBFBF"));

        // The default is 14sp in pixels, cut to an int; at a scaled density of 3.0 that is 42
        // pixels.
        textSize = attributes.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        // The TypedArray is recycled only after all three reads, since it cannot be read after
        // recycling.
        attributes.recycle();
    }

    // the list starts with a single empty entry
    private void addPlaceholderItem() {
        items.add("");
    }

    private void setupRecycler() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        adapter = new KeyCustomAdapter(this);

        // The placeholder at index 0 is the first selection until setData replaces the list.
        adapter.setSelectedPosition(0);
        setAdapter(adapter);
    }


    /** Replaces the items of the list and selects the first one. */
    public void setData(String items[]) {

        // The placeholder is cleared too. An empty array leaves no items, while position 0 is
        // still marked selected.
        this.items.clear();
        Collections.addAll(this.items, items);

        adapter.setSelectedPosition(0);
        // The same adapter is set again before notifyDataSetChanged, so the list rebinds from the
        // new items.
        setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void setData(List<String> items) {
        this.items.clear();
        this.items.addAll(items);

        adapter.setSelectedPosition(0);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public String getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getItemCount() - 1.
        return items.get(index);
    }

    /** Sets the callback for item selection. */
    public void setOnItemSelectedListener(OnIndexSelectedListener listener) {
        itemSelectListener = listener;
    }

    public int getItemCount() {
        return items.size();
    }
}
