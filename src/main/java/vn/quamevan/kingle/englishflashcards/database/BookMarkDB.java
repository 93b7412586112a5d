/*
 * Keeps a study record per word in a SQLite table: the word's text fields, a star count and
 * favorite, known and unknown flags, with one row per word_id kept by deleting before each insert.
 * Writes go through addWords, which removeFavoriteWords reuses after clearing the favorite flag.
 * Reads return Entry lists (all rows, or rows filtered by one flag), counts, or one random unknown
 * word, with image and audio locations rebuilt from the vocabulary text instead of read from their
 * columns. setBookmark copies stored flags and stars onto a caller's list by matching ids. The
 * reading, counting and writing methods share the db field: each opens it with getWritableDatabase
 * and ends with closeDatabase, and each also locks the shared TAG string around its SQL.
 */
package vn.quamevan.kingle.englishflashcards.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import vn.quamevan.kingle.englishflashcards.model.Entry;

/**
 * Stores one row per word_id in word_tbl, holding the word's text fields, its star count and three
 * flags (favorite, known, unknown). Every public method opens the database and closes it again
 * before returning under this instance's lock, so no thread finds db closed by another.
 */
public class BookMarkDB extends SQLiteOpenHelper{
	public static final String DATABASE_NAME = "bookmark.db";
	/**
	 * Any change here makes the helper run onUpgrade on existing installs, which drops word_tbl
	 * and loses every stored flag and star count.
	 */
	public static final int DATABASE_VERSION = 3;
	public static final String TAG = BookMarkDB.class.getName();
	Context context;	
	/**
	 * Reassigned by every query or write method and set back to null by closeDatabase, so it holds
	 * an open handle only while one of those calls is running or after the constructor.
	 */
	SQLiteDatabase db = null;
	
	
	/**
	 * Opens the database once at construction and leaves it open until the first call to
	 * closeDatabase.
	 */
	public BookMarkDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
		synchronized (BookMarkDB.TAG) {
			// If opening fails the exception is swallowed and db stays null, so the onCreate call
			// below does nothing because of its null check.
			try {
				db = getWritableDatabase();
			} catch (Exception e) {
			}				
			// Calling onCreate directly makes sure word_tbl exists even when the helper did not
			// create the file during this open; CREATE TABLE IF NOT EXISTS makes a repeat run
			// harmless.
			onCreate(db);
		}
	}

	/**
	 * The id column is an autoincrement row number that grows with each insert, while word_id
	 * carries the Entry's own id, and the read methods sort on id.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		if(db!=null){
			synchronized (BookMarkDB.TAG) {
				db.execSQL("CREATE TABLE IF NOT EXISTS word_tbl(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, word_id INTEGER, topic INTEGER, vocabulary TEXT, pro TEXT, mean TEXT, mean_vi TEXT, example TEXT, example_vi TEXT, image_url TEXT, audio_link TEXT, audio TEXT, is_favorite INTEGER, is_known INTEGER, is_unknown INTEGER, stars INTEGER );");
			}
		}
			
	
	}

	/**
	 * Drops the table with all its rows and rebuilds the empty schema, whatever the old and new
	 * versions are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(db!=null){
			synchronized (BookMarkDB.TAG) {
				db.execSQL("DROP TABLE IF EXISTS " +  "word_tbl");
			}
			onCreate(db);
		}
	
	}

	/**
	 * db is nulled even when close throws, so the next method always calls getWritableDatabase
	 * again.
	 */
	public synchronized void closeDatabase() {
		try {
			if (db != null && db.isOpen()) {				
				db.close();
			}
		} catch (Exception e) {
		}
		db = null;
	}
	
	public int getCurrentVertion() {

		return BookMarkDB.DATABASE_VERSION;
	}
	
	
	
	/**
	 * Replaces the word's row and returns the new row id, or -1 when no database could be opened
	 * or when SQLiteDatabase.insert fails.
	 */
	public synchronized long addWords(Entry entry){
		db = getWritableDatabase();
		if(db==null)
			return -1;

		ContentValues values = new ContentValues();
		
		
		
		values.put("word_id", entry.getId());
		values.put("topic", entry.getTopic());
		values.put("vocabulary", entry.getVocabulary());
		values.put("pro", entry.getPro());
		values.put("mean", entry.getMean());
		values.put("mean_vi", entry.getMeanVi());
		values.put("example", entry.getExample());
		values.put("example_vi", entry.getExampleVi());
		values.put("image_url", entry.getImageUrl());
		values.put("audio_link", entry.getAudioLink());
		values.put("audio", entry.getAudio());
		// The read methods treat a flag as set only when its column holds 1, so these values have
		// to be stored as 1 for true.
		values.put("is_favorite", entry.isFavorite());
		values.put("is_known", entry.isKnown());
		values.put("is_unknown", entry.isUnknown());
		values.put("stars", entry.getStars());

	
		Log.d(BookMarkDB.TAG + "Boolean: " , "" + entry.isFavorite());
		long id ;
		synchronized (BookMarkDB.TAG) {
			// Removing every row with this word_id before inserting keeps at most one row per
			// word. The reinserted row gets a larger id, so an updated word moves to the end of
			// the id order used by the read methods.
			db.delete("word_tbl", "word_id = " + entry.getId(), null);
			id = db.insert("word_tbl", null, values);
		}		
		// Closing here means the next call has to reopen the database.
		closeDatabase();		
		return id;
	}
	
	/**
	 * Writes the whole entry back with the favorite flag cleared rather than deleting the row, so
	 * the known, unknown and star values passed in are stored too. It returns 0 for a null entry
	 * and otherwise whatever addWords returns.
	 */
	public long removeFavoriteWords(Entry entry){
		if (entry == null)
			return 0;
		
		// This changes the caller's Entry object as well as the stored row.
		entry.setFavorite(false);
		return addWords(entry);
	}
	
	/**
	 * Returns every stored row as a new Entry, oldest insert first, or an empty list when the
	 * table is empty or the database could not be opened.
	 */
	public synchronized ArrayList<Entry> getAllBookMarkEntry(){
		ArrayList<Entry> list = new ArrayList<Entry>();
		Cursor mCursor;
		db = getWritableDatabase();
		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select * from " + "word_tbl" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						Entry entry = new Entry();	
						// The Entry id comes from word_id, not from the table's own id column.
						entry.setId(mCursor.getInt(mCursor.getColumnIndex("word_id")));
						entry.setTopic(mCursor.getInt(mCursor.getColumnIndex("topic")));
						entry.setStars(mCursor.getInt(mCursor.getColumnIndex("stars")));
						entry.setVocabulary(mCursor.getString(mCursor.getColumnIndex("vocabulary")));
						entry.setPro(mCursor.getString(mCursor.getColumnIndex("pro")));
						entry.setMean(mCursor.getString(mCursor.getColumnIndex("mean")));
						entry.setMeanVi(mCursor.getString(mCursor.getColumnIndex("mean_vi")));
						entry.setExample(mCursor.getString(mCursor.getColumnIndex("example")));
						// The image_url, audio_link and audio columns are never read back; all
						// three are rebuilt from vocabulary, which is lower-cased, trimmed and has
						// each space turned into an underscore. For example " Ice Cream" gives
						// "ice_cream", so the files become ice_cream.jpg and ice_cream.mp3 under
						// the fixed base paths.
						entry.setExampleVi(mCursor.getString(mCursor.getColumnIndex("example_vi")));
						
						//SET Path For Image					
						entry.setImageUrl("http://cdn.example/englishflashcards/images/study/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".jpg");
						//SET Path For Audio
						entry.setAudioLink("http://cdn.example/englishflashcards/mp3/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						// audio holds only the file name, without the base path that audio_link
						// carries.
						entry.setAudio(mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						
						
						// Any value other than 1, including 0 or a NULL read as 0, leaves the flag
						// false.
						if(mCursor.getInt(mCursor.getColumnIndex("is_favorite")) == 1)
							entry.setFavorite(true);
						else 
							entry.setFavorite(false);
							
						if(mCursor.getInt(mCursor.getColumnIndex("is_known")) == 1)
							entry.setKnown(true);
						else
							entry.setKnown(false);
							
						if(mCursor.getInt(mCursor.getColumnIndex("is_unknown")) == 1)
							entry.setUnknown(true);
						else 
							entry.setUnknown(false);
						
						//Add words to List
						list.add(entry);
						
					} while (mCursor.moveToNext());

					if (!mCursor.isClosed()) {
						mCursor.close();
					}

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return list;

	}
	
	/**
	 * Updates the caller's entries in place and returns nothing; a null or empty list is left as
	 * it is.
	 */
	public void setBookmark(ArrayList<Entry> list){
		if (list == null || list.size() == 0) {
			return;
		}
		


		//Set false for load Bookmark
		for (Entry entry : list) {
			// Clearing all three flags first means an entry that has no stored row ends up with
			// none set, whatever it carried before. Its star count is not reset.
			entry.setFavorite(false);	
			entry.setUnknown(false);
			entry.setKnown(false);
		}
		// Each call to getAllBookMarkEntry opens and closes the database, and the log line below
		// makes a second call.
		ArrayList<Entry> listAll = getAllBookMarkEntry();
		Log.d(TAG, "Size All: " + getAllBookMarkEntry().size());
		
		// Compares every stored row against every entry, so the work grows with the product of the
		// two sizes. Entries that share an id all receive the same stored values.
		for (Entry stored : listAll) {
			for (Entry entry : list) {
				if (entry.getId() == stored.getId()) {
					entry.setFavorite(stored.isFavorite());
					entry.setKnown(stored.isKnown());
					entry.setUnknown(stored.isUnknown());
					entry.setStars(stored.getStars());
				}
			}
		}
	}
	
	/**
	 * Returns the rows whose is_unknown is 1, in id order.
	 */
	public synchronized ArrayList<Entry> getUnknownEntry(){
		db = getWritableDatabase();
		ArrayList<Entry> list = new ArrayList<Entry>();
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select * from " + "word_tbl where is_unknown=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						Entry entry = new Entry();	
						entry.setId(mCursor.getInt(mCursor.getColumnIndex("word_id")));
						entry.setTopic(mCursor.getInt(mCursor.getColumnIndex("topic")));
						entry.setStars(mCursor.getInt(mCursor.getColumnIndex("stars")));
						entry.setVocabulary(mCursor.getString(mCursor.getColumnIndex("vocabulary")));
						entry.setPro(mCursor.getString(mCursor.getColumnIndex("pro")));
						entry.setMean(mCursor.getString(mCursor.getColumnIndex("mean")));
						entry.setMeanVi(mCursor.getString(mCursor.getColumnIndex("mean_vi")));
						entry.setExample(mCursor.getString(mCursor.getColumnIndex("example")));
						entry.setExampleVi(mCursor.getString(mCursor.getColumnIndex("example_vi")));
						
						//SET Path For Image
						entry.setImageUrl("http://cdn.example/englishflashcards/images/study/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".jpg");
						//SET Path For Audio
						entry.setAudioLink("http://cdn.example/englishflashcards/mp3/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						entry.setAudio(mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						
						if(mCursor.getInt(mCursor.getColumnIndex("is_favorite")) == 1)
							entry.setFavorite(true);
						else 
							entry.setFavorite(false);							
						if(mCursor.getInt(mCursor.getColumnIndex("is_known")) == 1)
							entry.setKnown(true);
						else
							entry.setKnown(false);
						
						// The query already limits rows to is_unknown=1, so the flag is set
						// without reading it.
						entry.setUnknown(true);	
						
						//Add words to List
						list.add(entry);
						
					} while (mCursor.moveToNext());

					if (!mCursor.isClosed()) {
						mCursor.close();
					}

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return list;
	}
	
	/**
	 * Returns the rows whose is_known is 1, in id order, setting the known flag directly because
	 * the WHERE clause already ensures it.
	 */
	public synchronized ArrayList<Entry> getKnownEntry(){
		db = getWritableDatabase();
		ArrayList<Entry> list = new ArrayList<Entry>();
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select * from " + "word_tbl where is_known=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						Entry entry = new Entry();	
						entry.setId(mCursor.getInt(mCursor.getColumnIndex("word_id")));
						entry.setTopic(mCursor.getInt(mCursor.getColumnIndex("topic")));
						entry.setStars(mCursor.getInt(mCursor.getColumnIndex("stars")));
						entry.setVocabulary(mCursor.getString(mCursor.getColumnIndex("vocabulary")));
						entry.setPro(mCursor.getString(mCursor.getColumnIndex("pro")));
						entry.setMean(mCursor.getString(mCursor.getColumnIndex("mean")));
						entry.setMeanVi(mCursor.getString(mCursor.getColumnIndex("mean_vi")));
						entry.setExample(mCursor.getString(mCursor.getColumnIndex("example")));
						entry.setExampleVi(mCursor.getString(mCursor.getColumnIndex("example_vi")));
						
						//SET Path For Image
						entry.setImageUrl("http://cdn.example/englishflashcards/images/study/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".jpg");
						//SET Path For Audio
						entry.setAudioLink("http://cdn.example/englishflashcards/mp3/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						entry.setAudio(mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						
						if(mCursor.getInt(mCursor.getColumnIndex("is_favorite")) == 1)
							entry.setFavorite(true);
						else 
							entry.setFavorite(false);							
						if(mCursor.getInt(mCursor.getColumnIndex("is_unknown")) == 1)
							entry.setUnknown(true);
						else
							entry.setUnknown(false);
						
						entry.setKnown(true);
						
						//Add words to List
						list.add(entry);
						
					} while (mCursor.moveToNext());

					if (!mCursor.isClosed()) {
						mCursor.close();
					}

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return list;
	}
	
	/**
	 * Returns the rows whose is_favorite is 1, in id order. The favorite flag is set directly, and
	 * only the other two flags are read from columns.
	 */
	public synchronized ArrayList<Entry> getFavoriteEntry(){
		db = getWritableDatabase();
		ArrayList<Entry> list = new ArrayList<Entry>();
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select * from " + "word_tbl where is_favorite=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						Entry entry = new Entry();	
						entry.setId(mCursor.getInt(mCursor.getColumnIndex("word_id")));
						entry.setTopic(mCursor.getInt(mCursor.getColumnIndex("topic")));
						entry.setStars(mCursor.getInt(mCursor.getColumnIndex("stars")));
						entry.setVocabulary(mCursor.getString(mCursor.getColumnIndex("vocabulary")));
						entry.setPro(mCursor.getString(mCursor.getColumnIndex("pro")));
						entry.setMean(mCursor.getString(mCursor.getColumnIndex("mean")));
						entry.setMeanVi(mCursor.getString(mCursor.getColumnIndex("mean_vi")));
						entry.setExample(mCursor.getString(mCursor.getColumnIndex("example")));
						entry.setExampleVi(mCursor.getString(mCursor.getColumnIndex("example_vi")));
						
						//SET Path For Image
						entry.setImageUrl("http://cdn.example/englishflashcards/images/study/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".jpg");
						//SET Path For Audio
						entry.setAudioLink("http://cdn.example/englishflashcards/mp3/" + mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						entry.setAudio(mCursor.getString(mCursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						
						if(mCursor.getInt(mCursor.getColumnIndex("is_known")) == 1)
							entry.setKnown(true);
						else 
							entry.setKnown(false);							
						if(mCursor.getInt(mCursor.getColumnIndex("is_unknown")) == 1)
							entry.setUnknown(true);
						else
							entry.setUnknown(false);
						
						entry.setFavorite(true);

						//Add words to List
						list.add(entry);
						
					} while (mCursor.moveToNext());

					if (!mCursor.isClosed()) {
						mCursor.close();
					}

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return list;
	}
	
	/**
	 * Returns how many rows have is_favorite set to 1, or 0 when the database could not be opened.
	 */
	public synchronized int getNumberFavorite(){
		db = getWritableDatabase();
		int size = 0;
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				// count() returns a single row, so the ORDER BY has no effect on the result.
				mCursor = db.rawQuery("select count(ID) as NUM from " + "word_tbl where is_favorite=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						size = mCursor.getInt(mCursor.getColumnIndex("NUM"));
						
					} while (mCursor.moveToNext());

					if (mCursor.isClosed()) {
						mCursor.close();
					}
					
					// Reads the count again from the first column of the same single row, so it
					// matches the NUM value read in the loop.
					if(mCursor.moveToFirst())
						size = mCursor.getInt(0);
					mCursor.close();

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return size;
	}
	
	/**
	 * Same counting steps as getNumberFavorite, filtered on is_unknown=1.
	 */
	public synchronized int getNumberUnknown(){
		db = getWritableDatabase();
		int size = 0;
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select count(ID) as NUM from " + "word_tbl where is_unknown=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						size = mCursor.getInt(mCursor.getColumnIndex("NUM"));
						
					} while (mCursor.moveToNext());

					if (mCursor.isClosed()) {
						mCursor.close();
					}
					
					if(mCursor.moveToFirst())
						size = mCursor.getInt(0);
					mCursor.close();

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return size;
	}
	
	/**
	 * Same counting steps as getNumberFavorite, filtered on is_known=1.
	 */
	public synchronized int getNumberKnown(){
		db = getWritableDatabase();
		int size = 0;
		Cursor mCursor;

		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				mCursor = db.rawQuery("select count(ID) as NUM from " + "word_tbl where is_known=1" + " order by " + "id ASC", null);

				if (mCursor != null && mCursor.moveToFirst()) {

					do {
						size = mCursor.getInt(mCursor.getColumnIndex("NUM"));
						
					} while (mCursor.moveToNext());

					if (mCursor.isClosed()) {
						mCursor.close();
					}
					
					if(mCursor.moveToFirst())
						size = mCursor.getInt(0);
					mCursor.close();

				} else {
					if (!mCursor.isClosed()) {
						mCursor.close();
					}
				}
			}	
			
		}	
		closeDatabase();	
		return size;
	}
	


	/**
	 * Returns null when no row has is_unknown set to 1 or when the database could not be opened.
	 */
	public synchronized Entry getRandomUnknownWord(){
		Entry entry = null;

		db = getWritableDatabase();
		if (db != null) {
			synchronized (BookMarkDB.TAG) {
				// RANDOM() ordering with LIMIT 1 gives at most one row, so the loop below builds a
				// single Entry.
				Cursor cursor = db.rawQuery("select * from word_tbl  where is_unknown=1 " + " ORDER BY RANDOM() LIMIT 1", null);
				if (cursor != null && cursor.moveToFirst()) {	
					
					do {
						entry = new Entry();	
						entry.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
						entry.setTopic(cursor.getInt(cursor.getColumnIndex("topic")));
						entry.setStars(cursor.getInt(cursor.getColumnIndex("stars")));
						entry.setVocabulary(cursor.getString(cursor.getColumnIndex("vocabulary")));
						entry.setPro(cursor.getString(cursor.getColumnIndex("pro")));
						entry.setMean(cursor.getString(cursor.getColumnIndex("mean")));
						entry.setMeanVi(cursor.getString(cursor.getColumnIndex("mean_vi")));
						entry.setExample(cursor.getString(cursor.getColumnIndex("example")));
						entry.setExampleVi(cursor.getString(cursor.getColumnIndex("example_vi")));
						
						//SET Path For Image
						entry.setImageUrl("http://cdn.example/englishflashcards/images/study/" + cursor.getString(cursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".jpg");
						//SET Path For Audio
						entry.setAudioLink("http://cdn.example/englishflashcards/mp3/" + cursor.getString(cursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						entry.setAudio(cursor.getString(cursor.getColumnIndex("vocabulary")).toLowerCase().trim().replace(" ","_") + ".mp3");
						
						if(cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1)
							entry.setFavorite(true);
						else 
							entry.setFavorite(false);
							
						if(cursor.getInt(cursor.getColumnIndex("is_known")) == 1)
							entry.setKnown(true);
						else
							entry.setKnown(false);
							
						entry.setUnknown(true);	
					}while(cursor.moveToNext());
					if (!cursor.isClosed()) {
						cursor.close();
					}
				} else {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		// The database is closed whether or not a row was found.
		closeDatabase();
		
		return entry;
	}

	
}
