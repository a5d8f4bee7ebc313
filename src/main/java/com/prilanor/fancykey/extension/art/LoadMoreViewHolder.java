/*
 * Plain holder for the load-more row; binding only sets its full-span layout.
 */
package com.prilanor.fancykey.extension.art;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
	public LoadMoreViewHolder(View view) {
		super(view);
	}

}
