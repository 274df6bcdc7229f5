/*
 * Deletes the temporary file a download leaves beside its target, whose name is the target path
 * with TEMP_SUFFIX appended.
 */
package com.tencent.klevin.utils;

import java.io.File;

public class FileCleaner {
    /** A download is written to its path plus this suffix, then moved into place. */
    public static final String TEMP_SUFFIX = ".tmp";

    /** Removes the download's leftover temporary file. */
    public static void clean(String path) {
        new File(path + TEMP_SUFFIX).delete();
    }
}
