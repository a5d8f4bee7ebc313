/*
 * Hosts the art panel inside the keyboard service: a row of category radio buttons above a
 * staggered grid of art, with delete and done buttons. Checking a category loads that category's
 * list through the list helper, stores it as currentArtList, saves the category in the application
 * and copies the list into the adapter. The list helper and the adapter call back into this view
 * for the service, the current list and refreshArtList, so currentArtList is state that this view
 * and the helper both read and change.
 */
package com.prilanor.fancykey.extension.art;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant.ArtCategory;
import com.prilanor.fancykey.BaseConstant.EmojiCategory;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.keybutton.KeyTextStyle;
import com.prilanor.fancykey.keybutton.RepeatTouchListener;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.LongPressDeleteButton;
import com.prilanor.fancykey.view.ServiceFrameLayout;
import com.prilanor.fancykey.view.ServiceViewController;

import java.util.List;

public class ArtView extends ServiceFrameLayout {
    RecyclerView artGrid;
    private RadioGroup categoryGroup;
    private LinearLayout artLayout;
    private LongPressDeleteButton deleteButton;
    private Button doneButton;

    private RadioButton historyButton;
    private RadioButton greetingButton;
    private RadioButton moodButton;
    private RadioButton loveButton;
    private RadioButton celebrationButton;
    private RadioButton dailyLifeButton;
    private RadioButton symbolButton;

    private int spanCount;
    /**
     * The list on screen, shared with the list helper, which appends fetched art to it and removes
     * the load-more marker before calling refreshArtList.
     */
    List<ArtItem> currentArtList;
    private ArtAdapter adapter;

    /**
     * Created in a field initializer, so it already exists when initView attaches its scroll
     * listener to the grid.
     */
    LoadMoreArtHelper listHelper = new LoadMoreArtHelper(this);

    public ArtView(Context context, ServiceViewController _service) {
        super(context, _service);
        initView();
    }

    /**
     * Order matters: views must be found before theming and tagging, tags must be set before a
     * category can be checked, and listeners must be attached before restoreSelectedCategory
     * checks the saved button, since that check fires onCheckedChanged, which loads the first
     * list.
     */
    public void initView() {
        bindViews();
        setupAdapter();
        setupListeners();
        restoreSelectedCategory();
        addView(artLayout);
    }

    private void bindViews() {
        // Inflated without a parent; it is added to this layout at the end of initView.
        artLayout = (LinearLayout) getService().getLayoutInflater().inflate(R.layout.art_view, null);
        artGrid = (RecyclerView) artLayout.findViewById(R.id.rv_artGrid);
        categoryGroup = (RadioGroup) artLayout.findViewById(R.id.rg_artCategory);
        doneButton = (Button) artLayout.findViewById(R.id.ib_done);
        deleteButton = (LongPressDeleteButton) artLayout.findViewById(R.id.ib_delete);

        historyButton = (RadioButton) artLayout.findViewById(R.id.rb_history);
        greetingButton = (RadioButton) artLayout.findViewById(R.id.rb_greeting);
        moodButton = (RadioButton) artLayout.findViewById(R.id.rb_mood);
        loveButton = (RadioButton) artLayout.findViewById(R.id.rb_love);
        celebrationButton = (RadioButton) artLayout.findViewById(R.id.rb_celebration);
        dailyLifeButton = (RadioButton) artLayout.findViewById(R.id.rb_dailylife);
        symbolButton = (RadioButton) artLayout.findViewById(R.id.rb_symbol);
        applyTheme();
    }

    private void setupAdapter() {
        setupCategoryTags();
        setupLayoutManager();
        adapter = new ArtAdapter(this);
        artGrid.setAdapter(adapter);
    }

