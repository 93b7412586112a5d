/*
 * Keeps one shared holder whose entry list lets screens pass data without intent extras.
 */
package vn.quamevan.kingle.englishflashcards.common;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.model.Entry;

/**
 * The instance is created lazily on the first getInstance call. The objects list is never set
 * here, so it stays null until some caller assigns it.
 */
public class DataContainer {
    private static DataContainer instance = null;
    public ArrayList<Entry> objects;

    public static DataContainer getInstance() {
        if (instance != null) {
            return instance;
        } else {
            DataContainer.instance = new DataContainer();
            return instance;
        }
    }
}
