/*
 * Ties the list helper to its art view and creates the holder for load-more rows, inflated from
 * load_more_item with the view's service as context.
 */
package com.prilanor.fancykey.extension.art;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;

public class LoadMoreArtHelper extends  ArtListHelper {

    public LoadMoreArtHelper(ArtView artView) {
        this.artView = artView;
    }

    
	public RecyclerView.ViewHolder createLoadMoreViewHolder() {
		return new LoadMoreViewHolder(View.inflate(artView.getService(), R.layout.load_more_item, null));
	}
}
