package tn.app.microradio.reseau.echangeData;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import tn.app.microradio.event.radio.CheckRadioPlayingEvent;
import tn.app.microradio.event.radio.UpdateCompteurAudienceEvent;
import tn.app.microradio.reseau.ConnexionClient;
import tn.app.microradio.reseau.serialisable.MessageReseau;
import tn.app.microradio.reseau.serialisable.RadioSerialisable;

/**
 * Dispatches server messages by their text. Any other text is ignored.
 */
public class InterpreteurMsgConnecteur {

    private final ConnexionClient connexionConnecteur;


    public InterpreteurMsgConnecteur(ConnexionClient connexionConnecteur) {
        this.connexionConnecteur = connexionConnecteur;
    }

    /**
     * Traiter et interpreter un message reçu du serveur.
     *
     * @param msgRecu : packet du message à traiter provenant du serveur
     */
    public void lire(MessageReseau msgRecu) {

        // A null message text throws NullPointerException here, which ends the receiving thread.
        // This runs on the receiving thread, and the reply goes out through the shared sender.
        if (msgRecu.getMessage().equals("getInfoMachineDistante")) {

            // Envoyer les informaion au serveur
            connexionConnecteur.getEmetteurMsg().envoyerInfosMachineClient();

            EventBus.getDefault().post(new CheckRadioPlayingEvent());

        } else if (msgRecu.getMessage().equals("updateCompteurAudience")) {

            // Only the raw type is checked here. A payload that is not a LinkedHashMap throws
            // ClassCastException, and non-RadioSerialisable values fail later when they are read.
            LinkedHashMap<String, RadioSerialisable> objectTransfere = (LinkedHashMap<String, RadioSerialisable>) msgRecu.getObjectTransfere();

            EventBus.getDefault().post(new UpdateCompteurAudienceEvent(objectTransfere));

        } else if (msgRecu.getMessage().equals("etatConnexion")) {
            // Answer to checkEtatConnexion; it counts only if it arrives within the 2-second wait
            // in estConnecteAuServeur.
            connexionConnecteur.setEtatConnexionOK(true);
        }
    }


}
