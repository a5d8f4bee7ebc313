/*
 * Shows and clears two kinds of stored data: theme folders under files/theme other than the
 * current theme, and the app cache directory together with files/background minus a preserved
 * list. Sizes show as zero when the views are first set up; a posted Runnable then computes the
 * real sizes on the main thread after onCreate and attaches the click listeners. Each row opens a
 * confirm dialog, and on OK the deletion and recount run on a Bolts background thread before the
 * size label is updated on the UI thread. Deletion reuses the file listings captured by the most
 * recent size computation.
 */
package com.prilanor.fancykey.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog.Builder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import android.text.format.Formatter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

public class ClearCacheActivity extends CommonActivity {
    private RelativeLayout officialThemeLayout;
    private RelativeLayout cacheLayout;

    RobotoTextView officialThemeSizeText;
    RobotoTextView cacheSizeText;

    /**
     * Byte totals written by the compute methods, on the main thread at startup and on a
     * background thread after a clear, and read when the labels are formatted.
     */
    long officialThemeSize;
    long cacheSize;

    /**
     * Theme folder names from the last computeOfficialThemeSize; deleteOfficialThemes walks this
     * list rather than listing the directory again.
     */
    private String[] themeFileNames;

    private File backgroundDir;

    /**
     * Background entries from the last computeCacheSize; clearCache deletes from this listing.
     */
    private String[] backgroundFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clear_cache);
        setupViews();
        // Posting defers the disk work and listener setup until after onCreate returns, so the
        // screen first appears with the zero sizes from setupViews. Listeners are attached only
        // here, after the listings they depend on exist.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initCacheInfo();
                setupClickListeners();
            }
        });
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

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setTitle(getString(R.string.clear_cache));
        }
        officialThemeLayout = (RelativeLayout) findViewById(R.id.official_theme);
        cacheLayout = (RelativeLayout) findViewById(R.id.cache);

        officialThemeSizeText = (RobotoTextView) findViewById(R.id.official_theme_size);
        cacheSizeText = (RobotoTextView) findViewById(R.id.cache_size);

        // Both size fields are still 0 here, so the labels show a zero size until initCacheInfo
        // runs.
        officialThemeSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, officialThemeSize));
        cacheSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, cacheSize));
    }

    final void initCacheInfo() {
        backgroundDir = new File(getFilesDir() + File.separator + "background" + File.separator);
        // Creating the folder first lets computeCacheSize list it and get an array rather than
        // null on first use.
        if (!backgroundDir.exists()) {
            backgroundDir.mkdirs();
        }

        computeOfficialThemeSize();
        computeCacheSize();

        officialThemeSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, officialThemeSize));
        cacheSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, cacheSize));
    }

    final void setupClickListeners() {
        officialThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Builder builder = new Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);

                        // Deletion finishes before the recount, so the size shown afterwards
                        // reflects what is left on disk. onSuccess runs the label update only if
                        // the background task completed without an exception, and it runs on the
                        // UI thread because views may only be touched there.
                        Task.callInBackground(new Callable<Object>() {

                            @Override
                            public Object call() {
                                deleteOfficialThemes();
                                computeOfficialThemeSize();
                                return null;
                            }
                        }).onSuccess(new Continuation<Object, Object>() {
                            @Override
                            public Object then(Task<Object> task) {
                                officialThemeSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, officialThemeSize));
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                };
                // The message and button labels come from resources; the overridden
                // onPositiveActionClicked above does the work only after the user confirms.
                builder.message(getString(R.string.confirm_clear_official_themes))
                        .positiveAction(getString(R.string.ok))
                        .negativeAction(getString(R.string.cancel));
                // Any exception while showing the dialog fragment is logged instead of
                // propagating.
                try {
                    DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        });
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Builder builder = new Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);

                        // Same pattern as the theme row: clear, recount from disk, then refresh
                        // the label on the UI thread if no exception was thrown.
                        Task.callInBackground(new Callable<Object>() {
                            @Override
                            public Object call() {
                                clearCache();
                                computeCacheSize();
                                return null;
                            }

                        }).onSuccess(new Continuation<Object, Object>() {
                            @Override
                            public Object then(Task<Object> task) {
                                cacheSizeText.setText(Formatter.formatFileSize(ClearCacheActivity.this, cacheSize));
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }

                };
                builder.message(getString(R.string.confirm_clear_cache))
                        .positiveAction(getString(R.string.ok))
                        .negativeAction(getString(R.string.cancel));
                try {
                    DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed so it gets the same slide
            // transition.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Calling overridePendingTransition right after finish sets the slide animation used when
        // leaving this screen.
        overridePendingTransition(R.anim.slide_from_right_to_left_enter, R.anim.slide_from_right_to_left_leave);
        super.onBackPressed();
    }

    final void computeOfficialThemeSize() {
        officialThemeSize = 0;
        // list() returns null when the theme folder is missing or unreadable, leaving the total at
        // 0.
        themeFileNames = new File(getFilesDir() + File.separator + "theme" + File.separator).list();
        if (themeFileNames != null) {
            for (final String fileName : themeFileNames) {
                // Only entries whose name holds android_portrait_ are counted. Any whose name
                // contains the current theme's name is skipped, so the theme in use is neither
                // counted nor deleted. Example: with current theme blue, android_portrait_red is
                // counted and android_portrait_blue is not.
                if (fileName.contains("android_portrait_") || fileName.contains("android_portrait_")) {
                    if (!fileName.contains(SharedPreferenceManager.INSTANCE.getTheme())) {
                        officialThemeSize += FileUtils.getFolderSize(new File(getFilesDir() + File.separator + "theme" + File.separator + fileName));
                    }
                }
            }
        }
    }

    final void computeCacheSize() {
        cacheSize = 0;
        // The listing is refreshed on every call, so a clear that follows a recount sees the
        // current names.
        backgroundFiles = backgroundDir.list();
        // The whole cache folder is summed first; background entries named in
        // PRESERVED_BACKGROUND_FILES are then left out of the added total.
        cacheSize = FileUtils.getFolderSize(getCacheDir());
        if (backgroundFiles != null) {
            for (final String fileName : backgroundFiles) {
                if (!Arrays.asList(AppConstants.PRESERVED_BACKGROUND_FILES).contains(fileName)) {
                    File tmp = new File(backgroundDir + File.separator + fileName);
                    // Subfolders are sized through getFolderSize and plain files by their length.
                    if (tmp.isDirectory()) {
                        cacheSize += FileUtils.getFolderSize(tmp);
                    } else {
                        cacheSize += tmp.length();
                    }
                }
            }
        }
    }

    final void deleteOfficialThemes() {
        // Uses the same name filter as computeOfficialThemeSize over its saved names; only entries
        // that still exist and are directories are removed.
        if (themeFileNames != null) {
            for (final String fileName : themeFileNames) {
                if (fileName.contains("android_portrait_") || fileName.contains("android_portrait_")) {
                    if (!fileName.contains(SharedPreferenceManager.INSTANCE.getTheme())) {
                        File tmp = new File(getFilesDir() + File.separator + "theme" + File.separator + fileName);
                        if (tmp.exists() && tmp.isDirectory()) {
                            // A failure on one folder is logged, and the loop goes on with the
                            // rest.
                            try {
                                FileUtils.deleteFileOrDirectory(tmp);
                            } catch (Exception e1) {
                                FkLog.log(e1.getLocalizedMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    final void clearCache() {
        // Every entry inside the cache directory is removed while the directory itself stays;
        // subfolders go through deleteFileOrDirectory and plain files through File.delete.
        String[] cacheFileNames = getCacheDir().list();
        if (cacheFileNames != null) {
            for (final String fileName : cacheFileNames) {
                File tmp = new File(getCacheDir() + File.separator + fileName);
                if (tmp.exists()) {
                    if (tmp.isDirectory()) {
                        try {
                            FileUtils.deleteFileOrDirectory(tmp);
                        } catch (Exception e1) {
                            FkLog.log(e1.getLocalizedMessage());
                        }
                    } else {
                        tmp.delete();
                    }
                }
            }
        }

        // Then the entries from the background listing saved by computeCacheSize are removed,
        // except the preserved names in AppConstants.
        if (backgroundFiles != null) {
            for (final String fileName : backgroundFiles) {
                if (!Arrays.asList(AppConstants.PRESERVED_BACKGROUND_FILES).contains(fileName)) {
                    File tmp = new File(backgroundDir + File.separator + fileName);
                    if (tmp.isDirectory()) {
                        try {
                            FileUtils.deleteFileOrDirectory(tmp);
                        } catch (Exception e1) {
                            FkLog.log(e1.getLocalizedMessage());
                        }
                    } else {
                        tmp.delete();
                    }
                }
            }
        }
    }
}
