/*
 * Serves the vocabulary and topic data of a packaged SQLite database to the app as Entry and Topic
 * lists. Each query method opens the database, runs one SELECT, and maps each cursor row into a
 * model object with the same column-to-setter mapping. Image and audio file names are derived from
 * text columns, and the database is closed before the method returns. Topic ids returned by
 * getListTopic are the values that getListEntry and getListVocabularyByTopicId filter on, through
 * mytoeic600.topic. getListRandomEntry builds a shuffled set of choices around one given entry. No
 * method writes to the database.
 */
package vn.quamevan.kingle.englishflashcards.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import vn.quamevan.kingle.englishflashcards.model.Entry;
import vn.quamevan.kingle.englishflashcards.model.Topic;

/**
 * Relies on SQLiteAssetHelper to supply the database file from the app's assets on first use, so
 * the tables mytoeic600 and topic exist without any create statements here.
 */
public class ToeicDB extends SQLiteAssetHelper {
    /**
     * Asset database file the helper opens; it must match the file name shipped in the app's
     * assets.
     */
    private static final String DATABASE_NAME = "toeic600.db";
    /**
     * Raising this number, with setForcedUpgrade on, makes the helper replace the installed
     * database with the packaged copy instead of running upgrade scripts, discarding anything
     * stored in the old file.
     */
    private static final int DATABASE_VERSION = 5;
    private Context context;

