/*
 * Callbacks fired when a database entry is added or renamed.
 */
package tn.app.microradio.listeners;

public interface OnDatabaseChangedListener {
    void onNewDatabaseEntryAdded();

    void onDatabaseEntryRenamed();
}
