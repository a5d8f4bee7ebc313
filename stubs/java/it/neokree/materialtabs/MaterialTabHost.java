// Stand-in for neokree's MaterialTabs (it.neokree.materialtabs is not served): a small working
// replacement. A row of equal tabs on the primary colour; tapping one selects it and tells the
// tabs' listeners (unselected, then selected; or reselected). setSelectedNavigationItem only moves
// the selection mark, without callbacks. Only the members the app calls (setTypeFace and
// getCurrentTab are the fork's).
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private MaterialTab currentTab;
    private int textColor = Color.WHITE;
    private int accentColor = Color.YELLOW;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        MaterialTab tab = new MaterialTab(getContext());
        tab.setColors(textColor, accentColor);
        return tab;
    }

    public void addTab(MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (currentTab == null) {
            setSelectedNavigationItem(0);
        } else {
            tab.setActive(false);
        }
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        for (MaterialTab tab : tabs) {
            tab.setActive(tab.getPosition() == position);
        }
        currentTab = tabs.get(position);
    }

    public MaterialTab getCurrentTab() {
        return currentTab;
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateTabColors();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabColors();
    }

    public void setTypeFace(Typeface typeface) {
        for (MaterialTab tab : tabs) {
            tab.setTypeFace(typeface);
        }
    }

    private void updateTabColors() {
        for (MaterialTab tab : tabs) {
            tab.setColors(textColor, accentColor);
        }
    }

    void onTabClicked(MaterialTab tab) {
        MaterialTabListener listener = tab.getTabListener();
        if (tab == currentTab) {
            if (listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        MaterialTab previous = currentTab;
        setSelectedNavigationItem(tab.getPosition());
        if (previous != null && previous.getTabListener() != null) {
            previous.getTabListener().onTabUnselected(previous);
        }
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }
}
