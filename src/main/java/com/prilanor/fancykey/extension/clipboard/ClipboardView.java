/*
 * Builds the keyboard's clipboard panel: a RecyclerView in a staggered grid whose rows come from a
 * history list kept in SharedPreferenceManager and merged with the current system clip. init must
 * run in order. inflateViews gets clipboardManager, which updateClipboardItems needs during
 * loadSettings, and loadSettings sets spanCount and decoration before setupRecyclerView uses them.
 * ClipboardAdapter and SpacingDecoration read this view's package-level fields. refresh merges the
 * clip again and rebinds every row.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.List;

public class ClipboardView extends ServiceFrameLayout {
    /**
     * Number of grid columns, set to 2 in portrait or 3 in landscape. SpacingDecoration uses it to
     * find the first row.
     */
    int spanCount;
    private RecyclerView clipboardView;
    /**
     * Saved history with the delete label kept at index 0. It must allow add and remove, because
     * this class and the adapter change it in place.
     */
    List<String> clipboardItems;
    ClipboardManager clipboardManager;
    ClipboardAdapter adapter;
    private SpacingDecoration decoration;

    public ClipboardView(Context context, ServiceViewController serviceViewController) {
        super(context, serviceViewController);
        init();
    }

    public void init() {
        inflateViews();
        loadSettings();
        setupRecyclerView();
        addView(clipboardView);
    }

    private void inflateViews() {
        clipboardView = (RecyclerView) getService().getLayoutInflater().inflate(R.layout.clipboard_view, null);
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void loadSettings() {

        int spacing = getService().getResources().getDimensionPixelSize(R.dimen.spacing4);
        decoration = new SpacingDecoration(this, spacing);
        spanCount = 2;
        if (getService().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 3;
        }
        clipboardItems = SharedPreferenceManager.INSTANCE.getClipboardData();
        updateClipboardItems();
    }

    private void setupRecyclerView() {
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        // This strategy lets the layout move items between columns to close gaps when rows are
        // removed.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        clipboardView.setLayoutManager(staggeredGridLayoutManager);
        // Removing the decoration before adding it means running this again cannot stack the top
        // spacing twice.
        clipboardView.removeItemDecoration(decoration);
        clipboardView.addItemDecoration(decoration);
        clipboardView.invalidateItemDecorations();
        adapter = new ClipboardAdapter(this);
        clipboardView.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        updateClipboardItems();
        adapter.notifyDataSetChanged();
    }

    final void setRoundRectBackground(View view, int fillColorResId, int strokeColorResId, int raudius) {
        DrawableManager.INSTANCE.createForRoundRectColorBackground(view, fillColorResId, strokeColorResId, raudius);
    }

    // Stores the current clip (at most 10 entries) and keeps the delete label at the top of the list.
    private void updateClipboardItems() {
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip != null && primaryClip.getItemCount() > 0) {
            // Only the clip's last item is read. A clip with no text, such as one holding only a
            // URI, adds nothing.
            CharSequence text = primaryClip.getItemAt(primaryClip.getItemCount() - 1).getText();
            // Text already in the history is not added again, so it keeps its current place
            // instead of moving to the front.
            if (text != null && !clipboardItems.contains(text.toString())) {
                clipboardItems.add(0, text.toString());
                // The cap counts the label when the saved list already holds it. For example,
                // [label, a..i] (10 entries) plus x gives 11 entries, and i is dropped.
                if (clipboardItems.size() > 10) {
                    clipboardItems.remove(clipboardItems.size() - 1);
                }
                SharedPreferenceManager.INSTANCE.setClipboardData(clipboardItems);
            }
        }
        String deleteStr = getService().getString(R.string.delete_clipboard);
        // If the label is missing it is put at the front. If it is present, say [x, label, a], it
        // is moved to give [label, x, a].
        if (!clipboardItems.contains(deleteStr)) {
            clipboardItems.add(0, getService().getString(R.string.delete_clipboard));
        } else {
            clipboardItems.remove(deleteStr);
            clipboardItems.add(0, getService().getString(R.string.delete_clipboard));
        }
    }
}
