package tn.app.microradio.event.radioRecord;

/**
 * Cette evenement s'appelle pour annuler la recherche dans la liste des enregistrements
 */
public class CancelSearchRecordRadioEvent {
}
