/*
 * Builds the font picker: init inflates font_view, sets a grid layout manager, loads the font list
 * and attaches a FontAdapter that reads this panel's fonts, adapter and handler fields. loadFonts
 * takes the list from FontHelper and may append a tip entry with code -2; the span lookup gives
 * that entry and any -1 entry the whole row. refresh reloads and redraws, and a configuration
 * change rebuilds the layout manager so the column count follows the orientation.
 */
package com.prilanor.fancykey.extension.font;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.FontHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.ArrayList;
import java.util.List;

public class FontPanel extends ServiceFrameLayout{
    private RecyclerView recycler;
    List<FontItem> fonts = new ArrayList<>();
    FontAdapter adapter;
    Handler handler;

    public FontPanel(Context context, ServiceViewController serviceView) {
        super(context, serviceView);
        init();
    }

    /**
     * loadFonts must fill fonts before the adapter is created, because the adapter reads the list
     * on its first layout pass.
     */
    public void init() {
        ViewGroup fontContainer = (ViewGroup) getService().getLayoutInflater().inflate(R.layout.font_view, null);
        recycler = (RecyclerView) fontContainer.findViewById(R.id.fontRecyclerView);
        handler = new Handler();
        setupLayoutManager();
        loadFonts();
        adapter = new FontAdapter(this, getService());
        recycler.setAdapter(adapter);
        addView(fontContainer);
    }

    @Override
    public void refresh() {
        // A null adapter means init has not finished, so there is nothing to redraw yet.
        if(adapter != null){
            loadFonts();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFonts(){
        // The fresh list is replaced at once by FontHelper's list, so the tip entry is appended to
        // the list that FontHelper returns.
        fonts = new ArrayList<>();
        fonts = FontHelper.INSTANCE.getFonts();
        // a trailing entry with code -2 stands for the font tip card
        if (Build.VERSION.SDK_INT < 23 && !SharedPreferenceManager.INSTANCE.hasShowFontTip() &&
                !fonts.isEmpty() && -2 != fonts.get(fonts.size() - 1).getFontCode()) {
            fonts.add(new FontItem(-2));
        }
    }

    private void setupLayoutManager(){
        // Three columns in landscape, two otherwise; the same value is the span given to
        // full-width entries.
        final int tipSpanCount = getService().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(getService(), tipSpanCount);
        recycler.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try{
                    // Example in portrait with two columns: the -2 tip entry spans 2 while the tip
                    // has not been dismissed, a -1 entry spans 2, and each other font spans 1,
                    // giving two fonts per row.
                    if ((!SharedPreferenceManager.INSTANCE.hasShowFontTip() && !fonts.isEmpty() && -2 == fonts.get(position).getFontCode()) ||
                            fonts.get(position).getFontCode()== -1 ) {
                        return tipSpanCount;
                    } else {
                        return 1;
                    }
                }catch (Exception e){
                    // Any lookup failure, such as a position past the end after the list shrank,
                    // is logged and treated as one column.
                    FkLog.log(e.getLocalizedMessage());
                    return 1;
                }

            }
        });
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilt because an orientation change alters the span count captured by the lookup.
        setupLayoutManager();
        refresh();
    }
}
