/*
 * Maps file names to a hidden app folder on external storage and creates that folder when needed.
 */
package vn.quamevan.kingle.englishflashcards.common;

import android.os.Environment;

import java.io.File;

public class FileManager {

    /**
     * The leading dot in the folder name hides it from most media scanners and galleries.
     */
    public static final String APP_FOLDER_DATA =  Environment.getExternalStorageDirectory().getPath() + "/.englishflashcards/";


    public static boolean checkFileExists(String filename){
        return new File(getLinkLocalFile(filename)).exists();
    }

    /**
     * Creates the folder as a side effect, so checkFileExists also ensures the folder exists.
     */
    public static String getLinkLocalFile(String filename) {
        makeAppFolderIfNotExist();
        return Environment.getExternalStorageDirectory().getPath() + "/.englishflashcards/" + filename;
    }


    public static void makeAppFolderIfNotExist(){
        File folder = new File(APP_FOLDER_DATA);
        if(!folder.exists()){
            // mkdir creates only the last path level; it relies on the external storage root
            // already existing.
            folder.mkdir();
        }
    }
}
