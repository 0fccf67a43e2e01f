/*
 * Keeps app settings as key/value text rows in their own table. getItemByClef finds a setting by
 * its key and returns its id. updateParam then uses that id to change only the value. addParam
 * inserts a new key without checking whether it already exists.
 */
package tn.app.microradio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import tn.app.microradio.model.ParamApp;

public class ParamAppDpo {

    public static final String TABLE_NAME = "saved_param_app";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_CLEF = "param_clef";
    public static final String COLUMN_VALEUR = "param_valeur";
    public static final String COLUMN_TIMESTAMP = "timestamp";


    public static final String CREATE_TABLE =
            "CREATE TABLE " + ParamAppDpo.TABLE_NAME + "("
                    + ParamAppDpo.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + ParamAppDpo.COLUMN_CLEF + " TEXT,"
                    + ParamAppDpo.COLUMN_VALEUR + " TEXT,"
                    + ParamAppDpo.COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    private DBHelper dbHelper;

    // id du param
    private int id;
    // clef du param
    private String clef;
    // valeur du param
    private String valeur;
    // derniere mise à jour
    private String timestamp;

    public ParamAppDpo(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Returns null when no row has this key. If several rows share the key, only the cursor's
     * first row is read. The timestamp column is not selected, so it is not filled in.
     */
    public ParamApp getItemByClef(String clef) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ParamApp paramApp = null;
        Cursor cursor = db.query(TABLE_NAME, new String[]{ParamAppDpo.COLUMN_ID, ParamAppDpo.COLUMN_CLEF, ParamAppDpo.COLUMN_VALEUR}, ParamAppDpo.COLUMN_CLEF + "=?",
                new String[]{clef}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                paramApp = new ParamApp();
                paramApp.setId(cursor.getInt(cursor.getColumnIndex(ParamAppDpo.COLUMN_ID)));
                paramApp.setClef(cursor.getString(cursor.getColumnIndex(ParamAppDpo.COLUMN_CLEF)));
                paramApp.setValeur(cursor.getString(cursor.getColumnIndex(ParamAppDpo.COLUMN_VALEUR)));
            }
        }
        cursor.close();

        return paramApp;
    }


    /**
     * A second call with the same key adds a second row rather than replacing the first. Returns
     * the new row id, or -1 on failure.
     */
    public long addParam(ParamApp paramApp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(ParamAppDpo.COLUMN_CLEF, paramApp.getClef());
        cv.put(ParamAppDpo.COLUMN_VALEUR, paramApp.getValeur());

        // On insère notre objet dans la BDD via le ContentValues
        return db.insert(ParamAppDpo.TABLE_NAME, null, cv);
    }

    /**
     * Matches on the id alone, so paramApp must hold an id read back from the table, for example
     * through getItemByClef. The key and timestamp columns are left unchanged.
     */
    public void updateParam(ParamApp paramApp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ParamAppDpo.COLUMN_VALEUR, paramApp.getValeur());
        db.update(ParamAppDpo.TABLE_NAME, contentValues, COLUMN_ID + "=" + paramApp.getId(), null);

    }


}
