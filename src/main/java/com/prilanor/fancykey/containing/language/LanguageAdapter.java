/*
 * Binds the languages available for download, each a LanguageItem, to rows held by
 * AvailableLanguageHolder. A row shows a start button labeled update, size or download; while the
 * item's progress is not -1 it shows a progress bar and stop control instead. The separately set
 * languages list only makes matching labels blink. Each bind hands the current listener and item
 * to the holder, whose click listeners use them. DownloadClickListener reads fragment to show the
 * traffic dialog.
 */
package com.prilanor.fancykey.containing.language;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.ListBaseAdapter;

import java.util.List;

public class LanguageAdapter extends ListBaseAdapter<LanguageItem> {

    private LanguageListener listener;
    /**
     * Optional; when null or empty no row blinks. Entries match items by label, not by directory.
     */
    private List<Language> languages;
    private Context context;
    BaseFragment fragment;

    protected LanguageAdapter(Context context, BaseFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    public void setListener(LanguageListener listener) {
        this.listener = listener;
    }

    public void setLanguages(List<Language> languages) {
        this.languages = languages;
    }

    /**
     * Uses LanguageItem.equals, so the first item with the same directory name is removed.
     */
    public void removeItem(LanguageItem item) {
        getItems().remove(item);
    }

    /**
     * Inserts before the first item with a greater sort key, so an equal key goes after existing
     * ones. For example, sorts [a, c] plus b gives [a, b, c]. An empty list simply appends.
     * An item already listed (same directory) is not added twice.
     * Assumes the list is already sorted and every sort is non-null.
     */
    public void insertSortedItem(LanguageItem item) {
        List<LanguageItem> list = getItems();
        if (list.contains(item)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSort().compareTo(item.getSort()) > 0) {
                list.add(i, item);
                return;
            }
        }
        list.add(item);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.holder_available_language, parent, false);
            convertView.setTag(new AvailableLanguageHolder(this, convertView));
        }

        AvailableLanguageHolder holder = (AvailableLanguageHolder) convertView.getTag();
        LanguageItem item = getItem(position);

        holder.item = item;
        holder.label.setText(item.getLabel());

        // the label blinks when the language is also in the given list
        boolean isDownloaded = false;
        if (languages != null && !languages.isEmpty()) {
            for (Language language : languages) {
                if (language == null || language.getLabel() == null) continue;
                if (language.getLabel().equals(item.getLabel())) {
                    isDownloaded = true;
                    break;
                }
            }
        }
        // Clearing matters because a recycled row would otherwise keep blinking from its previous
        // item.
        if (isDownloaded) {
            Animation fadeAnimation = createFadeAnimation();
            holder.label.startAnimation(fadeAnimation);
        } else {
            holder.label.clearAnimation();
        }

        // -1 is LanguageItem's default and means no download in progress.
        if (item.getProgress() == -1) {
            holder.startButton.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
            holder.stopButton.setVisibility(View.GONE);
            holder.stopClickArea.setVisibility(View.GONE);

            Language language = LanguageManager.getInstance().getLanguageByDirName(item.getDirName());
            // An installed language gets an update button. Otherwise the button shows the size
            // text or, when that is empty, the download label.
            if (LanguageManager.getInstance().isAvailable(language)) {
                holder.startButton.setText("  " + context.getString(R.string.update) + "   ");
                holder.startButton.setBackgroundResource(R.drawable.selector_update_button);
            } else {
                String val = item.getLanguageSize();
                if (!TextUtils.isEmpty(val)) {
                    holder.startButton.setText(val);
                } else {
                    holder.startButton.setText(context.getString(R.string.download));
                }
                holder.startButton.setBackgroundResource(R.drawable.selector_download_button);
            }
        } else {
            holder.startButton.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.stopButton.setVisibility(View.VISIBLE);
            holder.stopClickArea.setVisibility(View.VISIBLE);
            // Maps progress to a fraction after adding one, e.g. 49 gives 0.5 and 99 gives 1.0.
            holder.progressView.setProgress((item.getProgress() + 1.0f) / 100f);
        }
        // Set on every bind so the click listeners made in the holder's constructor reach the
        // adapter's current listener.
        holder.listener = listener;
        return convertView;
    }

    @NonNull
    private Animation createFadeAnimation() {
        Animation fadeAnimation = new AlphaAnimation(1, 0.1f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setRepeatCount(Animation.INFINITE);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        return fadeAnimation;
    }
}
