package tn.app.microradio.event.radioRecord;

/**
 * Evenement de suppression de l'enregistrement à la position donnée.
 */
public class SupprimerRecordEvent {
    private int position;

    public SupprimerRecordEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
