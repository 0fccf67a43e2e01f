/*
 * Builds the client's server connection at construction and starts it at once, keeping it in a
 * static field that other code reaches through getConnecteur.
 */
package tn.app.microradio.reseau;

import java.util.Properties;

import tn.app.microradio.MainActivity;

public class ApplicationClient {

    /**
     * Static, so building another ApplicationClient replaces the connection that getConnecteur
     * returns.
     */
    private static ConnexionClient connecteur;
    public static Properties confApp;
    private MainActivity mainActivity;

    public ApplicationClient(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // confApp, when set, gives the server's address and port (keys serveur.adresse and
        // serveur.port); the given ones stay the default.
        String adresse = "relay-host.example";
        int port = 1003;
        if (confApp != null) {
            adresse = confApp.getProperty("serveur.adresse", adresse);
            // A port value that is not a number throws NumberFormatException out of the
            // constructor before any connection is made.
            port = Integer.parseInt(confApp.getProperty("serveur.port", String.valueOf(port)));
        }
        connecteur = new ConnexionClient(this, adresse, port);
        connecteur.demarrer();
    }

    public synchronized static ConnexionClient getConnecteur() {
        return connecteur;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }
}
