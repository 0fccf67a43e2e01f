/*
 * Stores favourite radio stations in their own table and reads them back. Built with a DBHelper,
 * it inserts a station's name, stream URL and logo, deletes rows by id or by name, and loads every
 * row into a map keyed by station name, newest first. The same class also serves as a plain holder
 * of an id, name and timestamp when it is built through its second constructor.
 */
package tn.app.microradio.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;

import tn.app.microradio.model.RadioModel;

public class FavoriDpo {

    public static final String TABLE_NAME = "saved_favori_radio";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME_RADIO = "radio_name";
    public static final String COLUMN_URL_RADIO = "radio_url";
    public static final String COLUMN_LOGO_RADIO = "radio_logo";
    public static final String COLUMN_TIMESTAMP = "timestamp";


    /**
     * SQLite fills the timestamp at insert time, because addFavori never sets it. The logo is kept
     * as an integer.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_NAME_RADIO + " TEXT,"
                    + COLUMN_URL_RADIO + " TEXT,"
                    + COLUMN_LOGO_RADIO + " INTEGER,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    private DBHelper dbHelper;

    // id de la radio
    private int id;
    // nom de la radio
    private String nomRadio;
    // derniere mise à jour
    private String timestamp;

    public FavoriDpo(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Leaves dbHelper unset, so objects made this way are only for the getters and setters, not
     * for database calls.
     */
    public FavoriDpo(int id, String nomRadio, String timestamp) {
        this.id = id;
        this.nomRadio = nomRadio;
        this.timestamp = timestamp;
    }

    /**
     * Rows come sorted by timestamp, descending, and are put into an insertion-ordered map keyed
     * by name. If two rows share a name, the key keeps the position of the first (newest) row, but
     * its value is replaced by the later (older) row. The map therefore holds one entry per name.
     * An empty table gives an empty map.
     */
    public LinkedHashMap<String, Object> getAllFavoris() {

        LinkedHashMap<String, Object> mapFavoris = new LinkedHashMap<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + FavoriDpo.TABLE_NAME + " ORDER BY " + FavoriDpo.COLUMN_TIMESTAMP + " DESC";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                RadioModel radioModel = new RadioModel();
                radioModel.setIdRadio(cursor.getInt(cursor.getColumnIndex(FavoriDpo.COLUMN_ID)));
                radioModel.setNomRadio(cursor.getString(cursor.getColumnIndex(FavoriDpo.COLUMN_NAME_RADIO)));
                radioModel.setUrlRadio(cursor.getString(cursor.getColumnIndex(FavoriDpo.COLUMN_URL_RADIO)));
                radioModel.setLogoRadio(cursor.getInt(cursor.getColumnIndex(FavoriDpo.COLUMN_LOGO_RADIO)));

                mapFavoris.put(radioModel.getNomRadio(), radioModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mapFavoris;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert, as SQLiteDatabase.insert does.
     */
    public long addFavori(RadioModel radioModel) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(FavoriDpo.COLUMN_NAME_RADIO, radioModel.getNomRadio());
        cv.put(FavoriDpo.COLUMN_URL_RADIO, radioModel.getUrlRadio());
        cv.put(FavoriDpo.COLUMN_LOGO_RADIO, radioModel.getLogoRadio());

        // On insère notre objet dans la BDD via le ContentValues
        return db.insert(FavoriDpo.TABLE_NAME, null, cv);

    }

    public void removeFavoriWithId(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(FavoriDpo.TABLE_NAME, FavoriDpo.COLUMN_ID + "=?", new String[]{String.valueOf(id)});

    }

    /**
     * Deletes every row whose name matches, not just one row.
     */
    public void removeFavoriWithNomRadio(String nomRadio) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(FavoriDpo.TABLE_NAME, FavoriDpo.COLUMN_NAME_RADIO + "=?", new String[]{nomRadio});

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomRadio() {
        return nomRadio;
    }

    public void setNomRadio(String nomRadio) {
        this.nomRadio = nomRadio;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
