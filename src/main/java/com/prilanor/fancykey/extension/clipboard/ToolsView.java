/*
 * Shows a two-tab tool area inside the keyboard: the first tab holds a CursorPadView and the
 * second a ClipboardView. Both panels stay as children of one content frame, and showing a tab
 * only hides the other panel, makes its own visible and refreshes it. The tab bar takes its colors
 * and typeface from the current theme. refresh reapplies them and then redraws whichever tab is
 * current.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class ToolsView extends ServiceFrameLayout implements MaterialTabListener {

    private View toolsRoot;
    private MaterialTabHost tabHost;
    private FrameLayout tabContent;
    /**
     * settingsPanel holds the CursorPadView shown under the first tab, and clipboardPanel holds
     * the ClipboardView under the second.
     */
    private ServiceFrameLayout settingsPanel, clipboardPanel;

    public ToolsView(Context ctx, ServiceViewController serviceView) {
        super(ctx, serviceView);
        buildLayout();
    }

    private void buildLayout() {
        toolsRoot = getService().getLayoutInflater().inflate(R.layout.tools_view, null);

        setupTabs();
        setupContent();
        addView(toolsRoot);
    }

    /**
     * The order of addTab matters: showTab maps position 0 to the first tab added here and
     * position 1 to the second.
     */
    private void setupTabs() {
        tabHost = (MaterialTabHost) toolsRoot.findViewById(R.id.tools_tab);
        tabHost.addTab(tabHost.newTab()
                        .setText(getService().getString(R.string.selector_setting))
                        .setTypeFace(KeyTextStyle.getTypeface())
                        .setTabListener(this)
        );
        tabHost.addTab(tabHost.newTab()
                        .setText(getService().getString(R.string.clipboard_setting))
                        .setTypeFace(KeyTextStyle.getTypeface())
                        .setTabListener(this)
        );

        tabHost.setSelectedNavigationItem(0);
        applyColors();
    }

    /**
     * Colors are looked up by key from ThemeManager on every call, so calling this again after a
     * theme change restyles the tab bar. The current tab view is invalidated so that it redraws
     * with the new colors.
     */
    private void applyColors() {
        tabHost.setBackgroundColor(Color.TRANSPARENT);
        tabHost.setPrimaryColor(ThemeManager.INSTANCE.getColor("SegmentControl_Bg_Color_Key"));
        tabHost.setAccentColor(ThemeManager.INSTANCE.getColor("SegmentControl_Indicator_Color_Key"));
        tabHost.setTextColor(ThemeManager.INSTANCE.getColor("SegmentControl_Text_Color_Key"));
        tabHost.setTypeFace(KeyTextStyle.getTypeface());
        if (tabHost.getCurrentTab() != null) {
            tabHost.getCurrentTab().getView().invalidate();
        }

    }

    private void setupContent() {
        tabContent = (FrameLayout) toolsRoot.findViewById(R.id.frame_tabcontent);
        if (settingsPanel == null) settingsPanel = new CursorPadView(getService(), getServiceView());
        if (clipboardPanel == null) clipboardPanel = new ClipboardView(getService(), getServiceView());
        // A panel still attached to another parent is detached first, because addView throws for a
        // view that already has a parent. Panels already inside tabContent are left alone, so
        // repeated calls never add them twice.
        if (settingsPanel.getParent() != tabContent && (settingsPanel.getParent() instanceof ViewGroup))
            ((ViewGroup) settingsPanel.getParent()).removeView(settingsPanel);
        if (clipboardPanel.getParent() != tabContent && (clipboardPanel.getParent() instanceof ViewGroup))
            ((ViewGroup) clipboardPanel.getParent()).removeView(clipboardPanel);

        if (settingsPanel.getParent() == null) tabContent.addView(settingsPanel);
        if (clipboardPanel.getParent() == null) tabContent.addView(clipboardPanel);
    }

    @Override
    public void refresh() {
        // Need to refresh tabHost to reflect theme changes;
        applyColors();
        // Refresh current shown tab;
        showTab(tabHost.getCurrentTab());
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // Keeps the host's highlighted tab in step with the tapped tab before showing its panel.
        tabHost.setSelectedNavigationItem(tab.getPosition());
        showTab(tab);
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }

    /**
     * A null tab, or a position other than 0 or 1, leaves both panels as they are.
     */
    private void showTab(MaterialTab tab) {
        if (tab == null) return;
        switch (tab.getPosition()) {
            case 0:
                showSettings();
                break;
            case 1:
                showClipboard();
                break;

            default:
                break;
        }
    }

    private void showSettings() {
        clipboardPanel.setVisibility(GONE);
        settingsPanel.setVisibility(VISIBLE);
        settingsPanel.refresh();
    }

    private void showClipboard() {
        settingsPanel.setVisibility(GONE);
        clipboardPanel.setVisibility(VISIBLE);
        clipboardPanel.refresh();
    }
}
