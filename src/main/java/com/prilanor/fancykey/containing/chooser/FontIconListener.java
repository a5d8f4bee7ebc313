/*
 * Runs after a grid cell's preview image has loaded and finishes that cell: fonts not yet
 * downloaded get an overlay, and the lock icon is shown or hidden. It reads the font at the
 * position captured at bind time from the adapter's list, and it may clear that font's locked flag
 * for good.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.view.ThemeViewHolder3;

class FontIconListener extends BaseControllerListener<ImageInfo> {
    final FontAdapter adapter;
    final int position;
    final ThemeViewHolder3 holder;

    FontIconListener(FontAdapter adapter, int position, ThemeViewHolder3 holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        // Skips cells whose fragment is detached or whose image gave no info.
        if (!adapter.fragment.isAdded() || imageInfo == null) {
            return;
        }
        // Progress below 1 degree, meaning not downloaded or only just started, gets the round
        // overlay.
        if (adapter.fonts.get(position).getDownloadProgress() < 1) {
            holder.background.getHierarchy()
                    .setOverlayImage(ContextCompat.getDrawable(adapter.fragment.getActivity(), R.drawable.round_shape));
        }
        // Any one of three cases unlocks: the model is not locked, the asset check no longer locks
        // it, or it has no price. The model's flag is then cleared, so later checks treat the font
        // as unlocked.
        if (!adapter.fonts.get(position).isLocked()
                || !AssetRepository.isFontLocked(adapter.fonts.get(position).getName(), adapter.fragment.getActivity())
                || adapter.fonts.get(position).getDiamondPrice() <= 0) {
            adapter.fonts.get(position).setLocked(false);
            holder.lockIcon.setVisibility(View.GONE);
        } else {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
    }
}
