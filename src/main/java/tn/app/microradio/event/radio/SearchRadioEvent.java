package tn.app.microradio.event.radio;

/**
 * Evenement de recherche dans la liste des radio.
 */
public class SearchRadioEvent {
    private String query;

    public SearchRadioEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
