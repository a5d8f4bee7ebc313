/*
 * Backs the font grid. It holds its own copy of the font list and the selected position, inflates
 * each cell, loads its preview with Fresco and draws a border around the selected cell. Each bind
 * wires a FontIconListener, which sets the overlay and lock icon once the preview has loaded, and
 * a FontItemClickListener, which reads the cell's position from the view tag. Those listeners and
 * FontDownloadCallback read and write selectedIndex and fonts directly.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.OfficialFont;
import com.prilanor.fancykey.view.ThemeViewHolder3;

import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * Position whose cell gets the border; set by FontsLoadContinuation from syncAll's result and
     * by FontItemClickListener on a tap.
     */
    int selectedIndex;
    List<OfficialFont> fonts = new ArrayList<>();
    final ChooseFontFragment fragment;
    private Context context;

    public FontAdapter(ChooseFontFragment chooseFontFragment, Context context) {
        this.fragment = chooseFontFragment;
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    /**
     * Replaces the contents of the adapter's own list instead of keeping the caller's list, so a
     * later reassignment of the fragment's fonts field reaches the grid only through another
     * setFonts call. A null argument leaves the list unchanged.
     */
    public void setFonts(List<OfficialFont> sticks) {
        if (sticks != null) {
            this.fonts.clear();
            this.fonts.addAll(sticks);
            notifyDataSetChanged();
        }
    }

    public List<OfficialFont> getFonts(){
        return this.fonts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeViewHolder3) holder, position);
    }

    public ThemeViewHolder3 createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.customize_choose_item, parent, false);
        return new ThemeViewHolder3(view, fragment.getActivity());
    }

    public void bindHolder(ThemeViewHolder3 holder, int position) {
        // The overlay is cleared first because holders are recycled; FontIconListener sets it
        // again only for fonts not yet downloaded.
        holder.background.getHierarchy().setOverlayImage(null);
        // The listener captures this position so it can look up the font once the image arrives.
        FontIconListener fontIconListener = new FontIconListener(this, position, holder);
        try {

            // Any exception while building the image controller is only logged, so the cell still
            // gets its border, progress and click handler.
            AbstractDraweeController ctrl = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setControllerListener(fontIconListener))
                    .setUri(Uri.parse(fonts.get(position).getIconUrl()))
                    .build();
            holder.background.setController(ctrl);

        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        // The selected cell gets a theme-colored border of the choose_grid_item_border size. Other
        // cells get width 0, which clears a border left on a recycled holder.
        if (isSelected(position)) {
            holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams()
                    .setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), fragment
                            .getResources().getDimension(R.dimen.choose_grid_item_border)));
        } else {
            holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams()
                    .setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0.0F));
        }
        holder.updateProgress(fonts.get(position).getDownloadProgress());
        // The position is stored as the view tag so FontItemClickListener and
        // GridAnimationListener can tell which cell was touched.
        holder.background.setTag(Integer.valueOf(position));
        holder.background.setOnClickListener(new FontItemClickListener(this));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    private boolean isSelected(int position) {
        return position == selectedIndex;
    }

    /**
     * Starts the tap's scale animation; its listener redraws the grid when the animation ends, so
     * the new border appears after it.
     */
    void playGridAnimation(View view) {
        try {
            Animation zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.grid_scale);
            view.startAnimation(zoomInAnim);
            zoomInAnim.setAnimationListener(new GridAnimationListener(this, view));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
