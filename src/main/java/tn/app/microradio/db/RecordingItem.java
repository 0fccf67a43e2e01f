/*
 * One saved recording as read from or written to the database; the setters store values as given,
 * with no checks.
 */
package tn.app.microradio.db;

/**
 * Un enregistrement de radio : ligne de la table saved_recordings.
 */
public class RecordingItem {

    /**
     * Database row id; the recordings adapter uses it as the map key and to delete the row.
     */
    private int id;
    private String name;
    private String filePath;
    // durée en millisecondes
    private int length;
    // date d'ajout en millisecondes
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
