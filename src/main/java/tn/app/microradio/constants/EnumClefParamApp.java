/*
 * Keys of the application parameters; each constant's label is its own name, except
 * ADS_ADMOB_TO_SHOW, whose label comes from PubApp.ADS_ADMOB.
 */
package tn.app.microradio.constants;

import tn.app.microradio.pub.PubApp;

/**
 * Clefs des paramètres de l'application et valeurs partagées.
 */
public enum EnumClefParamApp {
    DATE_INSTALL("DATE_INSTALL"),
    STATUT_REVIEW_APP("STATUT_REVIEW_APP"),
    COMPANY_INTERSTETIAL_ADS("COMPANY_INTERSTETIAL_ADS"),
    COMPANY_BANNER_ADS("COMPANY_BANNER_ADS"),
    ADS_ADMOB_TO_SHOW(PubApp.ADS_ADMOB);

    private final String libelle;

    EnumClefParamApp(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
