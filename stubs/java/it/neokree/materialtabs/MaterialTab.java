// Stand-in for neokree's MaterialTabs (it.neokree.materialtabs is not served): a small working
// replacement. One tab of a MaterialTabHost: a text label that shows whether it is the selected
// one with a bar in the accent colour. Only the members the app calls (setTypeFace is the fork's).
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab {
    private final TabView view;
    private MaterialTabListener listener;
    private int position;
    private boolean active;
    private int accentColor;

    MaterialTab(Context context) {
        view = new TabView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getParent() instanceof MaterialTabHost) {
                    ((MaterialTabHost) v.getParent()).onTabClicked(MaterialTab.this);
                }
            }
        });
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTypeFace(Typeface typeface) {
        view.setTypeface(typeface);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    MaterialTabListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    public View getView() {
        return view;
    }

    void setColors(int textColor, int accentColor) {
        this.accentColor = accentColor;
        view.setTextColor(textColor);
        view.invalidate();
    }

    void setActive(boolean active) {
        this.active = active;
        view.setAlpha(active ? 1f : 0.6f);
        view.invalidate();
    }

    private class TabView extends TextView {
        private final Paint barPaint = new Paint();

        TabView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (active) {
                barPaint.setColor(accentColor);
                float barHeight = 3 * getResources().getDisplayMetrics().density;
                canvas.drawRect(0, getHeight() - barHeight, getWidth(), getHeight(), barPaint);
            }
        }
    }
}
