/*
 * Week row of seven day icons and labels, ordered iv_Sun to iv_Sat, that shows check-in history.
 * setToday colors each label by its distance from today. It must run before setCheckedHistory,
 * which returns unchanged while today is -1. setCheckedHistory fills checked days with a check
 * icon faded by distance from today and colors the side paddings like the first and last day. It
 * also pulses today's icon while today is unchecked. Positions passed to and from callers are
 * 1-based, 1 for the first id through 7.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;

public class CheckInRecorder extends FrameLayout implements View.OnClickListener {

    /**
     * Index i of both arrays is day position i + 1.
     */
    private static final int[] dayIconIds = new int[]{R.id.iv_Sun, R.id.iv_Mon, R.id.iv_Tue, R.id.iv_Wed, R.id.iv_Thu, R.id.iv_Fri, R.id.iv_Sat};
    private static final int[] dayTextIds = new int[]{R.id.tv_Sun, R.id.tv_Mon, R.id.tv_Tue, R.id.tv_Wed, R.id.tv_Thu, R.id.tv_Fri, R.id.tv_Sat};
    /**
     * Seven copies of one check icon. Copy i has alpha 255 × (1 − 0.1 i): 255, 229, 204 and so on,
     * down to about 102 for i = 6.
     */
    private Drawable[] dayDrawables;

    private boolean[] checked = new boolean[]{false, false, false, false, false, false, false};
    private int[] dayColors = new int[]{R.color.white1, R.color.white2, R.color.white3, R.color.white4, R.color.white5, R.color.white6, R.color.white7};

    private PositionListener listener;

    public CheckInRecorder(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.checkin_recorder, this);
        initDrawables();
    }

    public CheckInRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.checkin_recorder, this);
        initDrawables();
    }

    public CheckInRecorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.checkin_recorder, this);
        initDrawables();
    }

    public void initDrawables() {
        dayDrawables = new Drawable[7];
        // The cast requires the check resource to be a bitmap drawable.
        BitmapDrawable d = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ca_diamonds_icon_check);
        for (int i = 0; i < 7; i++) {
            dayDrawables[i] = new BitmapDrawable(getResources(), d.getBitmap().copy(Bitmap.Config.ARGB_8888, false));
            dayDrawables[i].setAlpha((int) (255f * (1 - i * 0.1f)));
        }
        // Only the icons get this click listener; the labels do not.
        for (int id : dayIconIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setCheckedHistory(boolean[] checked) {
        if (today < 0)
            return;
        // The array is kept by reference and later read by isChecked. It needs exactly seven
        // entries, because [0] and [6] are read and each index selects a dayIconIds entry.
        this.checked = checked;

        // t is today's 0-based index, and a checked day i gets dayDrawables[|t − i|]. With today
        // 4, a checked day at index 1 gets copy 2, alpha 204.
        int t = today - 1;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                ImageView iv = (ImageView) findViewById(dayIconIds[i]);
                iv.setImageDrawable(dayDrawables[Math.abs(t - i)]);
                iv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
            } else {
                ImageView iv = (ImageView) findViewById(dayIconIds[i]);
                iv.setImageDrawable(null);
                iv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_dark_primary));
            }
        }

        if (checked[0]) {
            findViewById(R.id.left_padding).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
        } else {
            findViewById(R.id.left_padding).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_dark_primary));
        }
        if (checked[6]) {
            findViewById(R.id.right_padding).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
        } else {
            findViewById(R.id.right_padding).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_dark_primary));
        }

        ImageView iv = (ImageView) findViewById(dayIconIds[today - 1]);
        // Today, if unchecked, shows the full-alpha icon and pulses between 30% and full opacity
        // over 500 ms, reversing without end. Once today is checked, any running pulse is cleared.
        if (!checked[today - 1]) {
            iv.setImageDrawable(dayDrawables[0]);
            iv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_primary));
            AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            iv.setAnimation(anim);
            anim.start();
        } else {
            if (iv.getAnimation() != null && !iv.getAnimation().hasEnded())
                iv.clearAnimation();
        }
    }

    public void setOnDayOfWeekClickedListener(PositionListener l) {
        listener = l;
    }

    int today = -1;

    /**
     * dayOfWeek must be 1 to 7, because |dayOfWeek − i| for i from 1 to 7 indexes the seven
     * dayColors. With 3, labels 1 and 5 get white3 and label 3 gets white1.
     */
    public void setToday(int dayOfWeek) {
        int i = 1;
        for (int id : dayTextIds) {
            today = dayOfWeek;
            int color = dayColors[Math.abs(dayOfWeek - i)];
            ((TextView) findViewById(id)).setTextColor(ContextCompat.getColor(getContext(), color));
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Counts the clicked icon's 1-based position in dayIconIds, so the listener gets 1 for
            // the first icon through 7.
            int i = 1;
            for (int id : dayIconIds) {
                if (id == v.getId())
                    break;
                else
                    i++;
            }
            listener.setSelectedPosition(i);
        }
    }

    /**
     * position is 1-based, matching the positions sent to the listener.
     */
    public boolean isChecked(int position) {
        return checked[position - 1];
    }
}
