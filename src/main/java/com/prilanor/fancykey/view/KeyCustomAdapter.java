/*
 * Shows a KeyCustomChooser's strings in a RecyclerView and tracks one selected row. Each bound row
 * gets the item's text and is colored with the chooser's active or inactive color. A click makes
 * that row the selection, tells the chooser's listener, and redraws both the new and the old row.
 */
package com.prilanor.fancykey.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KeyCustomAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    final KeyCustomChooser chooser;
    /**
     * -1 means no row is selected; both positions start there.
     */
    int previousPosition = -1;
    int selectedPosition = -1;

    public KeyCustomAdapter(KeyCustomChooser chooser) {
        super();
        this.chooser = chooser;
    }


    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ItemViewHolder(this, view);
    }

    @Override public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.label.setText(this.chooser.items.get(position));
        // The position is stored on the label so the click listener reads back the row this view
        // was last bound for.
        holder.label.setTag(position);
        holder.label.setTextColor(this.isSelected(position)
                ? this.chooser.activeColor
                : this.chooser.inactiveColor);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The old selection is saved before it is overwritten so its row can be redrawn in
                // the inactive color; moving from row 2 to row 5 redraws rows 5 and 2.
                KeyCustomAdapter.this.previousPosition = KeyCustomAdapter.this.selectedPosition;
                KeyCustomAdapter.this.selectedPosition = (int) v.getTag();
                KeyCustomAdapter.this.chooser.itemSelectListener.onIndexSelected(KeyCustomAdapter.this.selectedPosition);
                KeyCustomAdapter.this.notifyItemChanged(KeyCustomAdapter.this.selectedPosition);
                KeyCustomAdapter.this.notifyItemChanged(KeyCustomAdapter.this.previousPosition);

            }
        });
    }

    @Override public int getItemCount() {
        return this.chooser.items.size();
    }

    /**
     * Only sets the field; the caller must notify the adapter before the colors change on screen.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private boolean isSelected(int position) {
        return (position == this.selectedPosition);
    }

}
