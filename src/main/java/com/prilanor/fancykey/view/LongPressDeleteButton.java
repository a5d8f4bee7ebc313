/*
 * Draws a normal button and then paints a square icon centred on top of it. setDeleteIcon must be
 * called before the first draw, because onDraw uses the icon and its size with no null check.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.Button;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ThemeManager;

public class LongPressDeleteButton extends Button {

    private Drawable deleteIcon;
    private int iconSize;

    public LongPressDeleteButton(Context context) {
        super(context);
    }

    public LongPressDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPressDeleteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDeleteIcon(Drawable icon) {
        deleteIcon = icon;
        // The icon's edge length comes from one of two dimension resources. When the theme flag
        // marks the delete key background as transparent, the bigger size is used.
        iconSize = (int) getContext().getResources().getDimension(
                ThemeManager.INSTANCE.getBooolean("kb_btn_delete_background_transparent") ?
                        R.dimen.function_icon_big_size : R.dimen.function_icon_size);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Copying the button's drawable state lets a state-list icon follow the pressed state.
        // Example: width 120, height 80 and iconSize 48 give left 36 and top 16.
        deleteIcon.setState(getDrawableState());
        int left = (getWidth() - iconSize) / 2;
        int top = (getHeight() - iconSize) / 2;
        deleteIcon.setBounds(left, top, left + iconSize, top + iconSize);
        deleteIcon.draw(canvas);
    }


}
