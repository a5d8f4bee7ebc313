package com.prilanor.fancykey.view;

import com.prilanor.fancykey.model.ChestContentBean;
import com.prilanor.fancykey.util.LuckyChestUtils;

import java.util.List;

/**
 * The DISCOUNT page of ChestInfoActivity: the chest list of the discounts the chests gave.
 */
public class ChestFragment extends ChestListFragment {

    @Override
    List<ChestContentBean> loadChests() {
        return LuckyChestUtils.getDiscountChests();
    }
}
