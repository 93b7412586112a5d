/*
 * Reads the word rows of one category from a packaged SQLite database and turns each into a Word,
 * passing the stored english text to Utils.decryption with the row's id as second argument. The
 * database is opened for the query and closed before the list is returned.
 */
package vn.quamevan.kingle.englishflashcards.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.common.Utils;
import vn.quamevan.kingle.englishflashcards.model.Word;

public class VocabDB extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "3000vocabulary_v2.db";
    private static final int DATABASE_VERSION = 3;
    private Context context;

    public VocabDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
        this.context = context;
    }

    /**
     * Returns the category's words in _id order. No match gives an empty list, a read failure
     * returns the words gathered so far, and a null _category becomes the text "null" through
     * String.valueOf.
     */
    public ArrayList<Word> getListWords(String _category) {
        ArrayList<Word> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            String sql = "SELECT * FROM words where category = ? order by _id asc";
            Cursor results = null;
            try {
                results = db.rawQuery(sql, new String[]{String.valueOf(_category)});
                if (results != null) {
                    while (results.moveToNext()) {
                        Word word = new Word();
                        word.setId(results.getInt(results.getColumnIndex("_id")));
                        word.setCategory(results.getString(results.getColumnIndex("category")));
                        // Depends on setId above having run, since the row's id is passed to
                        // Utils.decryption.
                        word.setEnglish(Utils.decryption(results.getString(results.getColumnIndex("english")), word.getId()));
                        word.setMean(results.getString(results.getColumnIndex("vi")));
                        word.setPro(results.getString(results.getColumnIndex("pro")));
                        word.setType(results.getString(results.getColumnIndex("type")));
                        list.add(word);
                    }
                    results.close();
                }
            } catch (Exception e) {

            }
            db.close();
        }

        return list;
    }
}
