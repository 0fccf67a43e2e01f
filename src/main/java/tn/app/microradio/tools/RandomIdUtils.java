package tn.app.microradio.tools;

import java.util.UUID;

/**
 * Identifiant aléatoire d'un client de l'application.
 */
public class RandomIdUtils {

    public static String createId() {
        return UUID.randomUUID().toString();
    }
}
