/*
 * Orders Language objects by ascending getSort() value for the not-downloaded list; the raw
 * Comparator casts both arguments to Language.
 */
package com.prilanor.fancykey.core;

import com.prilanor.fancykey.model.Language;

import java.util.Comparator;

/**
 * Sorts not-downloaded languages by their sort key.
 */
class NotDownloadedLanguageComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySort((Language) lhs, (Language) rhs);
    }

    public int compareBySort(Language lhs, Language rhs) {
        return lhs.getSort().compareTo(rhs.getSort());
    }
}
