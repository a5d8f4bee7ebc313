/*
 * Builds a two-page pager: page 0 is the number-row keyboard view that NumberRowController
 * produces, and page 1 is an inflated tab page holding a FancyTabBar. Both views are created once
 * in the constructor and reused across every instantiateItem call. refreshKeyboard rebuilds or
 * resizes the number row, then notifies the pager. Because getItemPosition reports POSITION_NONE,
 * each notify makes the pager drop and re-add both pages.
 */
package com.prilanor.fancykey.extension;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.NumberRowController;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.view.NumberRowKeyboardView;

import org.cysarix.fancytabbar.FancyTabBar;

public class KeyboardPagerAdapter extends PagerAdapter {

    /**
     * Index equals pager position: 0 is the number-row view, 1 is the tab page.
     */
    private View[] pages;
    private View tabView;
    private FancyTabBar tabBar;

    private NumberRowController keyboardManager;
    private NumberRowKeyboardView numberRowView;
    private FancyService fancyService;

    public KeyboardPagerAdapter(FancyService fancyService) {
        this.fancyService = fancyService;
        initTabView();
        initKeyboard();
        // The array is filled only after both init methods, since they assign the views stored
        // here.
        pages = new View[2];
        pages[0] = numberRowView;
        pages[1] = tabView;
    }

    private void initTabView() {
        tabView = View.inflate(fancyService, R.layout.page_fancy_tab, null);
        tabBar = (FancyTabBar) tabView.findViewById(R.id.fancyTabBar);
    }

    private void initKeyboard() {

        keyboardManager = new NumberRowController(fancyService);

        // The view is read back from the controller after the layout is set, not created here.
        KeyboardLayout keyboard = new KeyboardLayout(fancyService, R.xml.keyboard_number_row, false, true);
        keyboardManager.setKeyboard(keyboard);
        numberRowView = keyboardManager.getNumberRowView();
    }

    public void refreshKeyboard() {
        keyboardManager.refreshStyle();
        // A missing view is rebuilt from the XML layout; an existing one is only resized when its
        // width no longer matches ImeSizeManager's IME width, e.g. 1080 against 720.
        if (numberRowView == null) {
            keyboardManager.setNumberRowView(null);
            KeyboardLayout keyboard = new KeyboardLayout(fancyService, R.xml.keyboard_number_row, false, true);
            keyboardManager.setKeyboard(keyboard);
            numberRowView = keyboardManager.getNumberRowView();
            // The rebuilt view replaces page 0 so the next instantiateItem adds it.
            pages[0] = numberRowView;
            numberRowView.markAllDirty();
        } else if (numberRowView.getKeyboard().getWidth() != ImeSizeManager.INSTANCE.getImeWidth()) {
            numberRowView.getKeyboard().updateSize();
            numberRowView.markAllDirty();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged re-instantiates both.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A reused view may still sit in an earlier container, and adding a child that already has
        // a parent throws, so it is detached first.
        if (pages[position].getParent() != null)
            ((ViewGroup) pages[position].getParent()).removeView(pages[position]);
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes by position; this is the same view that instantiateItem returned.
        container.removeView(pages[position]);
    }

    public FancyTabBar getTabBar() {
        return tabBar;
    }

    public View getTabView() {
        return tabView;
    }

    public void release() {
        if(numberRowView != null) {
            numberRowView.releaseAllKeys();
        }
    }

    public void setInputEnabled(boolean enableInput) {
        if(numberRowView != null) {
            numberRowView.setInputEnable(enableInput);
        }
    }

}
