/*
 * Keeps one client connection to the server alive. demarrer connects on a background thread and
 * also starts a watchdog thread. The watchdog wakes every 15 minutes and reconnects when there is
 * no socket or sender, or when a liveness probe gets no answer. Each connect opens a new socket
 * and builds the client's description, a sender and a receiver thread. The receiver's interpreter
 * answers server requests through getEmetteurMsg and confirms liveness through setEtatConnexionOK,
 * which estConnecteAuServeur waits for.
 */
package tn.app.microradio.reseau;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

import tn.app.microradio.R;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.reseau.echangeData.EcouteurMsgConnecteur;
import tn.app.microradio.reseau.echangeData.EmetteurMsgConnecteur;
import tn.app.microradio.reseau.echnagFichier.EmetteurFluxFichierConneteur;
import tn.app.microradio.reseau.serialisable.MachineConnecte;
import tn.app.microradio.tools.RandomIdUtils;
import tn.app.microradio.tools.Utiliaire;

public class ConnexionClient implements Serializable {

    private final static String TAG = "ConnexionClientClass";
    private final ApplicationClient appClient;
    private String adresseIpserver;
    private final int portServeur;
    /**
     * Set through setThreadStop. The watchdog reads it only after each 15-minute sleep, so
     * stopping can take up to that long.
     */
    private boolean threadStop;
    public int testAddServeur = -1;
    // socket for send/receive messages
    private Socket socket;
    // socket for transfer file
    private Socket socketTransfertFichier;
    private EmetteurMsgConnecteur emetteurMsg;
    private EmetteurFluxFichierConneteur emetteurFluxFichier;
    private MachineConnecte infoMachineLocal;
    private DBHelper connexionBD;
    private Timer timerCheckConnexion;
    private Thread threadTimer;
    // écrit par le fil récepteur, lu par le chien de garde
    private volatile boolean etatConnexionOK;

    public ConnexionClient(ApplicationClient appClient, String adrIp, int port) {
        this.appClient = appClient;
        this.adresseIpserver = adrIp;
        this.portServeur = port;
        infoMachineLocal = new MachineConnecte();
        connexionBD = this.appClient.getMainActivity().getConDataBase();

    }

