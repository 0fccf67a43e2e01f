package tn.app.microradio.event.radio;

/**
 * Evenement pour arrêter l'écoute d'une fréquence.
 */
public class ArreterEcouteRadioEvent {

}
