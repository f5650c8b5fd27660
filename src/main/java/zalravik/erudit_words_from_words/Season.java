/*
 * Maps rows of the seasons table to objects and reads their completion state. SubWord.save and
 * Word.save set a season's progress column to the sum of the 0/1 guess flags of its words, so
 * progress counts finished words, and allComplete compares it with PROGRESS_TARGET. save writes
 * back only the locked column; progress is kept up to date by those other writers.
 */
package zalravik.erudit_words_from_words;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Season {

    /**
     * Number of finished words a season needs before allComplete counts it as complete.
     */
    public static int PROGRESS_TARGET = 12;

    private Context context;

    private Integer id;

    private Integer progress;

    private String title;

    private Integer locked;

    private ContentValues values;

    public Season(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Reads the row whose _id matches and copies its columns into a new Season. Returns null only
     * when the helper has no open database.
     */
    public static Season findById(Context context, Integer id) {
        Season season = null;
        SQLiteDatabase db = WordsDatabaseHelper.getInstance(context).db;

        if (db != null) {
            Cursor c = db.query("seasons", null, "_id=?", new String[] { id.toString() }, null, null, null);
            if (c != null) {
                c.moveToFirst();
            }

            final Integer fId = c.getInt(c.getColumnIndex("_id"));
            final String title = c.getString(c.getColumnIndex("title"));
            final Integer progress = c.getInt(c.getColumnIndex("progress"));
            final Integer locked = c.getInt(c.getColumnIndex("locked"));

            c.close();

            season = new Season(context, title);
            season.setId(fId);
            season.setProgress(progress);
            season.setLocked(locked);
        }

        return season;
    }

    /**
     * Counts seasons whose progress is still below PROGRESS_TARGET and returns true when none are
     * left. With progresses 12, 12 and 11 the count is 1, so the result is false; an empty table
     * gives a count of 0 and so true. Returns false when no database is open.
     */
    public static boolean allComplete(Context context) {
        boolean result = false;
        SQLiteDatabase db = WordsDatabaseHelper.getInstance(context).db;

        if (db != null) {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM seasons WHERE progress<?", new String[] { String.valueOf(PROGRESS_TARGET)});
            if (c != null) {
                c.moveToFirst();
            }

            final int count = c.getInt(0);
            c.close();

            if (count == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns null when no database is open, otherwise one Season per row, in whatever order the
     * query yields, since no ordering is requested.
     */
    public static ArrayList<Season> loadAll(Context context) {
        ArrayList<Season> seasons = null;
        SQLiteDatabase db = WordsDatabaseHelper.getInstance(context).db;

        if (db != null) {
            Cursor c = db.query("seasons", null, null, null, null, null, null);

            seasons = new ArrayList<Season>();

            while (c.moveToNext()) {
                final Integer id = c.getInt(c.getColumnIndex("_id"));
                final String title = c.getString(c.getColumnIndex("title"));
                final Integer progress = c.getInt(c.getColumnIndex("progress"));
                final Integer locked = c.getInt(c.getColumnIndex("locked"));

                Season season = new Season(context, title);
                season.setId(id);
                season.setProgress(progress);
                season.setLocked(locked);

                seasons.add(season);
            }

            c.close();
        }

        return seasons;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getLocked() {
        return this.locked;
    }

    public void setLocked(Integer locked) {
        this.locked = locked;
    }

    /**
     * Writes only the locked column of the row with this id, so id must be set, as findById and
     * loadAll do. The ContentValues object is kept and reused across calls, and the helper is
     * closed afterwards.
     */
    public void save() {
        WordsDatabaseHelper helper = WordsDatabaseHelper.getInstance(context);
        SQLiteDatabase database = helper.getWritableDb();

        if (this.values == null) {
            this.values = new ContentValues();
        }

        this.values.put("locked", locked);

        database.update("seasons", values, "_id=?", new String[] { this.id.toString() });

        helper.close();
    }
}