    /**
     * Two columns in portrait and three otherwise; each call builds a new manager, which is how a
     * rotation changes the column count.
     */
    private void setupLayoutManager() {
        int orientation = getService().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        lm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        artGrid.setLayoutManager(lm);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
        setupLayoutManager();
        // Reloads the list for the saved category unless that category is the emoji AD name; the
        // new layout manager set above already carries the new orientation's span count.
        String category = ((FancyApplication) getService().getApplicationContext()).getCurrentArtCategory();
        if (!TextUtils.equals(category, EmojiCategory.AD.getName())) {
            currentArtList = listHelper.loadArtList(artGrid, category);
        }
        refreshArtList();
    }

    /**
     * These tags are the category names that onCheckedChanged reads back and passes to loadArtList
     * and the application.
     */
    private void setupCategoryTags() {
        historyButton.setTag(ArtCategory.HISTORY.getName());
        greetingButton.setTag(ArtCategory.GREETING.getName());
        moodButton.setTag(ArtCategory.MOOD.getName());
        loveButton.setTag(ArtCategory.LOVE.getName());
        celebrationButton.setTag(ArtCategory.CELEBRATION.getName());
        dailyLifeButton.setTag(ArtCategory.DAILYLIFE.getName());
        symbolButton.setTag(ArtCategory.SYMBOL.getName());
    }

