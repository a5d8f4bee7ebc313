package com.prilanor.fancykey.view;

import com.prilanor.fancykey.model.ChestContentBean;

import java.util.Comparator;

class CreatedAtComparator implements Comparator {
    final ChestListFragment outer;

    CreatedAtComparator(ChestListFragment outer) {
        this.outer = outer;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ChestContentBean left = (ChestContentBean) lhs;
        ChestContentBean right = (ChestContentBean) rhs;
        return (int) (right.getCreatedAt()-left.getCreatedAt());
    }
}
