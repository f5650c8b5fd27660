/*
 * Loads and saves the sub-words found inside a word, and keeps the progress columns of words and
 * seasons in step with their guess flags. Saving one sub-word recounts its word's progress from
 * all its sub-words, sets the word's guess flag when progress reaches words_count, and then
 * recomputes every season's progress.
 */
package zalravik.erudit_words_from_words;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SubWord {

    private Context context;

    private Integer id;

    private String title;

    /**
     * Stored per row and summed into words.progress, so 1 marks a found sub-word and 0 one not yet
     * found.
     */
    private Integer guess = 0;

    private Integer wordId;

    private ContentValues values;

    public SubWord(Context context, String title, Integer wordId) {
        this.context = context;
        this.title = title;
        this.wordId = wordId;
    }

    /**
     * Returns null when no database is open. Otherwise it returns an array sized to the row count,
     * sorted by length and then alphabetically, so "ante", "bee", "ant" come back as "ant", "bee",
     * "ante".
     */
    public static SubWord[] findByWordId(Context context, Integer wordId) {
        SubWord[] result = null;
        SQLiteDatabase db = WordsDatabaseHelper.getInstance(context).db;

        if (db != null) {
            Cursor c = db.query("sub_words", new String[] {"_id", "title", "guess"}, "word_id=?", new String[] { wordId.toString() }, null, null, "length(title), title");

            result = new SubWord[c.getCount()];
            int index = 0;

            while (c.moveToNext()) {
                final Integer id = c.getInt(c.getColumnIndex("_id"));
                final String title = c.getString(c.getColumnIndex("title"));
                final Integer guess = c.getInt(c.getColumnIndex("guess"));

                SubWord sw = new SubWord(context, title, wordId);
                sw.setId(id);
                sw.setGuess(guess);

                result[index] = sw;
                index = index + 1;
            }

            c.close();
        }

        return result;
    }

    public String getTitle() {
        return this.title;
    }

    public void setGuess(Integer guess) {
        this.guess = guess;
    }

    public Integer getWordId() {
        return this.wordId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGuess() {
        return this.guess;
    }

    public void save() {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase database = helper.getWritableDb();

        // The row write and the three recounts run in one transaction, so the counters commit
        // together with the guess change.
        database.beginTransaction();

        if (this.values == null) {
            this.values = new ContentValues();
        }

        this.values.put("title", this.title);
        this.values.put("word_id", this.wordId);
        this.values.put("guess", this.guess);

        if (this.id == null) {
            this.id = (int) database.insert("sub_words", null, values);
        } else {
            database.update("sub_words", values, "_id=?", new String[] { this.id.toString() });
        }

        // Example: a word with words_count 3 whose sub-words have guess 1, 1 and 1 gets progress
        // 3. The next statement then sets its guess to 1, because the comparison yields 1.
        database.execSQL("UPDATE words SET progress = (SELECT SUM(CAST(guess AS integer)) FROM sub_words WHERE word_id = " + getWordId() + ") WHERE words._id = " + getWordId());

        database.execSQL("UPDATE words set guess = (progress = words_count) WHERE words._id = " + getWordId());
        //update season column
        database.execSQL("UPDATE seasons SET progress = (select SUM(CAST(guess as integer)) FROM words WHERE CAST(words.season_id AS integer) = seasons._id)");

        database.setTransactionSuccessful();
        database.endTransaction();

        helper.close();
    }

}
