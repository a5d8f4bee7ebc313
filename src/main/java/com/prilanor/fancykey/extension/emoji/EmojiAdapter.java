/*
 * Feeds one emoji category page of the panel's grid, choosing a row kind per position: an ad row
 * (type 4) for the AD category, a tip card (type 3) for the "EMOJI_TIP" marker, and an emoji cell
 * (type 2) otherwise. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it. It reads the panel's shared state: adCampaigns,
 * emojisByCategory, the text sizes, the loading indicator and the bottom bar. Emoji cells are
 * drawn either as a style bitmap inside an ImageSpan or as plain text, and each tap goes to
 * panel.onEmojiClicked. Items change only through setEmojis, which copies into the adapter's own
 * list.
 */
package com.prilanor.fancykey.extension.emoji;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.mobvista.msdk.out.Campaign;
import com.prilanor.fancykey.BaseConstant;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;

import java.util.ArrayList;
import java.util.List;

class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list, since setEmojis copies into it rather than keeping the caller's
     * list.
     */
    List<String> emojis = new ArrayList<>();

    /**
     * Category name of this page. The AD name switches both item type and item count to the ad
     * rules below.
     */
    String category;
    final EmojiView panel;

    public EmojiAdapter(EmojiView panel, String category) {
        super();

        this.panel = panel;
        this.category = category;
    }

    /**
     * A null argument leaves the current items untouched but still triggers a full redraw.
     */
    public void setEmojis(List<String> emojis) {

        if(this.emojis != null && emojis != null){

            this.emojis.clear();
            this.emojis.addAll(emojis);
        }

        notifyDataSetChanged();
    }

    public List<String> getEmojis() {
        return emojis;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Tip and emoji layouts are inflated with no parent, so their root layout params come from
        // none. The ad row is inflated against viewGroup without attaching, which keeps layout
        // params that the bind step later edits for height.
        if (viewType == 3)
            return new TipViewHolder(this, View.inflate(panel.getService(),
                    R.layout.tip_cardview, null));
        else if (viewType == 4)
            return new AdViewHolder(this, LayoutInflater.from(panel.getService()).inflate(
                    R.layout.emoji_ad_item, viewGroup, false));

        return new EmojiViewHolder(this, View.inflate(panel.getService(),
                R.layout.emoji_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        if (getItemViewType(pos) == 4) {

            AdViewHolder holder = (AdViewHolder) viewHolder;

            // With campaigns present, the row position indexes adCampaigns directly. Any exception
            // while filling the row is logged and the row stays partly filled.
            if(panel.adCampaigns != null &&  !panel.adCampaigns.isEmpty()) {

                holder.progress.setVisibility(View.GONE);

                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.rating.setVisibility(View.VISIBLE);

                try {

                    Campaign campaign = panel.adCampaigns.get(pos);

                    holder.icon.setImageURI(Uri.parse(campaign.getIconUrl()));

                    holder.title.setText(campaign.getAppName());
                    holder.title.setTextColor(
                            ThemeManager.INSTANCE.getColor("Emoji_Text_Color_Key"));

                    holder.rating.setRating((float) campaign.getRating());

                    // Ad tracking follows the panel's loading indicator: while it is visible the
                    // row is unregistered from the native handler, otherwise it is registered for
                    // this campaign.
                    if (panel.loadingProgress.getVisibility() == View.VISIBLE) {

                        panel.nativeHandler.unregisterView(holder.itemView, campaign);
                    } else {

                        panel.nativeHandler.registerView(holder.itemView, campaign);
                    }
                } catch (Exception e) {
                    FkLog.error(e.getLocalizedMessage());
                }
            }else {

                // No campaigns yet, so only the progress bar shows.
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.rating.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);

                // The bottom bar reports height 0 before layout, so the row is resized only once
                // the bar is measured. For example, an overflow height of 600 and a bar of 100
                // give a row 500 tall.
                if (panel.bottomBar.getHeight() != 0)

                    holder.itemView.getLayoutParams().height = (int) ImeSizeManager
                            .INSTANCE.getOverflowHeight()
                            - panel.bottomBar.getHeight();
            }
        } else if ("EMOJI_TIP".equals(emojis.get(pos))) {

            // Both buttons share one listener. It records the tip as shown, strips the trailing
            // marker, and redraws, and only the cancel button also opens the dictionary screen
            // with argument 1.
            TipViewHolder holder = (TipViewHolder) viewHolder;

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final SharedPreferenceManager spUtil = SharedPreferenceManager.INSTANCE;
                    spUtil.setHasShowEmojiTip();

                    if (emojis != null && !emojis.isEmpty()) {

                        String lastEmoji = emojis.get(emojis.size() - 1);

                        // Only a trailing marker is removed, matching EmojiLoader, which appends
                        // it only at the end.
                        if ("EMOJI_TIP".equals(lastEmoji)) {

                            emojis.remove(lastEmoji);

                            // Needed because setEmojis copied the items. Without this, the panel's
                            // face list would still end with the marker.
                            List<String> faces = panel.emojisByCategory.get(BaseConstant.EmojiCategory.EMOJI_FACE.getName());
                            faces.remove(lastEmoji);
                        }

                    }

                    notifyDataSetChanged();

                    switch (v.getId()) {

                        case R.id.ib_cancel:
                            panel.getService().openDictionaryFragment(1);
                            break;
                    }

                }

            };

            holder.okButton.setOnClickListener(clickListener);
            holder.cancelButton.setOnClickListener(clickListener);

        } else {

            EmojiViewHolder holder = (EmojiViewHolder) viewHolder;

            // The bitmap path runs only when the emoji style is not 1 and the panel's span
            // category check is false. Otherwise the plain text branch below is used.
            if (SharedPreferenceManager.INSTANCE.getEmojiStyle() !=
                    1 && !panel.isSpanCategoryChecked()) {

                // A null bitmap falls back to plain text at the kaomoji size in the theme color.
                Bitmap bitmap = panel.loadEmojiBitmap(emojis.get(pos));

                if (bitmap != null) {

                    // The style's image (loaded for the current style's folder) is shown in
                    // place of the emoji's text, at the emoji text size.
                    holder.emojiView.setUseSystemDefault(true);
                    Drawable image = new BitmapDrawable(panel.getResources(), bitmap);
                    // The image is a square as wide as emojiTextSize, so a size of 48 gives 48 by
                    // 48 bounds.
                    image.setBounds(0, 0, (int) panel.emojiTextSize, (int) panel.emojiTextSize);
                    SpannableString imageText = new SpannableString(emojis.get(pos));
                    imageText.setSpan(new ImageSpan(image), 0, imageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.emojiView.setText(imageText);

                    // The item is looked up at tap time using the bound position. Any exception
                    // from the lookup or the click handling is only logged.
                    holder.emojiView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                panel.onEmojiClicked(emojis.get(pos));
                            } catch (Exception e) {
                                FkLog.error(e.getLocalizedMessage());
                            }

                        }
                    });
                } else {

                    holder.emojiView.setUseSystemDefault(true);
                    holder.emojiView.setText(emojis.get(pos));
                    holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            panel.kaomojiTextSize);
                    holder.emojiView.setTextColor(ThemeManager.INSTANCE
                            .getColor("Emoji_Text_Color_Key"));

                    holder.emojiView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {

                                panel.onEmojiClicked(emojis.get(pos));
                            } catch (Exception e) {
                                FkLog.error(e.getLocalizedMessage());
                            }

                        }
                    });
                }

            } else {

                // Span categories, and history entries that are emoticons, use the kaomoji size
                // and theme color. Other history entries use the emoji size in white, and all
                // other categories keep whatever size and color the view already has.
                holder.emojiView.setUseSystemDefault(true);
                holder.emojiView.setText(emojis.get(pos));

                if (panel.isSpanCategory(category) || (TextUtils.equals(category,
                        BaseConstant.EmojiCategory.HISTORY.getName()) &&
                        EmojiHelper.INSTANCE.checkIsEmoticon(emojis.get(pos)))) {

                    holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            panel.kaomojiTextSize);
                    holder.emojiView.setTextColor(ThemeManager.INSTANCE
                            .getColor("Emoji_Text_Color_Key"));
                } else if (TextUtils.equals(category, BaseConstant.EmojiCategory.HISTORY.getName())) {

                    holder.emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            panel.emojiTextSize);
                    holder.emojiView.setTextColor(Color.WHITE);
                }

                holder.emojiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            panel.onEmojiClicked(emojis.get(pos));
                        } catch (Exception e) {
                            FkLog.error(e.getLocalizedMessage());
                        }
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        if (category != null && category.equals(
                BaseConstant.EmojiCategory.AD.getName())) {
            return 4;
        } else {

            if (emojis.get(position).equals("EMOJI_TIP"))

                return 3;
            else

                return 2;
        }

    }

    @Override
    public int getItemCount() {

        if (category != null && category.equals(
                BaseConstant.EmojiCategory.AD.getName())) {

            if (ParseManager.INSTANCE.isEmojiAdmodEnable())

                return 5;
            else

                return (panel.adCampaigns != null && !panel.adCampaigns.isEmpty()) ?
                        panel.adCampaigns.size() : 1;
        }

        return emojis == null ? 0 : emojis.size();

    }

}
