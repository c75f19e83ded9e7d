package com.evmedor.raha.utils;

import java.io.File;

/**
 * File checks before an upload.
 */
public class FileUtils {

    /** The absolute path of a readable file, null when there is none. */
    public static String getFilePath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() ? file.getAbsolutePath() : null;
    }
}
