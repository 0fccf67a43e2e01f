package tn.app.microradio.event.radioFavori;

import tn.app.microradio.event.EventRadioAction;
import tn.app.microradio.model.RadioModel;

/**
 * Event where a radio just removed from favoris
 */
public class SupprimerRadioFavorisEvent implements EventRadioAction {
    private RadioModel radioModel;
    /**
     * When true, removing the favourite should also stop the radio that is currently playing.
     */
    private boolean stopPlayCurrentRadio;
    /**
     * The position is stored without any range check. Receivers must check it against their own
     * list before using it.
     */
    private int position;

    /**
     * @param radioModel : la radio a etre supprimer
     * @param stopPlayCurrentRadio : indique s'il faut arrêter la radio en cours d'écoute
     * @param position : position de la radio dans la liste
     */
    public SupprimerRadioFavorisEvent(RadioModel radioModel, boolean stopPlayCurrentRadio, int position) {
        this.position = position;
        this.radioModel = radioModel;
        this.stopPlayCurrentRadio = stopPlayCurrentRadio;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Permet à lire l'objet joint à l'event
     *
     * @return une objet contient les donnée metier de la radio
     */
    public RadioModel getRadioModel() {
        return radioModel;
    }

    public boolean isStopPlayCurrentRadio() {
        return stopPlayCurrentRadio;
    }




}
