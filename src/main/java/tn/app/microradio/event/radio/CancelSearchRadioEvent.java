package tn.app.microradio.event.radio;

/**
 * Evenement pour annuler l'opération de recherche des radio.
 */
public class CancelSearchRadioEvent {
}
