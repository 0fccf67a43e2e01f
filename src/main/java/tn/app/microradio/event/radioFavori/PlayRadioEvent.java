package tn.app.microradio.event.radioFavori;

import tn.app.microradio.event.EventRadioAction;
import tn.app.microradio.model.RadioModel;

/**
 * Evenement pour lancer l'écoute d'une radio
 */
public class PlayRadioEvent implements EventRadioAction {
    private RadioModel radioModel;
    /**
     * This is a free string naming the sender. It is not checked, so any value, including null, is
     * stored.
     */
    private String typeFragment;

    /**
     * @param radioModel : la radio à écouter
     * @param typeFragment : fragment source de l'envoi de l'evenement
     */
    public PlayRadioEvent(RadioModel radioModel, String typeFragment) {
        // Both values are stored as given, and the event never changes them.
        this.radioModel = radioModel;
        this.typeFragment = typeFragment;
    }

    /**
     * Permet à lire l'objet joint à l'event
     *
     * @return une objet contient les donnée metier de la radio
     */
    public RadioModel getRadioModel() {
        return radioModel;
    }

    /**
     * @return fragment source de l'envoi de l'evenement
     */
    public String getTypeFragment() {
        return typeFragment;
    }

}
