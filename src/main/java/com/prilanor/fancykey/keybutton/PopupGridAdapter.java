/*
 * Supplies the cells of a long-press popup grid, one per label, each sized to a fixed key width
 * and height. getView inflates a popup_grid_item cell once and keeps its child views in a
 * GridViewHolder stored as the view tag, so recycled cells skip the lookups. Text size, colors and
 * background come from ThemeManager values read on every bind, and the cell at selectedPosition
 * gets the highlighted look. setItems and setSelectedPosition change state and then call
 * notifyDataSetChanged so visible cells are rebound.
 */
package com.prilanor.fancykey.keybutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.util.DensityUtils;

/**
 * Adapter to show the popup grid view.
 */
public class PopupGridAdapter extends BaseAdapter {

    private CharSequence[] labels;
    private int keyWidth;
    private int keyHeight;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted cell; -1 means none, because no position ever equals it.
     */
    private int selectedPosition = -1;

    @Override
    public Object getItem(int position) {
        // The item for a position is its label, returned as the CharSequence itself.
        return getLabel(position);
    }

    public PopupGridAdapter(Context context, CharSequence[] labels, int keyWidth, int keyHeight) {
        this.labels = labels;
        this.keyWidth = keyWidth;
        this.keyHeight = keyHeight;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the labels and cell size for a new popup and clears the selection, so an index from
     * the old set cannot highlight a cell in the new one.
     */
    public void setItems(CharSequence[] labels, int keyWidth, int keyHeight) {
        selectedPosition = -1;
        this.labels = labels;
        this.keyWidth = keyWidth;
        this.keyHeight = keyHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // labels must be non-null here; an empty array gives an empty grid.
        return labels.length;
    }

    public CharSequence getLabel(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions, so they change whenever setItems swaps the labels.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        View rowView = convertView;
        // Inflate and look up child views only for a fresh cell; a recycled cell already carries
        // its holder in the tag.
        if (rowView == null) {
            viewHolder = new GridViewHolder();
            rowView = inflater.inflate(R.layout.popup_grid_item, null);
            viewHolder.label = (TextView) rowView.findViewById(R.id.popup_text);
            viewHolder.container = (RelativeLayout)rowView.findViewById(R.id.layout);

            rowView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder)rowView.getTag();
        }

        // Text size is 15 for labels KeyboardLayout.isCharKey accepts and 22 otherwise; then any
        // label longer than one character is forced to 20, overriding both, so "ab" ends at 20
        // whichever branch ran.
        if (KeyboardLayout.isCharKey(labels[position].toString())) {
            viewHolder.label.setTextSize(15);
        } else {
            viewHolder.label.setTextSize(22);
        }

        if (labels[position].length() > 1) {
            viewHolder.label.setTextSize(20);
        }

        viewHolder.label.setText(labels[position]);
        // The container is resized on every bind because a recycled cell may still hold the size
        // from an earlier label set.
        viewHolder.container.getLayoutParams().width = keyWidth;
        viewHolder.container.getLayoutParams().height = keyHeight;

        // Theme width and height are in dp and are applied to the label only when positive; zero
        // leaves the label's layout params as they were.
        if (ThemeManager.INSTANCE.getInt("long_pressed_selected_key_width") > 0) {
            viewHolder.label.getLayoutParams().width = DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("long_pressed_selected_key_width"));
        }

        if (ThemeManager.INSTANCE.getInt("long_pressed_selected_key_height") > 0) {
            viewHolder.label.getLayoutParams().height = DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("long_pressed_selected_key_height"));
        }

        // The selected cell gets a round-rect ShapeDrawable with all eight corner radii equal when
        // the theme radius is positive, otherwise a flat background color.
        if (position == selectedPosition) {
            if (ThemeManager.INSTANCE.getInt("long_pressed_selected_key_radius") > 0) {

                float x =  DensityUtils.dpToPx(ThemeManager.INSTANCE.getInt("long_pressed_selected_key_radius"));
                float[] array = {x,x,x,x,x,x,x,x};
                ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(array,null,null));
                shape.getPaint().setColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Selected_Color_Key"));
                DrawableManager.INSTANCE.setBackgroundDrawable(viewHolder.label, shape);
            } else {
                viewHolder.label.setBackgroundColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Selected_Color_Key"));
            }
            viewHolder.label.setTextColor(ThemeManager.INSTANCE.getColor("Text_Pressed_Color_Key"));
        } else {
            // Unselected cells hide the background by making it fully transparent instead of
            // removing it, which also undoes the highlight on a recycled cell that was selected
            // before.
            viewHolder.label.getBackground().setAlpha(0);
            viewHolder.label.setTextColor(ThemeManager.INSTANCE.getColor("Long_Pressed_Unselected_Text_Color_Key"));
        }
        return rowView;
    }

    /**
     * Rebinds only when the index actually changes, so repeated calls with the same index cost
     * nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }
}
