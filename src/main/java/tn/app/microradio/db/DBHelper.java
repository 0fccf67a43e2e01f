/*
 * Opens the app's SQLite database and owns one data-access object for each of its three tables:
 * recordings, favourite radios and app parameters. Each of these objects is built with this helper
 * and asks it for a database connection on every call, so all of them share one open database. A
 * single static listener, set once for all helpers, is told when a recording is added or renamed.
 */
package tn.app.microradio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Comparator;

import tn.app.microradio.listeners.OnDatabaseChangedListener;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Sorts recordings newest first. For times 100 and 200, compare(item at 100, item at 200)
     * returns 200.compareTo(100) = 1, so the older item goes after the newer one.
     */
    public class RecordingComparator implements Comparator<RecordingItem> {
        public int compare(RecordingItem item1, RecordingItem item2) {
            Long lo = item1.getTime();
            Long lt = item2.getTime();
            return lt.compareTo(lo);
        }
    }

    private Context mContext;

    /**
     * Raising this value makes the helper call onUpgrade the next time an existing database file
     * is opened.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "saved_recordings.db";

    /**
     * This field is static, so one listener serves every DBHelper instance, and setting a new one
     * replaces the last.
     */
    private static OnDatabaseChangedListener mOnDatabaseChangedListener;

    private FavoriDpo favoriDpo;
    private RecordRadioDpo recordRadioDpo;
    private ParamAppDpo paramAppDpo;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        favoriDpo = new FavoriDpo(this);
        recordRadioDpo = new RecordRadioDpo(this);
        paramAppDpo = new ParamAppDpo(this);
    }

    /**
     * Each table is created from its DAO's statement.
     */
    public void onCreate(SQLiteDatabase database) {
        // recordRadio
        database.execSQL(RecordRadioDpo.CREATE_TABLE);

        // favori
        database.execSQL(FavoriDpo.CREATE_TABLE);

        // param APP
        database.execSQL(ParamAppDpo.CREATE_TABLE);
    }

    /**
     * Drops all three tables and recreates them empty, so every saved recording, favourite and
     * parameter is lost on any version change.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //recordRadio
        database.execSQL("DROP TABLE IF EXISTS " + RecordRadioDpo.DBHelperItemRecorder.TABLE_NAME);
        //Favori
        database.execSQL("DROP TABLE IF EXISTS " + FavoriDpo.TABLE_NAME);
        //param
        database.execSQL("DROP TABLE IF EXISTS " + ParamAppDpo.TABLE_NAME);
        onCreate(database);
    }

    public static void setOnDatabaseChangedListener(OnDatabaseChangedListener listener) {
        mOnDatabaseChangedListener = listener;
    }

    /**
     * Does nothing when no listener has been set. listenerEntryRenamed behaves the same way.
     */
    public void listenerEntryAdded() {
        if (mOnDatabaseChangedListener != null)
            mOnDatabaseChangedListener.onNewDatabaseEntryAdded();
    }

    public void listenerEntryRenamed() {
        if (mOnDatabaseChangedListener != null) {
            mOnDatabaseChangedListener.onDatabaseEntryRenamed();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public FavoriDpo getFavoriDpo() {
        return this.favoriDpo;
    }

    public RecordRadioDpo getRecordRadioDpo() {
        return this.recordRadioDpo;
    }

    public ParamAppDpo getParamAppDpo() {
        return paramAppDpo;
    }
}
