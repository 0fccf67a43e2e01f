package tn.app.microradio.reseau.serialisable;

/**
 * Passage d'une radio à une autre : la radio choisie gagne un auditeur, la dernière radio écoutée
 * en perd un.
 */
public class IncrementerDecrementerRadio extends RadioSerialisable {

    private static final long serialVersionUID = 1L;

    public IncrementerDecrementerRadio(String nomRadio, String lastPlayRadio) {
        super(nomRadio);
        setLastPlayRadio(lastPlayRadio);
    }
}
