/*
 * Fills the overflow candidate grid. bindItems stores the words, finds overflow_recycler in the
 * service's root layout, attaches a seven-column grid and a new OverflowAdapter, and returns the
 * recycler. The span lookup sizes each word by its measured text width, so longer words take more
 * columns.
 */
package com.prilanor.fancykey.extension.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.ArrayList;
import java.util.List;

public class OverflowPanel extends ServiceOwner {

    List<String> items = new ArrayList<>();
    TextPaint textPaint;

    public OverflowPanel(ServiceViewController serviceViewController) {
        super(serviceViewController);
    }

    public RecyclerView bindItems(List<String> words) {
        RecyclerView overflowRecycler = (RecyclerView) getServiceView().getRootLayout().findViewById(R.id.overflow_recycler);
        items = words;

        // The paint is used only to measure words, with its size taken from the overflow_text_size
        // dimension.
        textPaint = new TextPaint();
        int textSize = getService().getResources().getDimensionPixelSize(R.dimen.overflow_text_size);
        textPaint.setTextSize(textSize);

        final int xpadding = getService().getResources().getDimensionPixelSize(R.dimen.overflow_text_padding);

        final GridLayoutManager layoutManager = new GridLayoutManager(getService(), 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    // One column is the screen width in dp divided by seven, converted by
                    // DensityUtils.dpToPx. If a column is 100 px, a word 150 px wide plus 10 px
                    // padding per side measures 170 px, so ceil(1.7) gives 2 columns; results
                    // above 7 are capped at 7.
                    float itemWidth = textPaint.measureText(items.get(position)) + xpadding * 2;
                    double columnCount = Math.ceil(itemWidth / DensityUtils.dpToPx(AppConstants.screenWidthDp / 7f));
                    return (int) (columnCount > 7 ? 7 : columnCount);

                } catch (Exception e) {
                    // Any failure, such as a position past the end of items, is logged and falls
                    // back to one column.
                    FkLog.log(e.getLocalizedMessage());
                    return 1;
                }
            }
        });

        overflowRecycler.setLayoutManager(layoutManager);

        OverflowAdapter overflowAdapter = new OverflowAdapter(this);
        overflowRecycler.setAdapter(overflowAdapter);
        return overflowRecycler;
    }
}
