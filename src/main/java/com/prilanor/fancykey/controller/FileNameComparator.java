/*
 * Raw Comparator that orders File objects by file name alone using String.compareTo, so the order
 * is case-sensitive and ignores parent directories.
 */
package com.prilanor.fancykey.controller;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not File objects throw ClassCastException here.
        return compareFiles((File) o1, (File) o2);
    }

    public int compareFiles(File f1, File f2) {
        String s1 = f1.getName();
        String s2 = f2.getName();
        return s1.compareTo(s2);
    }
}
