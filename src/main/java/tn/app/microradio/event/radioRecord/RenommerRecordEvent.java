package tn.app.microradio.event.radioRecord;

/**
 * Evenement pour renommer l'enregistrement à la position donnée.
 */
public class RenommerRecordEvent {
    private int position;
    // nouveau nom saisi par l'utilisateur
    private String value;

    public RenommerRecordEvent(int position, String value) {
        this.position = position;
        this.value = value;
    }

    public int getPosition() {
        return position;
    }

    public String getValue() {
        return value;
    }
}
