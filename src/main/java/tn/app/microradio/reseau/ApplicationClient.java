package tn.app.microradio.reseau;

import java.util.Properties;

import tn.app.microradio.MainActivity;

public class ApplicationClient {

    private static ConnexionClient connecteur;
    public static Properties confApp;
    private MainActivity mainActivity;

    /**
     * Each new instance replaces the static connector returned by getConnecteur and starts
     * connecting immediately.
     */
    public ApplicationClient(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        connecteur = new ConnexionClient(this, "relay-host.example", 1003);
        connecteur.demarrer();
    }

    public synchronized static ConnexionClient getConnecteur() {
        return connecteur;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }
}
