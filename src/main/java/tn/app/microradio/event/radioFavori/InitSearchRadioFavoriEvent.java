package tn.app.microradio.event.radioFavori;

/**
 * Cette evenement concerne les radio favori il  s'appelle pour intialiser la recherche dans la liste
 * des radio favori
 */
public class InitSearchRadioFavoriEvent {

}