    /**
     * Runs off the caller's thread, from demarrer's start thread or from the watchdog. A failed
     * connect is only logged; the watchdog's next check finds no answer and tries again.
     */
    private void connecterClientToServeur() {
        // Closing the previous socket also ends its receiver thread.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "exception => Fermeture de l'ancienne connexion", e);
            }
        }
        socket = new Socket();
        try {
            // connect is given no timeout, so it waits as long as the platform's own connect
            // timeout.
            socket.connect(new InetSocketAddress(adresseIpserver, portServeur));
            /** construction de la fiche technique du client */
            this.infoMachineLocal = createInfoMachine();
            // The sender must exist before the receiver. Its constructor writes and flushes the
            // object stream header, and the ObjectInputStream built next blocks until the server's
            // header arrives, so a server doing the same in mirror order gets this header first.
            // The interpreter also calls getEmetteurMsg as soon as the server asks for the
            // client's description.
            this.emetteurMsg = new EmetteurMsgConnecteur(this);

            EcouteurMsgConnecteur lecteurMsgServeur = new EcouteurMsgConnecteur(this);
            Thread recepetur = new Thread(lecteurMsgServeur, "RecepteurMsg");

            // The receiver thread ends when its stream throws, for example when the next reconnect
            // closes this socket.
            recepetur.start();
        } catch (IOException e) {
            Log.e(TAG, "exception => Tentative de connexion au sereur", e);

        }
    }

    /*
        Connecte Client to remote server.
     */
    public void demarrer() {

        // Connecting runs on its own thread because Socket.connect blocks, and Android does not
        // allow network work on the main thread.
        Thread threadConnect = new Thread(new Runnable() {
            @Override
            public void run() {
                connecterClientToServeur();
            }
        });
        threadConnect.start();

        // Timer pour tester le maintien de la connexion au serveur
        // et vérifier si le client est toujours connecté
        if (threadTimer == null) {
            // The null check keeps repeated calls to demarrer from starting more than one
            // watchdog; each call still starts a new connect thread.
            threadTimer = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (!threadStop) {
                        try {
                            // 900000 ms is 15 minutes between checks. An interrupt only prints the
                            // trace and goes straight on to the check.
                            Thread.sleep(900000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // socket is null before the first attempt, and emetteurMsg stays null
                        // until a connect succeeds. Testing them first keeps estConnecteAuServeur
                        // from calling a null sender.
                        if (socket == null || emetteurMsg == null
                                || !ConnexionClient.this.estConnecteAuServeur()) {
                            Log.d(TAG, "Tentative de connexion au sereur");
                            connecterClientToServeur();
                        }
                    }
                }
            });
            threadTimer.start();
        }
    }

    /**
     * Sends a checkEtatConnexion probe and waits 2 seconds for the receiver thread to set the flag
     * to true on an etatConnexion reply. It returns false when no reply arrives within those 2
     * seconds.
     */
    private boolean estConnecteAuServeur() {
        // Reset first so that a true left from an earlier probe does not carry over.
        etatConnexionOK = false;
        emetteurMsg.estConnecteAuServeur();
        // attendre la réponse du serveur
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return etatConnexionOK;
    }

    public ApplicationClient getAppClient() {
        return appClient;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Must run after the socket is connected, since the local address, host name and port come
     * from it. On the first connection the ID_CLIENT parameter is created with a random id and
     * stored in the database, so later connections send the same identifier.
     */
    private MachineConnecte createInfoMachine() {
        MachineConnecte infoMachine = new MachineConnecte();
        // identifiant client persistant, créé à la première connexion
        ParamApp paramIdClient = connexionBD.getParamAppDpo().getItemByClef("ID_CLIENT");
        if (paramIdClient == null) {
            infoMachine.setIdentifiantClient(RandomIdUtils.createId());
            connexionBD.getParamAppDpo().addParam(new ParamApp("ID_CLIENT", infoMachine.getIdentifiantClient()));
        } else {
            infoMachine.setIdentifiantClient(paramIdClient.getValeur());
        }
        infoMachine.setTypeClient("Connecteur");
        infoMachine.setAddresseIpClient(socket.getLocalAddress().getHostAddress());
        infoMachine.setAdresseIpReouteur(Utiliaire.getAddPublicIP());
        infoMachine.setNomMachineClient(socket.getLocalAddress().getHostName());
        infoMachine.setPortClient(socket.getLocalPort() + "");
        infoMachine.setAdresseMacClient(Utiliaire.getMACAddress());
        infoMachine.setUserSession(System.getProperty("user.name"));
        infoMachine.setNomSysExpoilation(System.getProperty("os.name")
                + " (" + System.getProperty("os.version") + ")");
        infoMachine.setAppVersion(appClient.getMainActivity().getApplicationContext().getString(R.string.app_version));
        infoMachine.setAppPays(appClient.getMainActivity().getApplicationContext().getString(R.string.app_pays));
        return infoMachine;
    }

    public MachineConnecte getInfoMachine() {
        return infoMachineLocal;
    }

    public EmetteurMsgConnecteur getEmetteurMsg() {
        return emetteurMsg;
    }

    public Socket getSocketTransfertFichier() {
        return socketTransfertFichier;
    }

    public EmetteurFluxFichierConneteur getEmetteurFluxFichier() {
        return emetteurFluxFichier;
    }

    public Timer getTimerCheckConnexion() {
        return timerCheckConnexion;
    }

    public Thread getThreadTimer() {
        return threadTimer;
    }

    public void setThreadStop(boolean threadStop) {
        this.threadStop = threadStop;
    }

    /**
     * Called by the receiver thread's interpreter when the server answers a probe. The field is
     * volatile so the watchdog thread sees the write.
     */
    public void setEtatConnexionOK(boolean etatConnexionOK) {
        this.etatConnexionOK = etatConnexionOK;
    }
}
