package com.torletor.fbdownloader.activities;

import java.io.File;
import java.util.Comparator;

/**
 * Stateless singleton Comparator that orders Files by MainActivity.compareFiles; any argument that
 * is not a File fails the cast.
 */
public final class FileComparator implements Comparator {
    public static final FileComparator INSTANCE = new FileComparator();

    private FileComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return MainActivity.compareFiles((File) obj, (File) obj2);
    }
}
