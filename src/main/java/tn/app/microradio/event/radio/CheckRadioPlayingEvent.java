package tn.app.microradio.event.radio;

/**
 * Evenement pour vérifier s'il y a une radio en cours d'écoute.
 */
public class CheckRadioPlayingEvent {

}
