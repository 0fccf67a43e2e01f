package serveuraudience;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import tn.app.microradio.reseau.serialisable.AvisUtilisateur;
import tn.app.microradio.reseau.serialisable.MachineConnecte;
import tn.app.microradio.reseau.serialisable.MessageReseau;
import tn.app.microradio.reseau.serialisable.RadioSerialisable;

/**
 * Stand-in for the audience server that cannot be had here: counts the listeners of each radio
 * from the app's MessageReseau objects and sends every client the counts after each change.
 * Start: java -cp target/classes serveuraudience.ServeurAudience PORT
 */
public class ServeurAudience {

    private final ServerSocket serveur;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Set<String> radiosVues = new LinkedHashSet<>();
    private final List<AvisUtilisateur> remarques = new CopyOnWriteArrayList<>();

    /** Écoute sur la boucle locale; port 0 : un port libre est choisi (voir getPort). */
    public ServeurAudience(int port) throws IOException {
        serveur = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        ServeurAudience s = new ServeurAudience(Integer.parseInt(args[0]));
        s.demarrer();
        System.out.println("Serveur d'audience sur le port " + s.getPort());
    }

    public int getPort() {
        return serveur.getLocalPort();
    }

    /** Accepte les clients sur un thread, chaque client est lu sur son propre thread. */
    public void demarrer() {
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = serveur.accept();
                    try {
                        Client c = new Client(socket);
                        clients.add(c);
                        // accepté pendant arreter : fermé ici si arreter ne l'a pas vu
                        if (serveur.isClosed()) {
                            socket.close();
                        }
                        new Thread(c, "ClientAudience").start();
                    } catch (IOException e) {
                        socket.close();
                    }
                }
            } catch (IOException e) {
                // serveur fermé
            }
        }, "ServeurAudience").start();
    }

    public void arreter() throws IOException {
        serveur.close();
        for (Client c : clients) {
            c.socket.close();
        }
    }

    /** Nombre d'auditeurs de chaque radio vue par le serveur. */
    public synchronized Map<String, Integer> getCompteurs() {
        Map<String, Integer> compteurs = new LinkedHashMap<>();
        for (String radio : radiosVues) {
            compteurs.put(radio, 0);
        }
        for (Client c : clients) {
            if (c.actif && c.radio != null) {
                compteurs.merge(c.radio, 1, Integer::sum);
            }
        }
        return compteurs;
    }

    public List<AvisUtilisateur> getRemarques() {
        return Collections.unmodifiableList(remarques);
    }

    private synchronized void diffuser() {
        Map<String, Integer> compteurs = getCompteurs();
        int total = 0;
        for (int n : compteurs.values()) {
            total += n;
        }
        LinkedHashMap<String, RadioSerialisable> map = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : compteurs.entrySet()) {
            RadioSerialisable r = new RadioSerialisable(e.getKey());
            r.setCompteurAudience(e.getValue());
            r.setPourcentageAudience(total == 0 ? 0 : Math.round(e.getValue() * 100f / total));
            map.put(e.getKey(), r);
        }
        for (Client c : clients) {
            c.envoyer(new MessageReseau("updateCompteurAudience", map));
        }
    }

    /** Applique un message d'un client; un changement de compteur est diffusé à tous. */
    private void traiter(Client c, MessageReseau msg) throws IOException {
        Object o = msg.getObjectTransfere();
        String radio = o instanceof RadioSerialisable ? ((RadioSerialisable) o).getNomRadio() : null;
        synchronized (this) {
            switch (msg.getMessage()) {
                case "getInfoMachineDistante":
                    c.machine = (MachineConnecte) o;
                    return;
                case "checkEtatConnexion":
                    c.envoyer(new MessageReseau("etatConnexion", null));
                    return;
                case "envoyerRemarqueUser":
                    AvisUtilisateur avis = (AvisUtilisateur) o;
                    System.out.println("Remarque de " + avis.getMailUser() + " : " + avis.getRemarque());
                    remarques.add(avis);
                    return;
                case "deconnecterClient":
                    c.socket.close();
                    return;
                case "incrementerCompteurRadio":
                case "incrementerEtDecrementerCompteurRadio":
                    c.radio = radio;
                    break;
                case "decrementerCompteurRadio":
                    c.radio = null;
                    break;
                case "mettreStatutConnexionActif":
                    c.radio = radio;
                    c.actif = true;
                    break;
                case "mettreStatutConnexionInactif":
                    c.actif = false;
                    break;
                default:
                    return;
            }
            if (radio != null) {
                radiosVues.add(radio);
            }
            diffuser();
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        final ObjectOutputStream out;
        MachineConnecte machine;
        String radio;
        boolean actif = true;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            // l'en-tête part d'abord : l'ObjectInputStream du client l'attend
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
        }

        void envoyer(MessageReseau msg) {
            synchronized (this) {
                try {
                    out.writeObject(msg);
                    out.reset();
                    out.flush();
                } catch (IOException e) {
                    // le client perdu est retiré par son thread de lecture
                }
            }
        }

        @Override
        public void run() {
            try {
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                envoyer(new MessageReseau("getInfoMachineDistante", null));
                while (true) {
                    traiter(this, (MessageReseau) in.readObject());
                }
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // connexion fermée
            } finally {
                clients.remove(this);
                try {
                    socket.close();
                } catch (IOException e) {
                    // déjà fermée
                }
                diffuser();
            }
        }
    }
}
