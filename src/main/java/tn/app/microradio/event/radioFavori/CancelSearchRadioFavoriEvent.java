package tn.app.microradio.event.radioFavori;

/**
 * Cette evenement concerne les radio favori il  s'appelle pour annuler la recherche dans la liste
 * des radio favori
 */
public class CancelSearchRadioFavoriEvent {
}
