package tn.app.microradio.event.radioFavori;

/**
 * Evenement de recherche dans la liste des radio favori.
 */
public class SearchRadioFavoriEvent {
    private String query;

    public SearchRadioFavoriEvent(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
