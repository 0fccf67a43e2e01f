package tn.app.microradio.event.radio;

/**
 * Evenement pour initialiser la recherche de radio.
 */
public class InitSearchRadioEvent {
}
