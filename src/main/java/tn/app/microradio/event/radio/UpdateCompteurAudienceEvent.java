package tn.app.microradio.event.radio;

import java.util.LinkedHashMap;

import tn.app.microradio.reseau.serialisable.RadioSerialisable;

/**
 * Evenement portant la liste des radio pour la mise à jour des compteurs d'audience.
 */
public class UpdateCompteurAudienceEvent {
    /**
     * The map is kept by reference, not copied. Receivers share it and see any change made to it.
     */
    private LinkedHashMap<String,RadioSerialisable> mapRadioServeur;

    /**
     * @param mapRadioServeur : la map de la liste des radio récupérées
     */
    public UpdateCompteurAudienceEvent(LinkedHashMap<String, RadioSerialisable> mapRadioServeur) {
        this.mapRadioServeur = mapRadioServeur;
    }

    public LinkedHashMap<String, RadioSerialisable> getMapRadioServeur() {
        return mapRadioServeur;
    }


}
