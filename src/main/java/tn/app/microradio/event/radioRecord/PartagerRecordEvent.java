package tn.app.microradio.event.radioRecord;

/**
 * Evenement de partage de l'enregistrement à la position donnée.
 */
public class PartagerRecordEvent {
    private int position;

    public PartagerRecordEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
