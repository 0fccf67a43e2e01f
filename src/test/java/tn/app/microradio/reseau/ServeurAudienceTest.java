/*
 * Each test starts an audience server with port 0, then stops it and closes every client socket
 * the test opened. Clients come from connecter, which performs the opening exchange, and then talk
 * through envoyer. attendreMessage reads and discards objects until one with the wanted name
 * arrives. attendreCompteurs repeats that on updateCompteurAudience broadcasts until the counts
 * and percentages match, so intermediate broadcasts do no harm, while the socket timeout turns a
 * broadcast that never comes into a failure.
 */
package tn.app.microradio.reseau;

import static org.junit.Assert.assertEquals;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import serveuraudience.ServeurAudience;
import tn.app.microradio.reseau.serialisable.AvisUtilisateur;
import tn.app.microradio.reseau.serialisable.IncrementerDecrementerRadio;
import tn.app.microradio.reseau.serialisable.MachineConnecte;
import tn.app.microradio.reseau.serialisable.MessageReseau;
import tn.app.microradio.reseau.serialisable.RadioSerialisable;

/**
 * Deux clients bruts sur la boucle locale parlent au serveur d'audience avec les MessageReseau
 * de l'application.
 */
public class ServeurAudienceTest {

    private ServeurAudience serveur;
    private final List<Socket> sockets = new ArrayList<>();

    /** Client brut : socket et flux objet, comme ConnexionClient. */
    private static class Client {
        Socket socket;
        ObjectOutputStream out;
        ObjectInputStream in;
    }

    @Before
    public void demarrer() throws Exception {
        // Port 0 lets the server pick the port; connecter reads it back through getPort.
        serveur = new ServeurAudience(0);
        serveur.demarrer();
    }

    @After
    public void arreter() throws Exception {
        serveur.arreter();
        for (Socket s : sockets) {
            s.close();
        }
    }

    private Client connecter() throws Exception {
        Client c = new Client();
        c.socket = new Socket(InetAddress.getLoopbackAddress(), serveur.getPort());
        // A read blocked for 5 seconds throws, so a missing broadcast fails the test instead of
        // hanging it.
        c.socket.setSoTimeout(5000);
        sockets.add(c.socket);
        // Output comes before input because the ObjectInputStream constructor blocks until the
        // peer's stream header arrives; building inputs first on both ends would leave each side
        // waiting.
        c.out = new ObjectOutputStream(c.socket.getOutputStream());
        c.out.flush();
        c.in = new ObjectInputStream(c.socket.getInputStream());
        // The server opens with a getInfoMachineDistante request, which is answered with a
        // MachineConnecte.
        assertEquals("getInfoMachineDistante", ((MessageReseau) c.in.readObject()).getMessage());
        envoyer(c, "getInfoMachineDistante", new MachineConnecte());
        return c;
    }

    private static void envoyer(Client c, String message, Object objet) throws Exception {
        c.out.writeObject(new MessageReseau(message, objet));
        // reset clears the stream's record of sent objects, so an object sent again is written in
        // full rather than as a back-reference to its earlier state.
        c.out.reset();
        c.out.flush();
    }

    /** Lit jusqu'au message donné (un délai dépassé fait échouer le test). */
    private static MessageReseau attendreMessage(Client c, String message) throws Exception {
        MessageReseau msg;
        do {
            msg = (MessageReseau) c.in.readObject();
        } while (!msg.getMessage().equals(message));
        return msg;
    }

