/*
 * Row view that inflates a layout holding an icon, a title, a detail line, an info text and a
 * progress bar, then fills the icon and title from XML attributes. Every constructor chains to the
 * three-argument one. That constructor must find the child views before applying attributes,
 * because the attributes write into those views. Callers change texts through the setters or take
 * the child views from the getters. setLoading swaps the info text for the progress bar.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

/**
 * 基本的有 标题 （字符串title or 图片 drawable） 在左边 然后有 info 右边的文字
 */
public class BasicTaskItem extends FrameLayout {

    private SimpleDraweeView iconView;
    private TextView mainTitleView;
    private TextView detailView;
    private TextView infoView;
    private ProgressBar loadingBar;


    public BasicTaskItem(Context context) {
        this(context, null);
    }

    public BasicTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicTaskItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(attrs);
        setClickable(true);
    }

    /**
     * Child found by fl_real_click_area and handed out by getActionView; this class attaches no
     * listener to it.
     */
    private View actionView;
    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.containing_task_basic_item, this);
        this.iconView = (SimpleDraweeView) findViewById(R.id.iv_icon);

        this.mainTitleView = (TextView) findViewById(R.id.tv_main_title);
        this.detailView = (TextView) findViewById(R.id.tv_detail);
        this.infoView = (TextView) findViewById(R.id.tv_info);
        this.loadingBar = (ProgressBar) findViewById(R.id.loading);
        this.actionView = findViewById(R.id.fl_real_click_area);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, com.prilanor.fancykey.R.styleable.BasicTaskItem);
        // Styleable index 0 is read as the icon path. A non-empty value gets ".png" appended and
        // is parsed as a URI, so "abc" becomes "abc.png". A null or empty value leaves the icon as
        // the layout set it.
        String iconStr = ta.getString(0);
        if (iconStr != null && !"".equals(iconStr)) {
            iconStr = iconStr + ".png";
            this.iconView.setImageURI(Uri.parse(iconStr));
        }
        // Index 1 is the title; a missing attribute gives null, which the TextView shows as empty
        // text.
        String titleStr = ta.getString(1);
        this.mainTitleView.setText(titleStr);
        // The TypedArray is recycled only after both reads.
        ta.recycle();
    }

    public void setTitle(String title) {
        this.mainTitleView.setText(title);
    }

    public void setTitle(int srcId) {
        this.mainTitleView.setText(srcId);
    }

    public void setDscription(String s){
        detailView.setText(s);
    }

    public void setInfo(String s){
        infoView.setText(s);
    }

    public TextView getDetailTextView(){
        return detailView;
    }

    /**
     * Returns the same view that setInfo writes and setLoading hides.
     */
    public TextView getButtonTv() {
        return this.infoView;
    }

    public View getActionView(){
        return actionView;
    }

    public TextView getmMainTitleTv() {
        return mainTitleView;
    }

    public SimpleDraweeView getIconIv() {
        return iconView;
    }

    public void setLoading(boolean loading) {
        // After any call, exactly one of the info text and the progress bar is visible.
        if (loading){
            this.infoView.setVisibility(GONE);
            loadingBar.setVisibility(VISIBLE);
        }else{
            this.infoView.setVisibility(VISIBLE);
            loadingBar.setVisibility(GONE);
        }
    }
}
