/*
 * Holds the two image views of a shape row: the normal view is tinted with theme_tint and the
 * selected view with theme_primary. ShapeAdapter toggles which view is visible.
 */
package com.prilanor.fancykey.containing.chooser;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.util.ColorUtils;

public class ShapeViewHolder extends RecyclerView.ViewHolder {
    final ShapeAdapter adapter;
    public SimpleDraweeView styleButton;
    public SimpleDraweeView styleButtonSelected;

    public ShapeViewHolder(ShapeAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        styleButton = (SimpleDraweeView) itemView.findViewById(R.id.style_btn);
        styleButtonSelected = (SimpleDraweeView) itemView.findViewById(R.id.style_btn_select);
        // Colours are resolved through the adapter's fragment activity, so the fragment must be
        // attached when holders are created. The filters are set once here and survive rebinding.
        styleButton.getHierarchy().setActualImageColorFilter(
                ColorUtils.toColorFilter(
                        ContextCompat.getColor(adapter.listener.getActivity(), R.color.theme_tint)));
        styleButtonSelected.getHierarchy().setActualImageColorFilter(
                ColorUtils.toColorFilter(
                        ContextCompat.getColor(adapter.listener.getActivity(), R.color.theme_primary)));

    }
}
