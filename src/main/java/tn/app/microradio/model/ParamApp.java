/*
 * One application setting as a key and value pair; the id stays 0 until setId is called, since
 * both constructors leave it unset.
 */
package tn.app.microradio.model;

/**
 * Paramètre de l'application (clef / valeur) stocké dans la table saved_param_app.
 */
public class ParamApp {

    private int id;
    private String clef;
    private String valeur;

    public ParamApp() {
    }

    public ParamApp(String clef, String valeur) {
        this.clef = clef;
        this.valeur = valeur;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClef() {
        return clef;
    }

    public void setClef(String clef) {
        this.clef = clef;
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }
}
