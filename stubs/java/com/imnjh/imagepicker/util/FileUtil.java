// Stand-in for the SImagePicker library (not served by any registry here): file helpers.
package com.imnjh.imagepicker.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the folder with everything inside it; true when the folder itself is gone.
     */
    public static boolean deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
