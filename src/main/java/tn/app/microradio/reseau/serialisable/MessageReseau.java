package tn.app.microradio.reseau.serialisable;

import java.io.Serializable;

/**
 * Paquet échangé avec le serveur d'audience : le texte de la commande et l'objet qu'elle porte.
 */
public class MessageReseau implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String message;
    private final Object objectTransfere;

    public MessageReseau(String message, Object objectTransfere) {
        this.message = message;
        this.objectTransfere = objectTransfere;
    }

    public String getMessage() {
        return message;
    }

    public Object getObjectTransfere() {
        return objectTransfere;
    }
}
