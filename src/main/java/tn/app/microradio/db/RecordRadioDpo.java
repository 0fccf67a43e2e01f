/*
 * Stores saved radio recordings (name, file path, length and time added) in their own table and
 * tells the DBHelper's listener about additions and renames. Reads come back either as a map of
 * all rows keyed by id, oldest first, or as one row at a cursor position. getCount gives the
 * number of positions to step through. Deleted items can be put back with their original id and
 * time through restoreRecording.
 */
package tn.app.microradio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.LinkedHashMap;

public class RecordRadioDpo {

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + DBHelperItemRecorder.TABLE_NAME;

    /**
     * Column names for the recordings table. _ID comes from BaseColumns.
     */
    public static abstract class DBHelperItemRecorder implements BaseColumns {
        public static final String TABLE_NAME = "saved_recordings";
        public static final String COLUMN_NAME_RECORDING_NAME = "recording_name";
        public static final String COLUMN_NAME_RECORDING_FILE_PATH = "file_path";
        public static final String COLUMN_NAME_RECORDING_LENGTH = "length";
        public static final String COLUMN_NAME_TIME_ADDED = "time_added";
    }

    /**
     * _ID is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns the next rowid and
     * can hand out again the id of a deleted last row. Length and time_added are stored as
     * integers.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + DBHelperItemRecorder.TABLE_NAME + " ("
                    + DBHelperItemRecorder._ID + " INTEGER PRIMARY KEY,"
                    + DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME + TEXT_TYPE + COMMA_SEP
                    + DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH + TEXT_TYPE + COMMA_SEP
                    + DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH + " INTEGER "
                    + COMMA_SEP + DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED + " INTEGER "
                    + ")";

    private DBHelper dbHelper;

    public RecordRadioDpo(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Rows are sorted by time_added, ascending, and then put into an insertion-ordered map keyed
     * by id, so iteration runs from oldest to newest. Ids are unique, so no entry is overwritten.
     * An empty table gives an empty map.
     */
    public LinkedHashMap<Integer, Object> getAllRecordRadio() {

        LinkedHashMap<Integer, Object> allRecordRadioMap = new LinkedHashMap<Integer, Object>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + DBHelperItemRecorder.TABLE_NAME + " ORDER BY " + DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED + " ASC";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                RecordingItem item = new RecordingItem();
                item.setId(cursor.getInt(cursor.getColumnIndex(DBHelperItemRecorder._ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME)));
                item.setFilePath(cursor.getString(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH)));
                item.setLength(cursor.getInt(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH)));
                item.setTime(cursor.getLong(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED)));

                allRecordRadioMap.put(item.getId(), item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return allRecordRadioMap;
    }


    /**
     * time_added is the current wall-clock time in milliseconds, so later recordings sort after
     * earlier ones in getAllRecordRadio. The listener is told after the insert. The return value
     * is the new row id, or -1 if the insert failed.
     */
    public long addRecording(String recordingName, String filePath, long length) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME, recordingName);
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH, filePath);
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH, length);
        cv.put(DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED, System.currentTimeMillis());
        long rowId = db.insert(DBHelperItemRecorder.TABLE_NAME, null, cv);

        dbHelper.listenerEntryAdded();
        return rowId;
    }

    /**
     * The query gives no order, so position indexes rows in SQLite's default order rather than by
     * time_added. A position outside 0..getCount()-1 makes moveToPosition return false, and the
     * method returns null. The cursor is closed on both paths.
     */
    public RecordingItem getItemAt(int position) {


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelperItemRecorder.TABLE_NAME,
                new String[]{DBHelperItemRecorder._ID,
                        DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME,
                        DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH,
                        DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH,
                        DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED},
                null, null, null, null, null);
        if (cursor.moveToPosition(position)) {
            RecordingItem item = new RecordingItem();
            item.setId(cursor.getInt(cursor.getColumnIndex(DBHelperItemRecorder._ID)));
            item.setName(cursor.getString(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME)));
            item.setFilePath(cursor.getString(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH)));
            item.setLength(cursor.getInt(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH)));
            item.setTime(cursor.getLong(cursor.getColumnIndex(DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED)));
            cursor.close();
            return item;
        }
        cursor.close();
        return null;
    }

    public void removeItemWithId(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(DBHelperItemRecorder.TABLE_NAME, DBHelperItemRecorder._ID + "=?", new String[]{String.valueOf(id)});

    }

    /**
     * Updates the name and file path of the row that has the item's id. Only item.getId() is read
     * from item. The listener is told afterwards whether or not a row matched.
     */
    public void renameItem(RecordingItem item, String recordingName, String recordingFilePath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME, recordingName);
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH, recordingFilePath);
        db.update(DBHelperItemRecorder.TABLE_NAME, cv, DBHelperItemRecorder._ID + "=" + item.getId(), null);

        dbHelper.listenerEntryRenamed();
    }

    /**
     * Works like the overload above but leaves file_path untouched, for when only the name
     * changes.
     */
    public void renameItem(RecordingItem item, String recordingName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME, recordingName);
        db.update(DBHelperItemRecorder.TABLE_NAME, cv, DBHelperItemRecorder._ID + "=" + item.getId(), null);

        dbHelper.listenerEntryRenamed();
    }

    /**
     * Re-inserts every column, including _ID and the original time, so the item regains its former
     * id and its place in the time order. If a row with that id already exists, the insert fails
     * and returns -1. The listener is told in either case.
     */
    public long restoreRecording(RecordingItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_NAME, item.getName());
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_FILE_PATH, item.getFilePath());
        cv.put(DBHelperItemRecorder.COLUMN_NAME_RECORDING_LENGTH, item.getLength());
        cv.put(DBHelperItemRecorder.COLUMN_NAME_TIME_ADDED, item.getTime());
        cv.put(DBHelperItemRecorder._ID, item.getId());

        long rowId = db.insert(DBHelperItemRecorder.TABLE_NAME, null, cv);

        dbHelper.listenerEntryAdded();
        return rowId;
    }

    /**
     * Counts rows by fetching only the _ID column and reading the cursor's size. This count also
     * bounds the positions that getItemAt accepts.
     */
    public int getCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(DBHelperItemRecorder.TABLE_NAME,
                new String[]{DBHelperItemRecorder._ID},
                null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
}
