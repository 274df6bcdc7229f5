/*
 * Deletes a path recursively, removing children before their folder, because a folder that still
 * holds entries can't be removed.
 */
package com.tencent.klevin.utils;

import java.io.File;

public class FileDeleter {
    /** Deletes a file, or a folder with all it holds. */
    public static void delete(String path) {
        delete(new File(path));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file, so the loop is skipped and only the file itself is
        // deleted.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
