package tn.app.microradio.event.radioRecord;

/**
 * Evenement de recherche dans la liste des enregistrements.
 */
public class SearchRecordRadioEvent {
    private String query;

    public SearchRecordRadioEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
