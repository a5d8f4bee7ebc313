/*
 * Shows the theme store as two swipeable pages with matching tabs, listed in tabTitles as online
 * and local, and keeps the pager and tab host in step in both directions. Theme loading and pager
 * setup are deferred to a posted message, and the loading itself runs on a separate thread. A
 * diamonds counter in the toolbar is refreshed on resume and before opening
 * DiamondsCenterActivity, and both Up and Back leave with the same slide animation.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.containing.official.OfficialThemesFragment;
import com.prilanor.fancykey.containing.official.OfficialThemesFragment2;
import com.prilanor.fancykey.containing.official.OfficialThemesManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.CoverDismissEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;

import it.neokree.materialtabs.MaterialTabHost;

public class OfficialThemesActivity extends CommonActivity implements it.neokree.materialtabs.MaterialTabListener {
    private ViewPager viewPager;
    MaterialTabHost tabHost;
    private TextView diamondsText;
    private ImageView redDot;

    /**
     * Tab order follows tabTitles, index 0 online and 1 local; the two sync listeners use the tab
     * position and the pager position as the same index.
     */
    Fragment[] fragments = {new OfficialThemesFragment2(),  new OfficialThemesFragment()};
    String[] tabTitles = {"ONLINE", "LOCAL"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_themes);

        initViews();

        // Posting to a Handler created here runs loadThemes and setupPager in a later main-thread
        // message, after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadThemes();
                setupPager();
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.official_themes));
            getSupportActionBar().setElevation(0.0F);
        }

        diamondsText = (TextView) findViewById(R.id.diamonds);
        redDot = (ImageView) findViewById(R.id.red_dot);

        tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
        tabHost.setPrimaryColor(ContextCompat.getColor(this, R.color.theme_primary));
        tabHost.setAccentColor(ContextCompat.getColor(this, R.color.tab_ind));
        for (String title : tabTitles) tabHost.addTab(tabHost.newTab().setText(title).setTabListener(this));
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    final void loadThemes() {
        // Theme loading runs on a new thread so the main thread is not blocked; setupPager does
        // not wait for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OfficialThemesManager.INSTANCE.loadOfficialThemes(OfficialThemesActivity.this);
            }
        }).start();
    }

    final void setupPager() {
        diamondsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the diamonds count before opening DiamondsCenterActivity with a slide
                // transition and logging the entry.
                onEvent(new DiamondsChangedEvent(true));
                startActivity(
                        new Intent(OfficialThemesActivity.this, DiamondsCenterActivity.class));
                overridePendingTransition(
                        R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                LogEventManager.INSTANCE.taskCenter("Enter");
            }
        });


        OfficialThemesPagerAdapter pagerAdapter = new OfficialThemesPagerAdapter(OfficialThemesActivity.this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tabs following swipes; onTabSelected handles the reverse direction.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the credit count every time the screen returns to the foreground.
		onEvent(new DiamondsChangedEvent(true));
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up posts CoverDismissEvent on the EventBus and closes with the slide-back animation.
            de.greenrobot.event.EventBus.getDefault().post(new CoverDismissEvent());
            exitWithAnimation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling so the exit uses the same animation as the Up button.
        exitWithAnimation();
    }

    @Override
    public void onTabSelected(it.neokree.materialtabs.MaterialTab tab) {
        viewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabReselected(it.neokree.materialtabs.MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(it.neokree.materialtabs.MaterialTab tab) {

    }

    private void exitWithAnimation(){
        finish();
        overridePendingTransition(
                R.anim.slide_from_right_to_left_enter, R.anim.slide_from_right_to_left_leave);
    }

    /**
     * Visible events show the count from AssetRepository.getCredits2 along with the red dot; other
     * events hide both.
     */
    public void onEvent(DiamondsChangedEvent event){
        if (event.isVisible()) {
            diamondsText.setText(String.valueOf(AssetRepository.getCredits2(OfficialThemesActivity.this)));
            diamondsText.setVisibility(View.VISIBLE);
            redDot.setVisibility(View.VISIBLE);
        }else{
            diamondsText.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
        }
    }
}
