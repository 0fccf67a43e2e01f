package tn.app.microradio.event.radioFavori;

import tn.app.microradio.event.EventRadioAction;
import tn.app.microradio.model.RadioModel;

/**
 * Event where a radio just Add to favoris
 */
public class AddRadioFavorisEvent implements EventRadioAction {
    /**
     * This field is package-private, so classes in this package can replace the radio after the
     * event is built.
     */
    RadioModel radioModel;

    /**
     * @param radioModel : la radio à ajouter aux favoris
     */
    public AddRadioFavorisEvent(RadioModel radioModel) {
        this.radioModel = radioModel;
    }

    /**
     * Permet à lire l'objet joint à l'event
     *
     * @return une objet contient les donnée metier de la radio
     */
    public RadioModel getRadioModel() {
        return radioModel;
    }
}
