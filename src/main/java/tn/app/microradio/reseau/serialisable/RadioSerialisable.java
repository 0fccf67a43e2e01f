package tn.app.microradio.reseau.serialisable;

import java.io.Serializable;

/**
 * Radio vue du serveur : nom, compteur d'audience et part de l'audience totale en pourcentage.
 * Le client y joint la dernière radio écoutée et s'il faut mettre à jour les statistiques.
 */
public class RadioSerialisable implements Serializable {

    private static final long serialVersionUID = 1L;
    private String nomRadio;
    private String lastPlayRadio;
    private boolean majStatAudience;
    private int compteurAudience;
    private int pourcentageAudience;

    public RadioSerialisable() {
    }

    public RadioSerialisable(String nomRadio) {
        this.nomRadio = nomRadio;
    }

    public String getNomRadio() {
        return nomRadio;
    }

    public String getLastPlayRadio() {
        return lastPlayRadio;
    }

    public void setLastPlayRadio(String lastPlayRadio) {
        this.lastPlayRadio = lastPlayRadio;
    }

    public boolean isMajStatAudience() {
        return majStatAudience;
    }

    public void setMajStatAudience(boolean majStatAudience) {
        this.majStatAudience = majStatAudience;
    }

    public int getCompteurAudience() {
        return compteurAudience;
    }

    public void setCompteurAudience(int compteurAudience) {
        this.compteurAudience = compteurAudience;
    }

    public int getPourcentageAudience() {
        return pourcentageAudience;
    }

    public void setPourcentageAudience(int pourcentageAudience) {
        this.pourcentageAudience = pourcentageAudience;
    }
}
