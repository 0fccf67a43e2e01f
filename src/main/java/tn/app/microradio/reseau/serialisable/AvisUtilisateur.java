package tn.app.microradio.reseau.serialisable;

import java.io.Serializable;

/**
 * Remarque envoyée par l'utilisateur depuis l'écran de contact, avec son adresse e-mail.
 */
public class AvisUtilisateur implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String mailUser;
    private final String remarque;

    public AvisUtilisateur(String mailUser, String remarque) {
        this.mailUser = mailUser;
        this.remarque = remarque;
    }

    public String getMailUser() {
        return mailUser;
    }

    public String getRemarque() {
        return remarque;
    }
}
