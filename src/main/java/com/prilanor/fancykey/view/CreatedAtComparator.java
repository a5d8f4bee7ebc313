/*
 * Orders ChestContentBean items newest first by their creation time.
 */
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
        long leftTime = left.getCreatedAt(), rightTime = right.getCreatedAt();
        // Descending order: with left 200 and right 100 the result is -1, so left sorts first.
        // Comparing rather than subtracting avoids long-to-int overflow.
        return rightTime < leftTime ? -1 : (rightTime == leftTime ? 0 : 1);
    }
}
