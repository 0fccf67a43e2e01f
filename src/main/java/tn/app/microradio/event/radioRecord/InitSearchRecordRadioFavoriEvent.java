package tn.app.microradio.event.radioRecord;

/**
 * Cette evenement s'appelle pour intialiser la recherche dans la liste des enregistrements
 */
public class InitSearchRecordRadioFavoriEvent {
}