    private void setupListeners() {
        // Delete sends backspace through the service, with repeats handled by RepeatTouchListener;
        // the null check skips this when the view has no service.
        deleteButton.setOnTouchListener(new RepeatTouchListener(800, 50, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getService() != null) {
                    getService().onBackspace();
                }
            }
        }));
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getServiceView().selectTab(1, true);
                getService().resetComposing();
            }
        });
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
    		    // i is the view id of the checked button; its tag gives the category to load, and
    		    // saving it in the application lets restore and the fetch code use it later.
    		    RadioButton checkedRadioButton = (RadioButton)radioGroup.findViewById(i);
                String type = (String) checkedRadioButton.getTag();
                currentArtList = listHelper.loadArtList(artGrid, type);
                ((FancyApplication) getService().getApplicationContext()).setCurrentArtCategory(type);
                refreshArtList();
            }
        });
        listHelper.attachScrollListener(artGrid);
    }

    /**
     * Checking a button that was not checked fires onCheckedChanged and loads its list. If the
     * saved button is already checked, nothing fires and the current list stays. An unknown
     * category leaves every button unchecked and the list unchanged.
     */
    private void restoreSelectedCategory() {
        String lastSelectedType = ((FancyApplication) getService().getApplicationContext()).getCurrentArtCategory();
        if (lastSelectedType.equals(ArtCategory.HISTORY.getName())) {
            historyButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.GREETING.getName())) {
            greetingButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.MOOD.getName())) {
            moodButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.LOVE.getName())) {
            loveButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.CELEBRATION.getName())) {
            celebrationButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.DAILYLIFE.getName())) {
            dailyLifeButton.setChecked(true);
        } else if (lastSelectedType.equals(ArtCategory.SYMBOL.getName())) {
            symbolButton.setChecked(true);
        }
    }

    /**
     * Gives each of the seven category buttons its tab images from the theme files.
     */
    private void applyCategoryButtonStyles() {
        setArtCategoryButtonSim(historyButton);
        setArtCategoryButtonSim(greetingButton);
        setArtCategoryButtonSim(moodButton);
        setArtCategoryButtonSim(loveButton);
        setArtCategoryButtonSim(celebrationButton);
        setArtCategoryButtonSim(dailyLifeButton);
        setArtCategoryButtonSim(symbolButton);
    }
    
    private void applyTypefaces() {
        historyButton.setTypeface(KeyTextStyle.getTypeface());
        greetingButton.setTypeface(KeyTextStyle.getTypeface());
        moodButton.setTypeface(KeyTextStyle.getTypeface());
        loveButton.setTypeface(KeyTextStyle.getTypeface());
        celebrationButton.setTypeface(KeyTextStyle.getTypeface());
        dailyLifeButton.setTypeface(KeyTextStyle.getTypeface());
        symbolButton.setTypeface(KeyTextStyle.getTypeface());
    }

    private void setArtCategoryButtonSim(RadioButton button) {
		DrawableManager.INSTANCE.createForRadioButtonFromFile(button, "ekb_tab_tag_selected", "ekb_tab_tag");
    }

    /**
     * restoreSelectedCategory reloads the list only when the saved button was not already checked,
     * so the final refreshArtList covers the unchanged case.
     */
    @Override
    public void refresh() {
        applyTheme();
        restoreSelectedCategory();
        refreshArtList();
    }

    private void applyTheme() {
        DrawableManager.INSTANCE.createForViewBackground(artLayout.findViewById(R.id.hsv_artType),
    			"ekb_tab_bg");

    	DrawableManager.INSTANCE.createForButtonFromFile(deleteButton, "ekb_btn_function15_pressed", "ekb_btn_function15");
		// A theme flag chooses between the backspace and delete icon pairs, each with a pressed
		// and a normal image.
		boolean isDeleteBtnTransparent = ThemeManager.INSTANCE.getBooolean("kb_btn_delete_background_transparent");
        StateListDrawable deleteIcon = DrawableManager.INSTANCE.
				createStateListDrawable(isDeleteBtnTransparent ? "kb_btnimage_backspace_pressed" : "kb_btnimage_delete_pressed", 
                      								  isDeleteBtnTransparent ? "kb_btnimage_backspace" : "kb_btnimage_delete");
        deleteButton.setDeleteIcon(deleteIcon);
    	DrawableManager.INSTANCE.createForButtonFromFile(doneButton, "ekb_btn_function15_pressed", "ekb_btn_function15");
        // A ColorStateList takes the first state set that matches: unpressed gives the normal
        // return color, pressed gives the pressed color, and the empty set is the fallback.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_pressed},  
                new int[] {android.R.attr.state_pressed},  
                new int[] {}
        };
        int[] colors = new int[] {
        		ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Color_Key"),
        		ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Pressed_Color_Key"),
        		ThemeManager.INSTANCE.getColor("Emoji_Return_Text_Color_Key")
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        doneButton.setTextColor(colorStateList);
        applyCategoryButtonStyles();
        applyTypefaces();
        // Checked or pressed tabs take the pressed cell color; the empty set gives the normal cell
        // color in every other state.
        int[][] tabTextstates = new int[][] {	
                new int[] {android.R.attr.state_checked},  
                new int[] {android.R.attr.state_pressed},  
                new int[] {android.R.attr.state_checked, android.R.attr.state_pressed},  
                new int[] {}
        };
        int[] tabTextColors = new int[] {
        		ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
        		ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
        		ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Pressed_Color_Key"),
        		ThemeManager.INSTANCE.getColor("EmojiArt_Type_Cell_Color_Key")
        };

        // Every child of the group is cast to RadioButton, so the group must hold only radio
        // buttons; each one gets 8 dp of side padding and its own ColorStateList.
        for (int i = 0; i < categoryGroup.getChildCount(); i++) {
        	RadioButton btn = (RadioButton)categoryGroup.getChildAt(i);
        	btn.setPadding(DensityUtils.dpToPx(8.0F), 0, DensityUtils.dpToPx(8.0F), 0);
        	ColorStateList tabTextStateList = new ColorStateList(tabTextstates, tabTextColors);
        	btn.setTextColor(tabTextStateList);
        }
    }

    /**
     * Before setupAdapter has created the adapter, or while the current list is null, the rows on
     * screen stay as they were.
     */
    protected void refreshArtList() {
        artGrid.setVisibility(VISIBLE);
        if (null != adapter) {
            adapter.setItems(currentArtList);
        }
    }
    
    /**
     * Read by the list helper's scroll listener, which returns early while this is null.
     */
    protected List<ArtItem> getCurrentArtList() {
    	return currentArtList;
    }
}