    public ToeicDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Called in the constructor so the forced upgrade is set before any getWritableDatabase
        // call opens the file.
        setForcedUpgrade();
        this.context = context;
    }

    /**
     * Returns every entry of one topic in random order, each carrying its topic's name and
     * translation from the join. An unknown topic id, or one whose topic row is absent, gives an
     * empty list; if reading fails midway, the entries read so far are still shuffled and
     * returned.
     */
    public ArrayList<Entry> getListEntry(int topic) {
        ArrayList<Entry> listentry = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // Locale.ENGLISH keeps the %d digits ASCII on devices whose default locale formats
            // numbers differently. The alias topic_translate keeps the topic's translate column
            // apart from the entry's own translate column when both are looked up by name below.
            String sql = String.format(Locale.ENGLISH, "SELECT toeic.id, toeic.topic, toeic.vocabulary, toeic.vocalization, toeic.explanation, toeic.translate, toeic.example, toeic.example_translate, toeic.url_image, t.name, t.translate as topic_translate FROM mytoeic600 toeic inner join topic t on toeic.topic = t.id where toeic.topic = %d order by toeic.id asc",
                    topic);
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    while (results.moveToNext()) {
                        Entry entry = new Entry();
                        entry.setId(results.getInt(results.getColumnIndex("id")));
                        entry.setTopic(results.getInt(results.getColumnIndex("topic")));
                        entry.setVocabulary(results.getString(results.getColumnIndex("vocabulary")));
                        entry.setPro(results.getString(results.getColumnIndex("vocalization")));
                        entry.setMean(results.getString(results.getColumnIndex("explanation")));
                        entry.setMeanVi(results.getString(results.getColumnIndex("translate")));
                        entry.setExample(results.getString(results.getColumnIndex("example")));
                        entry.setExampleVi(results.getString(results.getColumnIndex("example_translate")));
                        // The stored image name is lower-cased, trimmed and has its spaces turned
                        // into underscores, so "Front Desk.jpg" becomes front_desk.jpg, which is
                        // appended to a fixed media base path; a null url_image throws here and
                        // ends the loop.
                        entry.setImageUrl("http://app.media.example/englishflashcards/images/study/" + results.getString(results.getColumnIndex("url_image")).toLowerCase().trim().replace(" ", "_"));
                        // The audio path is built from the vocabulary text the same way plus .mp3,
                        // e.g. "Take Over" gives take_over.mp3.
                        entry.setAudioLink("http://app.media.example/englishflashcards/mp3/" + results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        // Keeps only the bare file name, the same one that ends the audio link.
                        entry.setAudio(results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        // name and topic_translate come from the joined topic row; queries without
                        // the join leave these fields unset.
                        entry.setTopicName(results.getString(results.getColumnIndex("name")));
                        entry.setTopicTranslate(results.getString(results.getColumnIndex("topic_translate")));
                        listentry.add(entry);
                    }
                    results.close();
                }
            } catch (Exception e) {

            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        // Shuffling after the ordered query means each call returns the same entries in a new
        // order.
        Collections.shuffle(listentry);
        return listentry;
    }

    /**
     * Returns all topic rows ordered by id, each with an image path derived from its name; an
     * empty or unreadable table gives an empty list.
     */
    public ArrayList<Topic> getListTopic() {
        ArrayList<Topic> listTopic = new ArrayList<Topic>();
        SQLiteDatabase db = getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "SELECT * FROM topic order by id asc";
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    while (results.moveToNext()) {
                        Topic topic = new Topic();
                        topic.setId(results.getInt(results.getColumnIndex("id")));
                        topic.setName(results.getString(results.getColumnIndex("name")));
                        topic.setTransalte(results.getString(results.getColumnIndex("translate")));
                        // Example: a name " Office Work" is lower-cased and trimmed to
                        // office_work.jpg; a null name throws and stops the loop, leaving only the
                        // topics read before it.
                        topic.setImageUrl("http://app.media.example/englishflashcards/images/lesson/" + results.getString(results.getColumnIndex("name")).toLowerCase().trim().replace(" ", "_") + ".jpg");
                        listTopic.add(topic);
                    }
                    results.close();
                }
            } catch (Exception e) {

            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        return listTopic;
    }

    /**
     * Builds a choice set for one entry: up to three other random entries plus the given one,
     * shuffled so its position varies. With fewer than three other rows, or if the query fails,
     * the list is shorter, but _entry is always in it; _entry must not be null, since getId is
     * called before the try.
     */
    public ArrayList<Entry> getListRandomEntry(Entry _entry) {
        ArrayList<Entry> listEntry = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        String sql;
        if (db != null) {
            // Excluding the given id keeps that entry from appearing twice; RANDOM() with LIMIT 3
            // picks a fresh sample on each call.
            sql = "SELECT * FROM mytoeic600 where id != " + _entry.getId() + " ORDER BY RANDOM() LIMIT 3";
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    while (results.moveToNext()) {
                        Entry entry = new Entry();
                        entry.setId(results.getInt(results.getColumnIndex("id")));
                        entry.setTopic(results.getInt(results.getColumnIndex("topic")));
                        entry.setVocabulary(results.getString(results.getColumnIndex("vocabulary")));
                        entry.setPro(results.getString(results.getColumnIndex("vocalization")));
                        entry.setMean(results.getString(results.getColumnIndex("explanation")));
                        entry.setMeanVi(results.getString(results.getColumnIndex("translate")));
                        entry.setExample(results.getString(results.getColumnIndex("example")));
                        entry.setExampleVi(results.getString(results.getColumnIndex("example_translate")));
                        entry.setImageUrl("http://app.media.example/englishflashcards/images/study/" + results.getString(results.getColumnIndex("url_image")).toLowerCase().trim().replace(" ", "_"));
                        entry.setAudioLink("http://app.media.example/englishflashcards/mp3/" + results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        entry.setAudio(results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        listEntry.add(entry);
                    }
                    results.close();
                }
            } catch (Exception e) {

            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        // Added after the database is closed, so the given entry is present even when the query
        // returned nothing.
        listEntry.add(_entry);
        // Without this the given entry would always sit last, e.g. at index 3 of four.
        Collections.shuffle(listEntry);
        return listEntry;
    }

    /**
     * Returns one topic's entries in id order without shuffling; unlike getListEntry it reads only
     * mytoeic600, so topic name and translation stay unset on each Entry.
     */
    public ArrayList<Entry> getListVocabularyByTopicId(int _topicId) {
        ArrayList<Entry> listentry = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        if (db != null) {
            // Locale.ENGLISH keeps the formatted topic id in ASCII digits whatever the device
            // locale.
            String sql = String.format(Locale.ENGLISH, "SELECT * FROM mytoeic600 where topic = %d order by id asc", _topicId);
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    while (results.moveToNext()) {
                        Entry entry = new Entry();
                        entry.setId(results.getInt(results.getColumnIndex("id")));
                        entry.setTopic(results.getInt(results.getColumnIndex("topic")));
                        entry.setVocabulary(results.getString(results.getColumnIndex("vocabulary")));
                        entry.setPro(results.getString(results.getColumnIndex("vocalization")));
                        entry.setMean(results.getString(results.getColumnIndex("explanation")));
                        entry.setMeanVi(results.getString(results.getColumnIndex("translate")));
                        entry.setExample(results.getString(results.getColumnIndex("example")));
                        entry.setExampleVi(results.getString(results.getColumnIndex("example_translate")));
                        entry.setImageUrl("http://app.media.example/englishflashcards/images/study/" + results.getString(results.getColumnIndex("url_image")).toLowerCase().trim().replace(" ", "_"));
                        entry.setAudioLink("http://app.media.example/englishflashcards/mp3/" + results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        entry.setAudio(results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        listentry.add(entry);
                    }
                    results.close();
                }
            } catch (Exception e) {

            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        return listentry;
    }

    /**
     * Returns every entry across all topics, joined with its topic and kept in id order; the inner
     * join leaves out entries whose topic id has no topic row.
     */
    public ArrayList<Entry> getListVocabulary() {
        ArrayList<Entry> listVocabulary = new ArrayList<Entry>();
        SQLiteDatabase db = getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "SELECT toeic.id, toeic.topic, toeic.vocabulary, toeic.vocalization, toeic.explanation, toeic.translate, toeic.example, toeic.example_translate, toeic.url_image, t.name, t.translate as topic_translate FROM mytoeic600 toeic inner join topic t on toeic.topic = t.id order by toeic.id asc";
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    while (results.moveToNext()) {
                        Entry entry = new Entry();
                        entry.setId(results.getInt(results.getColumnIndex("id")));
                        entry.setTopic(results.getInt(results.getColumnIndex("topic")));
                        entry.setVocabulary(results.getString(results.getColumnIndex("vocabulary")));
                        entry.setPro(results.getString(results.getColumnIndex("vocalization")));
                        entry.setMean(results.getString(results.getColumnIndex("explanation")));
                        entry.setMeanVi(results.getString(results.getColumnIndex("translate")));
                        entry.setExample(results.getString(results.getColumnIndex("example")));
                        entry.setExampleVi(results.getString(results.getColumnIndex("example_translate")));
                        entry.setImageUrl("http://app.media.example/englishflashcards/images/study/" + results.getString(results.getColumnIndex("url_image")).toLowerCase().trim().replace(" ", "_"));
                        entry.setAudioLink("http://app.media.example/englishflashcards/mp3/" + results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        entry.setAudio(results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        entry.setTopicName(results.getString(results.getColumnIndex("name")));
                        entry.setTopicTranslate(results.getString(results.getColumnIndex("topic_translate")));
                        listVocabulary.add(entry);
                    }
                    results.close();
                }
            } catch (Exception e) {

            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        return listVocabulary;
    }

    /**
     * Returns one entry picked at random from the whole table, without topic fields, or null when
     * the table is empty or reading fails.
     */
    public Entry getRandomWord() {
        Entry entry = null;
        SQLiteDatabase db = getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "SELECT * FROM mytoeic600 ORDER BY RANDOM() LIMIT 1";
            Cursor results = null;
            try {
                results = db.rawQuery(sql, null);
                if (results != null) {
                    // LIMIT 1 means this loop runs at most once, so entry ends as that single row
                    // or stays null.
                    while (results.moveToNext()) {
                        entry = new Entry();
                        entry.setId(results.getInt(results.getColumnIndex("id")));
                        entry.setTopic(results.getInt(results.getColumnIndex("topic")));
                        entry.setVocabulary(results.getString(results.getColumnIndex("vocabulary")));
                        entry.setPro(results.getString(results.getColumnIndex("vocalization")));
                        entry.setMean(results.getString(results.getColumnIndex("explanation")));
                        entry.setMeanVi(results.getString(results.getColumnIndex("translate")));
                        entry.setExample(results.getString(results.getColumnIndex("example")));
                        entry.setExampleVi(results.getString(results.getColumnIndex("example_translate")));
                        entry.setImageUrl("http://app.media.example/englishflashcards/images/study/" + results.getString(results.getColumnIndex("url_image")).toLowerCase().trim().replace(" ", "_"));
                        entry.setAudioLink("http://app.media.example/englishflashcards/mp3/" + results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                        entry.setAudio(results.getString(results.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ", "_") + ".mp3");
                    }
                    results.close();
                }
            } catch (Exception e) {
                // Clearing the entry means a row that failed partway through mapping is never
                // returned half filled.
                entry = null;
            } finally {
                if (results != null) {
                    results.close();
                }
                db.close();
            }
            db.close();
        }
        return entry;
    }
}
