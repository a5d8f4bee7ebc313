/*
 * Lists the overflow candidate strings held in OverflowPanel.items, one EmojiconTextView per
 * entry, with a single view type built by createHolder and filled by bindHolder. Tapping an entry
 * passes its text to the service's selectCandidateByText.
 */
package com.prilanor.fancykey.extension.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;

class OverflowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final OverflowPanel owner;

    OverflowAdapter(OverflowPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OverflowHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OverflowHolder rawHolder = (OverflowHolder) holder;
        bindHolder(rawHolder, position);
    }

    public OverflowHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(owner.getService(), R.layout.overflow_view_item, null);
        OverflowHolder holder = new OverflowHolder(this, view);
        return holder;
    }

    public void bindHolder(final OverflowHolder holder, int position) {
        // Emoji style 1 switches the label to system emoji rendering and any other value turns it
        // off; it is set on every bind because holders are reused.
        if(1 == SharedPreferenceManager.INSTANCE.getEmojiStyle()) {
            holder.nameView.setUseSystemDefault(true);
        }
        else {
            holder.nameView.setUseSystemDefault(false);
        }
        holder.nameView.setText(owner.items.get(position));
        holder.nameView.setTextColor(ThemeManager.INSTANCE.getColor("Predict_Text_Color_Key"));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter position at click time, so the text comes from the row's
                // current position rather than the one it was bound at.
                owner.getService().selectCandidateByText(owner.items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return owner.items.size();
    }
}
