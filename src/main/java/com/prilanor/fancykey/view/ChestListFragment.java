/*
 * Shows a vertical list of lucky-chest contents. onCreateView inflates the layout and posts
 * LoadListTask, which later builds the RecyclerView and its adapter. A ChestRefreshEvent then
 * hides the progress bar, reloads the chests, orders them newest first, drops those of type -1 and
 * hands the rest to the adapter. loadChests is the only source of data, so a subclass can list
 * other chests by overriding it.
 */
package com.prilanor.fancykey.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.ChestRefreshEvent;
import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.util.LuckyChestUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChestListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    final float spacing = 4f;
    private ChestContentAdapter adapter;
    private ProgressBar progressBar;

    public ChestListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chest_common, null);
        bindViews(view);
        // new Handler() binds to the calling main thread, so the recycler setup runs on a later
        // pass of its message loop, after this view has been returned.
        new Handler().post(new LoadListTask(this));
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
    }

    final void setupRecyclerView(){
        adapter = new ChestContentAdapter(this);
        LinearLayoutManager mLinearLayoutMgr = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ContentSpacingDecoration(this));
        recyclerView.setLayoutManager(mLinearLayoutMgr);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Assumes setupRecyclerView has already run, because adapter is only created there.
     */
    public void onEvent(ChestRefreshEvent event) {
        progressBar.setVisibility(View.GONE);
        List<ChestContentBean> contentbeans = loadChests();
        //sort content
        if (contentbeans != null) {
            // Sorting before filtering keeps the remaining items newest first, and the iterator's
            // remove requires the list from loadChests to be modifiable.
            Collections.sort(contentbeans, new CreatedAtComparator(this));
            Iterator iterator = contentbeans.iterator();
            while (iterator.hasNext()) {
                ChestContentBean bean = (ChestContentBean) iterator.next();
                if(bean.getType()==-1){
                    iterator.remove();
                }
            }
            adapter.setContents(contentbeans);
        }
    }

    /**
     * The chests this page lists: the rewards. ChestFragment lists the discounts instead.
     */
    List<ChestContentBean> loadChests() {
        return LuckyChestUtils.getNonDiscountChests();
    }
}
