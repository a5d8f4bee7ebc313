/*
 * Hosts a toolbar, a two-tab MaterialTabHost and a ViewPager, keeping tab selection and page
 * selection in step in both directions. onCreate sets up the toolbar and tabs first because that
 * step also looks up the pager that setupViewPager then fills. It also starts a chest content
 * fetch, and a successful fetch is broadcast as a ChestRefreshEvent on the default EventBus. Page
 * start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.prilanor.fancykey.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.ChestRefreshEvent;
import com.prilanor.fancykey.util.ContentsCallback;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

public class ChestInfoActivity extends CommonActivity implements MaterialTabListener {

    /**
     * Fragments are created along with the activity instance; tabTitles is read by the same index,
     * so both arrays must keep the same length and order.
     */
    Fragment[] fragments = {new ChestListFragment(), new ChestFragment()};
    String[] tabTitles = {"REWARDS", "DISCOUNT"};

    MaterialTabHost tabHost;
    private ViewPager viewPager;
    private ChestPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chest_info);

        setupToolbarAndTabs();
        setupEventListener();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void setupEventListener() {
        // The fetch result is not consumed here; on success a ChestRefreshEvent is posted for any
        // subscriber to react to, and the failure callback does nothing.
        LuckyChestUtils.fetchChestContents(new ContentsCallback() {
            @Override
            public void onContentsLoaded() {
                EventBus.getDefault().post(new ChestRefreshEvent());
            }

            @Override
            public void onContentsFailed() {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; every item still falls through to the default
        // handling.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbarAndTabs() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setTitle(R.string.chest_history);
        }
        tabHost = (MaterialTabHost) this.findViewById(R.id.tabHost);
        tabHost.setPrimaryColor(ContextCompat.getColor(this, R.color.theme_primary));
        tabHost.setAccentColor(ContextCompat.getColor(this, R.color.tab_ind));
        // add a tab for each page
        for (int i = 0; i < fragments.length; i++) {
            tabHost.addTab(tabHost.newTab().setText(tabTitles[i])
                    .setTabListener(this));
        }
        viewPager = (ViewPager) this.findViewById(R.id.mViewPager);
    }

    private void setupViewPager() {
        pagerAdapter = new ChestPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swipes move the tab indicator; the other direction is handled in onTabSelected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });
        // Opens on the first page.
        viewPager.setCurrentItem(0);
    }


    @Override
    public void onTabSelected(MaterialTab tab) {
        // Tab position maps directly to the pager page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(MaterialTab tab) {

    }

    @Override
    public void onTabUnselected(MaterialTab tab) {

    }
}
