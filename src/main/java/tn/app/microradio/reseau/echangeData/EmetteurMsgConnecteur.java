package tn.app.microradio.reseau.echangeData;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import tn.app.microradio.model.RadioModel;
import tn.app.microradio.reseau.ConnexionClient;
import tn.app.microradio.reseau.serialisable.AvisUtilisateur;
import tn.app.microradio.reseau.serialisable.IncrementerDecrementerRadio;
import tn.app.microradio.reseau.serialisable.MessageReseau;
import tn.app.microradio.reseau.serialisable.RadioSerialisable;

/**
 * Sends MessageReseau objects through a single ObjectOutputStream on the connection's socket.
 * Every send writes, resets and flushes as one step, under this object's lock, so sends from
 * several threads never interleave on the stream. An IOException is printed and not passed on;
 * only estConnecteAuServeur reports it, by returning false.
 */
public class EmetteurMsgConnecteur implements Serializable {

    private final ConnexionClient instConnexionClient;
    private final ObjectOutputStream outObjet;

    /**
     * Constructeur
     *
     * @param inst : à spécifiér l'instance du connecteur
     *             où se connecte au serveur
     * @throws IOException : si une exception produit durant la création
     */
    public EmetteurMsgConnecteur(ConnexionClient inst) throws IOException {

        this.instConnexionClient = inst;
        // The header is flushed at once so the server's ObjectInputStream can open without waiting
        // for the first message.
        this.outObjet = new ObjectOutputStream(instConnexionClient.getSocket().getOutputStream());
        this.outObjet.flush();
    }

    /**
     * Envoyer une fiche technique (informations sur le client)
     * au serveur et cela au moment de la connexion au serveur
     */
    public synchronized void envoyerInfosMachineClient() {
        try {
            MessageReseau msg = new MessageReseau("getInfoMachineDistante",
                    instConnexionClient.getInfoMachine());

            outObjet.writeObject(msg);
            // reset clears the stream's table of objects already written, so an object sent again
            // goes out in full with its current state rather than as a back-reference. flush then
            // sends it immediately.
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    // Envoyer check connexion
    public synchronized boolean estConnecteAuServeur() {
        try {
            MessageReseau msg = new MessageReseau("checkEtatConnexion", null);
            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
            return true;
        } catch (IOException e) {
            System.err.println(e.toString());
            return false;
        }
    }

    /**
     * Envoyer les informations du packet pour incrementer le compteur
     * d'audience de la radio.
     *
     * @param radioModel : la radio à écouté
     */
    public synchronized void incrementerCompteurRadio(RadioModel radioModel, boolean majStatisxueAudience) {
        try {
            RadioSerialisable radioSerialisable = new RadioSerialisable(radioModel.getNomRadio());
            radioSerialisable.setMajStatAudience(majStatisxueAudience);

            MessageReseau msg =
                    new MessageReseau("incrementerCompteurRadio",
                            radioSerialisable);

            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Envoyer les informations du packet pour décrementer le compteur
     * d'audience de la radio.
     *
     * @param radioSel          : la radio à écouté
     * @param lastRadioPlayedSel : la derniere radio écouté
     */
    public synchronized void decrementerCompteurRadio(RadioModel radioSel,
                                         RadioModel lastRadioPlayedSel, boolean majStatisxueAudience) {
        try {
            RadioSerialisable radioSerialisable =
                    new RadioSerialisable(radioSel.getNomRadio());
            radioSerialisable.setMajStatAudience(majStatisxueAudience);
            radioSerialisable.setLastPlayRadio(lastRadioPlayedSel.getNomRadio());

            MessageReseau msg = new MessageReseau("decrementerCompteurRadio",
                    radioSerialisable);

            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Envoyer les informations du packet pour incrementer et décrementer
     * le compteur d'audience de la radio.
     *
     * @param radioSel           : la radio à écouté
     * @param lastRadioPlayedSel : la derniere radio écouté
     */
    public synchronized void incrementerEtDecrementerCompteurRadio(RadioModel radioSel,
                                                      RadioModel lastRadioPlayedSel, boolean majStatisxueAudience) {
        try {
            IncrementerDecrementerRadio radioSerialisable =
                    new IncrementerDecrementerRadio(radioSel.getNomRadio(), lastRadioPlayedSel.getNomRadio());
            radioSerialisable.setMajStatAudience(majStatisxueAudience);

            MessageReseau msg = new MessageReseau("incrementerEtDecrementerCompteurRadio",
                    radioSerialisable);

            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Envoyer la fin de lactivité du connecteur.
     *
     * @param lastRadioPlayedSel : la derniere radio écouté
     */
    public synchronized void etatConnexionInactif(RadioModel lastRadioPlayedSel) {
        try {
            final RadioSerialisable radioSerialisable = (lastRadioPlayedSel != null) ?
                    new RadioSerialisable(lastRadioPlayedSel.getNomRadio()) : null;
            MessageReseau msg = new MessageReseau("mettreStatutConnexionInactif",
                    radioSerialisable);
            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    /**
     * Envoyer la continuite de lactivité du connecteur.
     *
     * @param lastRadioPlayedSel : la derniere radio écouté
     */
    public synchronized void etatConnexionActif(RadioModel lastRadioPlayedSel) {
        try {
            final RadioSerialisable radioSerialisable = (lastRadioPlayedSel != null) ?
                    new RadioSerialisable(lastRadioPlayedSel.getNomRadio()) : null;

            MessageReseau msg = new MessageReseau("mettreStatutConnexionActif",
                    radioSerialisable);
            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }


    /**
     * envoyer remarque utilisateur
     *
     * @param nmRadio : le nom de la radio
     * @param remarqu : la remarque a envoye
     */
    public synchronized void envoyerRemarqueUser(String nmRadio, String remarqu) {
        try {
            MessageReseau msg = new MessageReseau("envoyerRemarqueUser",
                    new AvisUtilisateur(nmRadio, remarqu));
            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }

    /**
     * deconnecter client du serveur
     */
    public synchronized void deconnecterClient() {
        try {
            MessageReseau msg = new MessageReseau("deconnecterClient",
                    new RadioSerialisable());
            outObjet.writeObject(msg);
            outObjet.reset();
            outObjet.flush();
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }
}
