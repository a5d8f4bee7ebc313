/*
 * Builds and extends the art list shown for a category. loadArtList takes the history list or the
 * category list from ArtHelper, and adds an ART_TIP marker item when a category list is short and
 * the network is up. When the grid comes to rest on its last row while that marker is present, the
 * scroll listener fetches more art from Parse, appends new items of that category, stores them in
 * the local database, drops the marker and asks the view to refresh. bindItemViewHolder draws
 * marker rows across the full width and art rows as clickable text.
 */
package com.prilanor.fancykey.extension.art;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.BaseConstant.ArtCategory;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ArtHelper;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.model.ParseEmojiArt;
import com.prilanor.fancykey.util.DeviceInfo;

import net.tsz.afinal.FinalDb;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class ArtListHelper {
    protected ArtView artView;
    /**
     * Single marker instance; adding, finding and removing it rely on ArtItem equality by emoji,
     * so any item whose emoji is ART_TIP counts as the marker.
     */
    ArtItem artTipItem;
    static final String ART_TIP = "ART_TIP";
    static final int VIEW_TIME_ART_ITEM = 2;
    static final int VIEW_TYPE_LOADMORE =3;
    ArtListHelper() {
        artTipItem = new ArtItem(ART_TIP);
    }
    
    /**
     * Returns the list object obtained from ArtHelper, so the appended marker stays in that
     * object; the history list never gets a marker.
     */
    public List<ArtItem> loadArtList(RecyclerView artGrid, String category) {
        List<ArtItem> artList;
        if (category.equals(ArtCategory.HISTORY.getName())) {
            artList = ArtHelper.INSTANCE.getArtHistroy();
        } else {
            artList = ArtHelper.INSTANCE.getArtTypes().get(category);
            // a list shorter than its category's size gets the load-more tip
            int loadLimit = 11;
            if (ArtCategory.CELEBRATION.getName().equals(category)) {
                loadLimit = 28;
            } else if (ArtCategory.DAILYLIFE.getName().equals(category)) {
                loadLimit = 388;
            } else if (ArtCategory.GREETING.getName().equals(category)) {
                loadLimit = 90;
            } else if (ArtCategory.LOVE.getName().equals(category)) {
                loadLimit = 199;
            } else if (ArtCategory.MOOD.getName().equals(category)) {
                loadLimit = 146;
            } else if (ArtCategory.SYMBOL.getName().equals(category)) {
                loadLimit = 345;
            }
            // The contains check stops a second marker when a category is reopened. Example: a
            // LOVE list of 150 items is below 199, so with a network it gains the marker and shows
            // 151 rows.
            if (!artList.contains(artTipItem) && artList.size() < loadLimit && DeviceInfo.isNetworkAvailable(artView.getService())) {
                artList.add(artTipItem);
            }
        }
        
        // Makes the grid recompute item decoration offsets for the new content; a null grid is
        // skipped.
        if (null != artGrid) {
            artGrid.invalidateItemDecorations();
        }
        return artList;
    }
    public void attachScrollListener(final RecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = -1;
                if (null == artView.getCurrentArtList()) {
                    return;
                }
                // Fetching waits until scrolling stops, so positions passed mid-fling never
                // trigger it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();

                    // A staggered grid reports one last position per span, and the largest is the
                    // last visible row; with any other layout manager the value stays -1, which
                    // equals the last index only for an empty grid.
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                        lastVisibleItem = findMax(into);
                    }

                    if (lastVisibleItem == view.getLayoutManager().getItemCount() - 1) {
                        // The marker also marks that more art may exist; once success or error
                        // removes it, reaching the bottom fetches nothing until loadArtList adds
                        // it again.
                        if (artView.getCurrentArtList().contains(artTipItem) && DeviceInfo.isNetworkAvailable(artView.getService())) {
                            // Category and list are captured now, so results are filtered by the
                            // category shown when the fetch began and go into that list even if
                            // the user has switched since.
                            final String category = ((FancyApplication) artView.getService().getApplicationContext()).getCurrentArtCategory();
                            final List<ArtItem> artList = artView.getCurrentArtList();
                            ParseManager.INSTANCE.fetchEmojiArt(category, new ParseCallback() {
                                @Override
                                public void onResult(final List<ParseObject> objectList) {
                                    // Saving and refreshing both run on the UI thread, where the
                                    // adapter also reads; the refresh follows only a successful
                                    // task, and because saveEmojiArts catches its own exceptions
                                    // it still runs after a failed save.
                                    Task.call(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            saveEmojiArts(objectList);
                                            return null;
                                        }
                                    }, Task.UI_THREAD_EXECUTOR).onSuccess(new Continuation<Void, Void>() {
                                        @Override
                                        public Void then(Task<Void> task) throws Exception {
                                            artView.refreshArtList();
                                            return null;
                                        }
                                    }, Task.UI_THREAD_EXECUTOR);

                                }

                                @Override
                                public void onError(ParseException parseException) {
                                    // Dropping the marker on error stops repeated fetches at the
                                    // bottom, and the refresh removes the load-more row.
                                    artList.remove(artTipItem);
                                    artView.refreshArtList();
                                }

                                // Each fetched object becomes a ParseEmojiArt, keyed by its
                                // sortCode, and a matching ArtItem. Only objects in the captured
                                // category whose emoji is not yet listed are appended and saved,
                                // so duplicates are skipped. If an exception stops the loop, items
                                // added so far stay, but the marker is not removed.
                                void saveEmojiArts(List<ParseObject> objectList) {
                                    try {
                                        FinalDb db = FinalDb.create(artView.getService(), "emojiart.sqlite", false, 19, null);
                                        for (ParseObject parseObject : objectList) {
                                            ParseEmojiArt emojiArt = new ParseEmojiArt();
                                            emojiArt.setId(parseObject.getInt("sortCode"));
                                            emojiArt.setEmoji(parseObject.getString("Emoji"));
                                            emojiArt.setTag(null);
                                            emojiArt.setHeight(parseObject.getInt("Height"));
                                            emojiArt.setCategory(parseObject.getString("Category"));
                                            ArtItem emojiArtItem = new ArtItem(emojiArt.getCategory(), emojiArt.getEmoji(), emojiArt.getHeight());
                                            if (category.equals(emojiArt.getCategory()) && !artList.contains(emojiArtItem)) {
                                                artList.add(emojiArtItem);
                                                db.save(emojiArt);
                                            }
                                        }
                                        // Removing the marker after the appends leaves the new art
                                        // as the last rows and ends paging for this list.
                                        artList.remove(artTipItem);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        FkLog.error(e.getLocalizedMessage());
                                    }
                                }
                            });
                        }
                    }
                }
            }

        });
    }
    /**
     * Needs at least one element; for positions {5, 7} it returns 7.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions)
        {
            if (value > max)
                max = value;
        }
        return max;
    }
    
    /**
     * Looks items up in the adapter's own copy of the list, the same one getItemViewType checks.
     */
    public void bindItemViewHolder(final List<ArtItem> items, RecyclerView.ViewHolder viewHolder, int position) {
    	if (ART_TIP.equals(items.get(position).getEmoji())) {
    		// A marker row gets full-span parameters, so it fills the whole width for any span
    		// count.
    		StaggeredGridLayoutManager.LayoutParams clp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
    		clp.setFullSpan(true);
    		viewHolder.itemView.setLayoutParams(clp);
    	} else {
	        ArtItemViewHolder h = (ArtItemViewHolder) viewHolder;
			DrawableManager.INSTANCE.createForRoundRectColorBackground(((ArtItemViewHolder) h).textView, 
							ThemeManager.INSTANCE.getColor("EmojiArt_Background_Color_Key"), 
							ThemeManager.INSTANCE.getColor("EmojiArt_Background_Color_Key")
							, (int) artView.getService().getResources().getDimension(R.dimen.round_rect_radius));
	        ((ArtItemViewHolder) h).textView.setText(items.get(position).getEmoji());
	        ((ArtItemViewHolder) h).textView.setTextColor(ThemeManager.INSTANCE.getColor("EmojiArt_Text_Color_Key"));
	        ((ArtItemViewHolder) h).textView.setTag(position);
	        ((ArtItemViewHolder) h).textView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // The row index comes back from the tag set at bind time; the click is logged,
	                // the art text is committed through the service's input engine, and the item
	                // is added to the art history.
	                ArtItem emojiArt = items.get(((int) view.getTag()));
	                LogEventManager.INSTANCE.extensionClick("Art");
	                artView.getService().getInputEngine().commitText(emojiArt.getEmoji());
	                ArtHelper.INSTANCE.addArtHistory(emojiArt);
	            }
	        });
    	}
    }
}
