/*
 * Lists shape drawables in a RecyclerView and marks one as selected. Each row holds two image
 * views from ShapeViewHolder, a normal one and a selected one, and binding shows exactly one of
 * them. A tap moves selectedPosition, rebinds the old and new rows, and forwards the tapped
 * position to the owning fragment's applyShape.
 */
package com.prilanor.fancykey.containing.chooser;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;

import java.util.ArrayList;
import java.util.List;

public class ShapeAdapter extends RecyclerView.Adapter {
    /**
     * Also read by ShapeViewHolder for the activity used to resolve tint colours.
     */
    final ButtonShapeFragment listener;
    private List<Integer> shapes = new ArrayList<>();
    /**
     * Both positions use -1 to mean no selection, so no row is marked until a tap or
     * setSelectedPosition.
     */
    int previousSelected = -1;
    int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ShapeViewHolder) viewHolder, i);
    }

    /**
     * The list is stored as given, not copied, and its entries are used as resource ids.
     */
    public ShapeAdapter(ButtonShapeFragment listener, List shapes) {
        this.listener = listener;
        this.shapes = shapes;
    }

    /**
     * Does not notify; the caller must refresh the rows itself.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public ShapeViewHolder newViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.shapes_item, viewGroup, false);

        return new ShapeViewHolder(this, view);
    }

    public void bindViewHolder(final ShapeViewHolder holder
            , final int pos) {
        try {
            holder.styleButton.setImageURI(Uri.parse("res:///" + shapes.get(pos)));
            holder.styleButtonSelected.setImageURI(Uri.parse("res:///" + shapes.get(pos)));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        // The position is stored in the tag, and the click handler reads it from there instead of
        // the bound parameter.
        holder.styleButton.setTag(pos);
        holder.styleButton.setVisibility(isSelected(pos) ? View.GONE : View.VISIBLE);
        holder.styleButtonSelected.setVisibility(isSelected(pos) ? View.VISIBLE : View.GONE);

        holder.styleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the old and the new position are passed to notifyItemChanged. On the first click
                        // the old one is -1, and a repeated tap passes the same position twice.
                        previousSelected = selectedPosition;
                        selectedPosition = (Integer) view.getTag();
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(previousSelected);

                        // Passes the same tapped position that was just stored as selected.
                        listener.applyShape((Integer) view.getTag());
                    }
                });

    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }

    private boolean isSelected(int position) {
        return position == selectedPosition;
    }
}
