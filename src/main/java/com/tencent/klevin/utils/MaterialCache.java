/*
 * Keeps the material folder within a byte limit and an entry limit. add stamps the new entry as
 * the newest, lists the folder, sorts it oldest first by modification time and deletes from the
 * front until both limits hold. Sub-folders count with the recursive size of everything inside
 * them and are deleted as whole trees. add is synchronized, so two adds never evict at once.
 */
package com.tencent.klevin.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bounds the material folder: after each add, the oldest entries go while it holds more than
 * maxBytes or more than maxCount entries.
 */
public class MaterialCache {
    private final String dir;
    private final long maxBytes;
    private final int maxCount;

    public MaterialCache(String dir, long maxBytes, int maxCount) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.maxCount = maxCount;
    }

    public synchronized void add(String path) {
        File added = new File(path);
        // Stamping the entry with the current time puts it last in the sort, making it the last
        // candidate for eviction.
        added.setLastModified(System.currentTimeMillis());
        File[] files = new File(dir).listFiles();
        // A folder that can't be listed is left untouched.
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += size(file);
        }
        int count = files.length;
        for (int i = 0; i < files.length && (total > maxBytes || count > maxCount); i++) {
            // The added entry is never deleted, even when the limits still fail after every older
            // entry is gone.
            if (files[i].equals(added)) continue;
            total -= size(files[i]);
            count--;
            FileDeleter.delete(files[i]);
        }
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
