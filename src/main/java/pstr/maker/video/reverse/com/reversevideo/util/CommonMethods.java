package pstr.maker.video.reverse.com.reversevideo.util;

import java.io.File;

public class CommonMethods {

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, which ends the recursion. The result reports only
        // this file's own deletion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