    /** Lit les mises à jour jusqu'à celle où chaque radio (nom, compteur, pourcentage) est atteinte. */
    @SuppressWarnings("unchecked")
    private static void attendreCompteurs(Client c, Object... attendu) throws Exception {
        // attendu holds triples (name, count, percentage), e.g. ("Mosaique FM", 2, 100);
        // broadcasts that show earlier states are skipped until one satisfies every triple.
        boolean atteint;
        do {
            Map<String, RadioSerialisable> map = (Map<String, RadioSerialisable>)
                    attendreMessage(c, "updateCompteurAudience").getObjectTransfere();
            atteint = true;
            for (int i = 0; i < attendu.length; i += 3) {
                RadioSerialisable r = map.get(attendu[i]);
                // A radio absent from the broadcast fails its triple.
                atteint &= r != null && r.getCompteurAudience() == (int) attendu[i + 1]
                        && r.getPourcentageAudience() == (int) attendu[i + 2];
            }
        } while (!atteint);
    }

    @Test
    public void deuxClientsPuisChangementDeRadio() throws Exception {
        Client a = connecter(), b = connecter();
        envoyer(a, "incrementerCompteurRadio", new RadioSerialisable("Mosaique FM"));
        envoyer(b, "incrementerCompteurRadio", new RadioSerialisable("Mosaique FM"));
        // 2 listeners out of 2 in total gives 100 percent.
        attendreCompteurs(a, "Mosaique FM", 2, 100);
        assertEquals(2, (int) serveur.getCompteurs().get("Mosaique FM"));

        // b moves to Jawhara FM: 1 listener each out of 2, so 50 percent apiece.
        envoyer(b, "incrementerEtDecrementerCompteurRadio",
                new IncrementerDecrementerRadio("Jawhara FM", "Mosaique FM"));
        attendreCompteurs(a, "Mosaique FM", 1, 50, "Jawhara FM", 1, 50);

        // Once b stops, Jawhara FM must stay listed with 0 and 0 percent, and Mosaique FM at 1 of
        // 1 is 100 percent.
        RadioSerialisable arret = new RadioSerialisable("Jawhara FM");
        arret.setLastPlayRadio("Jawhara FM");
        envoyer(b, "decrementerCompteurRadio", arret);
        attendreCompteurs(a, "Mosaique FM", 1, 100, "Jawhara FM", 0, 0);
    }

    @Test
    public void inactifNeComptePlusActifRecompte() throws Exception {
        Client a = connecter(), b = connecter();
        envoyer(a, "incrementerCompteurRadio", new RadioSerialisable("Diwan FM"));
        envoyer(b, "incrementerCompteurRadio", new RadioSerialisable("Diwan FM"));
        attendreCompteurs(b, "Diwan FM", 2, 100);
        // The inactive client a drops out, and Diwan FM at 1 of 1 is still 100 percent.
        envoyer(a, "mettreStatutConnexionInactif", new RadioSerialisable("Diwan FM"));
        attendreCompteurs(b, "Diwan FM", 1, 100);
        envoyer(a, "mettreStatutConnexionActif", new RadioSerialisable("Diwan FM"));
        attendreCompteurs(b, "Diwan FM", 2, 100);
    }

    @Test
    public void clientDeconnecteNeComptePlus() throws Exception {
        Client a = connecter(), b = connecter();
        envoyer(a, "incrementerCompteurRadio", new RadioSerialisable("Shems FM"));
        envoyer(b, "incrementerCompteurRadio", new RadioSerialisable("Shems FM"));
        attendreCompteurs(b, "Shems FM", 2, 100);
        // Abrupt close with no message; b must see the count fall from 2 to 1.
        a.socket.close();
        attendreCompteurs(b, "Shems FM", 1, 100);
    }

    @Test
    public void verificationConnexionEtRemarque() throws Exception {
        Client a = connecter();
        envoyer(a, "envoyerRemarqueUser", new AvisUtilisateur("user@example.org", "Merci"));
        // Waiting for the reply orders the check after the remark, which was sent earlier on the
        // same connection; the reply carries no object.
        envoyer(a, "checkEtatConnexion", null);
        assertEquals(null, attendreMessage(a, "etatConnexion").getObjectTransfere());
        assertEquals("Merci", serveur.getRemarques().get(0).getRemarque());
    }
}
