/*
 * Fills RecyclerView rows from the chest contents handed over by the owning ChestListFragment.
 * setContents swaps the list and refreshes, onCreateViewHolder inflates chest_list_item, and
 * onBindViewHolder writes one bean into a ContentHolder's four cached views. The row takes one of
 * two text layouts, depending on isDiscount. Every localized string is looked up through the
 * owning fragment.
 */
package com.prilanor.fancykey.view;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.util.LuckyChestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a chest list, one per chest content, shown as the opened chest shows it: a discount as
 * its percentage and the item type it applies to, a reward as its item and price.
 */
class ChestContentAdapter extends RecyclerView.Adapter<ChestContentAdapter.ContentHolder> {
    /**
     * Used here only for its getString lookups.
     */
    final ChestListFragment outer;
    /**
     * Starts empty, so the list reports no rows until setContents runs.
     */
    private List<ChestContentBean> contents = new ArrayList<>();

    ChestContentAdapter(ChestListFragment outer) {
        this.outer = outer;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to it show only after
     * another notify; notifyDataSetChanged rebinds every row.
     */
    public void setContents(List<ChestContentBean> contents) {
        this.contents = contents;
        notifyDataSetChanged();
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chest_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        ChestContentBean content = contents.get(position);
        // Computed once because a discount row uses it twice: as the type label and inside the
        // auto-use line.
        String typeName = LuckyChestUtils.getTypeName(content.getType());
        holder.typeText.setText(typeName);
        if (content.isDiscount()) {
            holder.previewImage.setImageURI(Uri.parse(LuckyChestUtils.getTypeIcon(content.getType())));
            // The discount number is followed directly by the chest_off text, with nothing added
            // between them.
            holder.nameText.setText(content.getDisNum() + outer.getString(R.string.chest_off));
            // For a discount, the price slot holds the auto-use notice naming the item type, not a
            // price.
            holder.priceText.setText(outer.getString(R.string.chest_discount_auto_use, typeName));
        } else {
            holder.previewImage.setImageURI(content.getType() == 3 ? Uri.parse("res:///" + R.drawable.ad_preview)
                    : Uri.parse(content.getItemPreview()));
            holder.nameText.setText(content.getDisplayName());
            holder.priceText.setText(outer.getString(R.string.chest_asset_price, String.valueOf(content.getDiamondPrice())));
        }
    }

    @Override
    public int getItemCount() {
        // A null list passed to setContents counts as empty, not as an error.
        return contents == null ? 0 : contents.size();
    }

    /**
     * Looks its four views up once per inflated row, so rebinding only sets their contents.
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView previewImage;
        final TextView typeText;
        final TextView nameText;
        final TextView priceText;

        ContentHolder(View itemView) {
            super(itemView);
            previewImage = (SimpleDraweeView) itemView.findViewById(R.id.imgv_preview);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_display_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
