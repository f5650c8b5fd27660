/*
 * Keeps one SQLiteOpenHelper per process for the words database and opens a readable handle as
 * soon as it is built, so the first getInstance call is what creates and seeds the tables. Readers
 * use the public db handle. Writers take getWritableDb, write, and then call close, which only
 * forgets the writable handle while the connection stays open. clearInstance is the one path that
 * really closes the database and lets the next getInstance start over.
 */
package zalravik.erudit_words_from_words;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The words store shared by Word, SubWord and Season. It is created on first open and seeded from
 * res/raw/words_db, whose lines read "season word sub-word sub-word ...".
 */
public class WordsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Guarded by the class lock in both getInstance and clearInstance.
     */
    private static WordsDatabaseHelper instance;

    /**
     * Needed by onCreate to open the raw resource.
     */
    private final Context context;

    /**
     * The handle the finders read; null means no open database.
     */
    public SQLiteDatabase db;
    public SQLiteDatabase readableDatabase;
    /**
     * Handle from the latest getWritableDb call, reset to null by close.
     */
    public SQLiteDatabase writableDb;

    public static synchronized WordsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived instance from holding on to an
            // Activity.
            instance = new WordsDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private WordsDatabaseHelper(Context context) {
        super(context, "words.db", null, 1);
        this.context = context;
        // Must follow the context assignment: on first open this call runs onCreate, which reads
        // context.
        readableDatabase = getReadableDatabase();
        db = readableDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE seasons (_id INTEGER PRIMARY KEY, title TEXT, progress INTEGER DEFAULT 0, locked INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, words_count INTEGER, progress INTEGER DEFAULT 0, online INTEGER DEFAULT 0, guess INTEGER DEFAULT 0, season_id INTEGER)");
        database.execSQL("CREATE TABLE sub_words (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, word_id INTEGER, guess INTEGER DEFAULT 0)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.words_db), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Tokens are split on single spaces, so "3 cat act at" gives season 3, word "cat"
                // and two sub-words.
                String[] parts = line.trim().split(" ");
                // Blank lines and words without sub-words are skipped. A non-numeric first token
                // throws NumberFormatException, which the IOException handler does not catch.
                if (parts.length < 3) {
                    continue;
                }
                // parts[0] is both the season id and its title, and INSERT OR IGNORE below keeps
                // the first row when later lines repeat a season.
                int seasonId = Integer.parseInt(parts[0]);
                // Seasons from the tenth on are bought; the first nine open by level.
                database.execSQL("INSERT OR IGNORE INTO seasons (_id, title, locked) VALUES (?, ?, ?)",
                        new Object[] {seasonId, parts[0], seasonId > 9 ? 1 : 0});
                // words_count is the token count minus the season and the word, which is 2 in the
                // example above.
                database.execSQL("INSERT INTO words (title, words_count, season_id) VALUES (?, ?, ?)",
                        new Object[] {parts[1], parts.length - 2, seasonId});
                for (int i = 2; i < parts.length; i++) {
                    // MAX(_id) resolves to the words row inserted just before, so sub-words must
                    // follow their word on the same line.
                    database.execSQL("INSERT INTO sub_words (title, word_id) VALUES (?, (SELECT MAX(_id) FROM words))",
                            new Object[] {parts[i]});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getWritableDb() {
        writableDb = getWritableDatabase();
        return writableDb;
    }

    /**
     * Ends a save: the writable handle is let go, while db stays open for the finders and sees
     * what was written.
     */
    @Override
    public synchronized void close() {
        writableDb = null;
    }

    /**
     * Closes the database and forgets the shared instance, so the next getInstance opens it anew.
     */
    public void clearInstance() {
        super.close();
        synchronized (WordsDatabaseHelper.class) {
            instance = null;
        }
    }
}
