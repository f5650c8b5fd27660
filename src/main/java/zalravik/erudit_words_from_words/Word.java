/*
 * Maps rows of the words table to objects and back. The finders all build a Word from a cursor in
 * the same way: the row with online=1, the row with online=2, a row by _id, or every word of a
 * season except those with online=1. getSubWords loads a word's sub-words through SubWord. save
 * writes every column, recomputes the 0/1 guess flag of every word, and sets this word's season
 * progress to the number of words in that season whose flag is 1. Several queries compare
 * season_id and online both as text and as integer, so they match rows whichever way the value was
 * stored.
 */
package zalravik.erudit_words_from_words;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Word {

    private Context context;

    private Integer id;

    private String title;

    /**
     * Number of sub-words to find; guess becomes 1 once progress equals it.
     */
    private Integer wordsCount;

    private Integer progress = 0;

    /**
     * Marks special slots: findFirstOnline looks for 1, findSecondOnline looks for 2, and
     * listBySeason leaves out rows with 1.
     */
    private Integer online = 0;

    private Integer guess = 0;

    private Integer seasonId = 1;

    private ContentValues values;

    public Word(Context context, String title, Integer wordsCount, Integer seasonId) {
        this.context = context;
        this.title = title;
        this.wordsCount = wordsCount;
        this.seasonId = seasonId;
    }

    /**
     * Returns the first row with online=1, or null when there is none or no database is open. The
     * cursor is closed on both paths.
     */
    public static Word findFirstOnline(Context context) {
        Word word = null;

        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.db;

        if (db != null) {
            Cursor c = db.query("words", null, "online=?", new String[] { "1" }, null, null, null);
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
            } else {
                c.moveToFirst();

                final Integer fId = c.getInt(c.getColumnIndex("_id"));
                final String title = c.getString(c.getColumnIndex("title"));
                final Integer wordsCount = c.getInt(c.getColumnIndex("words_count"));
                final Integer progress = c.getInt(c.getColumnIndex("progress"));
                final Integer online = c.getInt(c.getColumnIndex("online"));
                final Integer guess = c.getInt(c.getColumnIndex("guess"));
                final Integer seasonId = c.getInt(c.getColumnIndex("season_id"));

                c.close();

                word = new Word(context, title, wordsCount, seasonId);
                word.setId(fId);
                word.setProgress(progress);
                word.setOnline(online);
                word.setGuess(guess);
            }
        }

        return word;
    }

    /**
     * Reads the row with the given _id into a new Word, using the same column mapping as the other
     * finders.
     */
    public static Word findById(Context context, Integer id) {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.db;

        Cursor c = db.query("words", null, "_id=?", new String[] { id.toString() }, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }

        final Integer fId = c.getInt(c.getColumnIndex("_id"));
        final String title = c.getString(c.getColumnIndex("title"));
        final Integer wordsCount = c.getInt(c.getColumnIndex("words_count"));
        final Integer progress = c.getInt(c.getColumnIndex("progress"));
        final Integer online = c.getInt(c.getColumnIndex("online"));
        final Integer guess = c.getInt(c.getColumnIndex("guess"));
        final Integer seasonId = c.getInt(c.getColumnIndex("season_id"));

        c.close();

        Word word = new Word(context, title, wordsCount, seasonId);
        word.setId(fId);
        word.setProgress(progress);
        word.setOnline(online);
        word.setGuess(guess);

        return word;
    }

    /**
     * Same as findFirstOnline, but for the row whose online value is 2.
     */
    public static Word findSecondOnline(Context context) {
        Word word = null;

        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.db;

        if (db != null) {

            Cursor c = db.query("words", null, "online=?", new String[] { "2" }, null, null, null);
            if (c == null || c.getCount() == 0) {
                if (c != null) {
                    c.close();
                }
            } else {
                c.moveToFirst();

                final Integer fId = c.getInt(c.getColumnIndex("_id"));
                final String title = c.getString(c.getColumnIndex("title"));
                final Integer wordsCount = c.getInt(c.getColumnIndex("words_count"));
                final Integer progress = c.getInt(c.getColumnIndex("progress"));
                final Integer online = c.getInt(c.getColumnIndex("online"));
                final Integer guess = c.getInt(c.getColumnIndex("guess"));
                final Integer seasonId = c.getInt(c.getColumnIndex("season_id"));

                c.close();

                word = new Word(context, title, wordsCount, seasonId);
                word.setId(fId);
                word.setProgress(progress);
                word.setOnline(online);
                word.setGuess(guess);
            }
        }

        return word;
    }

    public static ArrayList<Word> listBySeason(Context context, Integer seasonId) {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase db = helper.db;
        // Both quoted and unquoted literals are compared, so rows whose online or season_id was
        // stored as text or as an integer are treated alike. The list is built in query order.
        Cursor c = db.rawQuery("SELECT * FROM words WHERE (online!=\"1\" AND online != 1) AND (season_id=\"" + seasonId.toString() + "\" OR season_id = " + seasonId.toString() + ")", null);

        ArrayList<Word> result = new ArrayList<Word>();

        while (c.moveToNext()) {
            final Integer id = c.getInt(c.getColumnIndex("_id"));
            final String title = c.getString(c.getColumnIndex("title"));
            final Integer wordsCount = c.getInt(c.getColumnIndex("words_count"));
            final Integer progress = c.getInt(c.getColumnIndex("progress"));
            final Integer online = c.getInt(c.getColumnIndex("online"));
            final Integer guess = c.getInt(c.getColumnIndex("guess"));
            final Integer columnSeasonId = c.getInt(c.getColumnIndex("season_id"));

            Word word = new Word(context, title, wordsCount, columnSeasonId);
            word.setId(id);
            word.setProgress(progress);
            word.setOnline(online);
            word.setGuess(guess);

            result.add(word);
        }

        c.close();
        return result;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getWordsCount() {
        return this.wordsCount;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getGuess() {
        return guess;
    }

    public void setGuess(Integer guess) {
        this.guess = guess;
    }

    public Integer getOnline() {
        return this.online;
    }

    public Integer getSeasonId() {
        return seasonId;
    }

    public Integer getProgress() {
        return this.progress;
    }

    /**
     * Inserts when id is null and stores the new row id; otherwise it updates that row. All six
     * columns are written from the fields, and the ContentValues object is reused across calls.
     */
    public void save() {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase database = helper.getWritableDb();

        if (this.values == null) {
            this.values = new ContentValues();
        }

        this.values.put("title", this.title);
        this.values.put("words_count", this.wordsCount);
        this.values.put("progress", this.progress);
        this.values.put("online", this.online);
        this.values.put("season_id", this.seasonId);
        this.values.put("guess", this.guess);

        if (this.id == null) {
            this.id = (int) database.insert("words", null, values);
        } else {
            database.update("words", values, "_id=?", new String[] { this.id.toString() });
        }

        // Recomputes guess for every row, not just this one: a word with progress 5 and
        // words_count 5 gets 1, and one with progress 4 gets 0. The season query then sums those
        // flags over this word's season only, so a season with three finished words gets progress
        // 3.
        database.execSQL("update words set guess = (progress = words_count);");

        //update season column
        database.execSQL("UPDATE seasons SET progress = (SELECT SUM(guess) FROM words WHERE season_id=" + seasonId + " OR season_id=\"" + seasonId + "\") WHERE (seasons._id = \"" + seasonId + "\" OR seasons._id = " + seasonId + ")");

        helper.close();
    }

    /**
     * Loads sub-words by this word's id, so the word must already have its id set.
     */
    public SubWord[] getSubWords() {
        return SubWord.findByWordId(this.context, this.id);
    }

    /**
     * Removes this word's sub-words first and then the word row, as two separate deletes. Nothing
     * happens when no writable database is returned.
     */
    public void delete() {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase database = helper.getWritableDb();

        if (database != null) {
            database.delete("sub_words", "word_id=?", new String[] { this.id.toString() });
            database.delete("words", "_id=?", new String[] { this.id.toString() });
            helper.close();
        }
    }
}
