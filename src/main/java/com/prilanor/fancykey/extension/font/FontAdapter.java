/*
 * Shows the panel's font list as a grid of font rows plus an optional tip card. getItemViewType
 * maps an entry with font code -2 to view type 3, which onCreateViewHolder turns into a
 * FontTipHolder; every other entry becomes a FontItemHolder. The adapter reads and changes the
 * owning panel's fonts list directly, so it always reflects whatever the panel last loaded.
 * Tapping a font stores its code through FontHelper, rebinds the list, shows a toast, then posts a
 * tab switch and an input type refresh to the panel's handler.
 */
package com.prilanor.fancykey.extension.font;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.FontHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final FontPanel panel;
    public Context context;

    public FontAdapter(FontPanel owner, Context context) {
        super();
        this.panel = owner;
        this.context = context;
    }

    /**
     * Decides whether this row shows the tick, by comparing the stored font code with the code of
     * the entry at this position.
     */
    private boolean isFontSelected(int fontPage) {
        return SharedPreferenceManager.INSTANCE.getFontCode() == panel.fonts.get(fontPage).getFontCode();
    }

    /**
     * Inserts the font name into the font_be_chosen string resource for the toast.
     */
    private String formatChosenMessage(String name) {
        return panel.getService().getString(R.string.font_be_chosen,name);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 is only produced by getItemViewType for the tip entry; both layouts are inflated
        // without a parent.
        if (viewType == 3) {
            return new FontTipHolder(this, View.inflate(panel.getService(), R.layout.tip_cardview, null));
        } else {
            return new FontItemHolder(this, View.inflate(panel.getService(), R.layout.font_view_item, null));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Code -2 marks the tip card appended by FontPanel.loadFonts; every other entry, including
        // a -1 entry, is an ordinary font row of type 2.
        if (panel.fonts.get(position).getFontCode() == -2) {
            return 3;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Copied into a final local so the anonymous listeners can capture it; they use the
        // position from bind time, not the holder's current position.
        final int position = i;
        if (getItemViewType(position) == 3) {
            FontTipHolder holder = (FontTipHolder) viewHolder;
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons dismiss the tip: the flag keeps loadFonts from appending it
                    // again, and the -2 entry is removed only if it is still last in the list.
                    SharedPreferenceManager.INSTANCE.setHasShowFontTip();

                    FontItem fontItem = panel.fonts.get(panel.fonts.size() - 1);
                    if (-2 == fontItem.getFontCode()) {
                        panel.fonts.remove(fontItem);
                    }
                    panel.adapter.notifyDataSetChanged();

                    // Only the cancel button does more, opening the dictionary fragment with
                    // argument 0.
                    switch (v.getId()) {
                        case R.id.ib_cancel:
                            panel.getService().openDictionaryFragment(0);
                            break;
                    }
                }
            };
            holder.okButton.setOnClickListener(listener);
            holder.cancelButton.setOnClickListener(listener);
        } else {
            // Every font row gets the same tick drawable; the visibility set at the end of binding
            // decides which rows show it.
            Drawable tick = DrawableManager.INSTANCE.create("fs_selected");
            FontItemHolder holder = (FontItemHolder) viewHolder;
            holder.chosenIcon.setImageDrawable(tick);
            holder.nameView.setText(panel.fonts.get(position).getFontName());
            holder.nameView.setTextColor(ThemeManager.INSTANCE.getColor("Fonts_Text_Color_Key"));
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogEventManager.INSTANCE.extensionClick("Font");
                    // After storing the chosen code, notifyDataSetChanged rebinds every row so
                    // isFontSelected is evaluated again for each tick.
                    FontHelper.INSTANCE.setFont(panel.fonts.get(position).getFontCode());
                    notifyDataSetChanged();
                    Toast.makeText(panel.getService(), formatChosenMessage(panel.fonts.get(position).getFontName()), Toast.LENGTH_SHORT).show();
                    // Posted so the tab switch and applyInputType run after this click callback
                    // has returned rather than inside it.
                    panel.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            panel.getServiceView().selectTab(1, true);
                            panel.getService().applyInputType();                        }
                    });
                }
            });
            holder.chosenIcon.setVisibility(isFontSelected(position) ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return panel.fonts.size();
    }


}
