/*
 * Feeds the grid of button-style previews held by ChooseButtonStyleFragment and turns a press on
 * one into a layout-mode change. The list and its size come from the fragment's buttonStyleIds, so
 * they must be loaded before the adapter is attached; the adapter itself stores only the selected
 * index. A press stores the index as the layout mode, applies that style's default properties, and
 * posts events for the preview and keyboard. The selection border follows once the scale animation
 * ends and every row is redrawn.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.ChooseButtonEvent;
import com.prilanor.fancykey.event.FontChangedEvent2;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.controller.ButtonStyleManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;

import de.greenrobot.event.EventBus;

public class ButtonStyleAdapter extends RecyclerView.Adapter<ButtonStyleViewHolder> {
    final ChooseButtonStyleFragment fragment;
    /**
     * Selected row; it is set from the stored layout mode before attach and from presses.
     */
    private int selectedIndex;
    private Context context;

    public ButtonStyleAdapter(ChooseButtonStyleFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public ButtonStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    public ButtonStyleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_choose_item, parent, false);
        return new ButtonStyleViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ButtonStyleViewHolder holder, int position) {
        this.bindButtonStyle(holder, position);
    }

    public void bindButtonStyle(final ButtonStyleViewHolder holder, final int position) {
        try {
            holder.image.setImageURI(Uri.parse("res:///" + fragment.buttonStyleIds.get(position)));
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }

        // The selected row gets the border width from the dimension resource, and the others a
        // width of 0.
        if (this.isSelected(position)) {
            holder.image.getHierarchy().setRoundingParams(holder.image.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), fragment.getResources().getDimension(R.dimen.choose_grid_item_border)));
        } else {
            holder.image.getHierarchy().setRoundingParams(holder.image.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0.0F));
        }

        // The touch listener reads the row index back from this tag.
        holder.image.setTag(position);
        holder.image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                boolean bool = false;
                // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; both are consumed, and
                // any other action returns false.
                switch(evt.getAction()) {
                    case 0:
                        bool = true;
                        // The animation starts before the index changes, but the redraw comes at
                        // its end, by which time the new index is in place.
                        ButtonStyleAdapter.this.playEnterAnimation(v);
                        FontChangedEvent2 evt2 = new FontChangedEvent2();
                        EventBus.getDefault().post(evt2);
                        // The index is then written as the layout mode of the app's theme style
                        // state, so list position and layout mode must line up.
                        ButtonStyleAdapter.this.selectIndex((Integer)holder.image.getTag());
                        ((FancyApplication)fragment.getActivity().getApplicationContext()).getThemeStyleState().setLayoutMode(((Integer)v.getTag()).intValue());
                        ButtonStyleManager.INSTANCE.setDefaultStylePropertyByIndex(fragment.getActivity(), (Integer)v.getTag(), false);
                        // The event carries the layout mode read back from the theme helper, not
                        // the tapped index directly.
                        EventBus.getDefault().post(new ChooseButtonEvent(FancyThemeHelper.INSTANCE.getFancyTheme().getLayoutMode()));
                        EventBus.getDefault().post(new KeyboardRefreshEvent());
                        break;
                    case 1:
                        bool = true;
                }

                return bool;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size follows the fragment's list, which is empty until loadButtonStyles runs.
        return fragment.buttonStyleIds.size();
    }

    private boolean isSelected(int position) {
        return position == this.selectedIndex;
    }

    private void playEnterAnimation(final View view) {
        try {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.grid_scale);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Redraws every row so the border moves from the old selection to the new one.
                    ButtonStyleAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }

    }

    /**
     * Has the same effect as setSelectedIndex; the touch handler calls it.
     */
    final void selectIndex(int index) {
        this.selectedIndex = index;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
