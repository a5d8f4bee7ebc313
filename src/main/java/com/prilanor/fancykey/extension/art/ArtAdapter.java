/*
 * Feeds art items to a RecyclerView from its own copy of the list, which setItems replaces as a
 * whole. A row's view type depends only on whether its emoji equals the ART_TIP marker. Marker
 * rows get a load-more holder from the view's list helper, other rows get an inflated art_item
 * holder, and binding for both is passed to that helper.
 */
package com.prilanor.fancykey.extension.art;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;

import java.util.ArrayList;
import java.util.List;

public class ArtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final ArtView artView;
    private List<ArtItem> items = new ArrayList<>();

    public ArtAdapter(ArtView actView) {
        super();
        this.artView = actView;
    }

    /**
     * The caller's list is copied, not kept, so later changes to it appear only after another
     * setItems call; a null argument leaves the current rows in place.
     */
    public void setItems(List<ArtItem> artItems) {
        if (null != items && null != artItems) {
            items.clear();
            items.addAll(artItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ArtListHelper.VIEW_TYPE_LOADMORE) {
            return artView.listHelper.createLoadMoreViewHolder();
        }
        View rootView = View.inflate(artView.getService(), R.layout.art_item, null);
        return new ArtItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    	artView.listHelper.bindItemViewHolder(items, viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (ArtListHelper.ART_TIP.equals(items.get(position).getEmoji())) {
            return ArtListHelper.VIEW_TYPE_LOADMORE;
        }
        return ArtListHelper.VIEW_TIME_ART_ITEM;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }
}
