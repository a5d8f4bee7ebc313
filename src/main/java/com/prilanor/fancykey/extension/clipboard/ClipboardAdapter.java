/*
 * Shows the clipboard history owned by ClipboardView in a staggered grid, reading and changing its
 * clipboardItems list directly, so both classes share that list. Position 0 becomes a full-width
 * header row and every other position becomes a rounded card. Tapping a card sends its text to the
 * input engine and switches tabs. A long press removes the entry, empties the system clip and
 * saves the shortened list.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.ClipData;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;

public class ClipboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final ClipboardView clipboardView;

    public ClipboardAdapter(ClipboardView clipboardView) {
        this.clipboardView = clipboardView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 3 gets the header layout and any other type gets the card layout. Both are
        // inflated without a parent, so their size comes from the layout params set during
        // binding.
        return viewType == 3 ?
                new GridItemHolder(this, View.inflate(clipboardView.getService(), R.layout.clipboard_grid_item, null)) :
                new ItemHolder(this, View.inflate(clipboardView.getService(), R.layout.clipboard_item, null));
    }

    @Override
    public int getItemViewType(int position) {
        // ClipboardView always keeps the delete label at index 0, so the header row shows that
        // label and every card is a real clip.
        return position == 0 ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 3) {
            GridItemHolder gridHolder = (GridItemHolder) holder;
            gridHolder.textView.setText(clipboardView.clipboardItems.get(0));
            // MATCH_PARENT with full span stretches the header across all spanCount columns, for
            // example both columns in portrait.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setFullSpan(true);
            gridHolder.textView.setTextColor(ThemeManager.INSTANCE.getColor("EmojiArt_Text_Color_Key"));
            holder.itemView.setLayoutParams(lp);
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;

            // Fill and stroke use the same theme color, so the card's border does not stand out
            // from its background.
            clipboardView.setRoundRectBackground(itemHolder.textView,
                    ThemeManager.INSTANCE.getColor("EmojiArt_Background_Color_Key"),
                    ThemeManager.INSTANCE.getColor("EmojiArt_Background_Color_Key"),
                    (int) clipboardView.getService().getResources().getDimension(R.dimen.round_rect_radius));
            // The added newlines only pad the card vertically. The click handler commits the
            // stored string without them.
            itemHolder.textView.setText("\n" + clipboardView.clipboardItems.get(position) + "\n");
            itemHolder.textView.setTextColor(ThemeManager.INSTANCE.getColor("EmojiArt_Text_Color_Key"));
            itemHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the row is bound, so the entry committed is
                    // whatever sits at that index when the tap happens.
                    clipboardView.getService().getInputEngine().commitText(clipboardView.clipboardItems.get(position));
                    clipboardView.getServiceView().selectTab(1, true);
                    clipboardView.getService().resetComposing();
                    LogEventManager.INSTANCE.clipboard("on click item");
                }
            });
            itemHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Removing an entry moves later entries up by one, and notifyDataSetChanged
                    // rebinds every row so each listener picks up its new position.
                    clipboardView.clipboardItems.remove(position);
                    clipboardView.adapter.notifyDataSetChanged();
                    // The clip is replaced with one whose text is null, so updateClipboardItems
                    // skips it and a later refresh does not add the deleted text back.
                    clipboardView.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                    // The saved list includes the delete label at index 0, as in memory.
                    SharedPreferenceManager.INSTANCE.setClipboardData((clipboardView.clipboardItems));
                    LogEventManager.INSTANCE.clipboard("on long click delete item");
                    return true;
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the grid stays empty instead of throwing.
        return clipboardView.clipboardItems != null ? clipboardView.clipboardItems.size() : 0;
    }
}
