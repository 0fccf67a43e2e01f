/*
 * Reads MessageReseau objects from the connection's socket on the receiver thread and hands each
 * to InterpreteurMsgConnecteur. Deserialization is limited to an allow-list of class names checked
 * in resolveClass, so a stream naming any other class fails before that class is resolved. Reading
 * stops at the first exception, which ends the thread.
 */
package tn.app.microradio.reseau.echangeData;

import android.util.Log;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import tn.app.microradio.reseau.ConnexionClient;
import tn.app.microradio.reseau.serialisable.MessageReseau;

public class EcouteurMsgConnecteur implements Runnable {

    private final static String LOG_TAG = "EcouteurMsgConnecteur";
    private final ConnexionClient cnxConneteur;
    private final InterpreteurMsgConnecteur lecteurMsgFromServeur;
    ObjectInputStream inObjet;

    /**
     * Constructeur
     *
     * @param cnxConneteur : à spécifier la connexion au serveur
     *                     où le connecteur est connecté
     * @throws IOException : si une exception produite
     *                     durant le processus de création
     */
    public EcouteurMsgConnecteur(ConnexionClient cnxConneteur) throws IOException {

        this.cnxConneteur = cnxConneteur;
        this.lecteurMsgFromServeur = new InterpreteurMsgConnecteur(cnxConneteur);
        // The ObjectInputStream constructor reads the server's stream header. It blocks until the
        // server has written it and throws IOException if the connection fails first.
        this.inObjet = new ObjectInputStream(cnxConneteur.getSocket().getInputStream()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!estClasseAutorisee(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "classe non autorisée");
                }
                return super.resolveClass(desc);
            }
        };

    }

    private static boolean estClasseAutorisee(String nom) {
        String nomClasse = nom;
        if (nomClasse.startsWith("[")) {
            while (nomClasse.startsWith("[")) {
                nomClasse = nomClasse.substring(1);
            }
            if (nomClasse.length() == 1) {
                return true;
            }
            if (nomClasse.startsWith("L") && nomClasse.endsWith(";")) {
                nomClasse = nomClasse.substring(1, nomClasse.length() - 1);
            }
        }
        if (nomClasse.startsWith("tn.app.microradio.")) {
            return true;
        }
        String[] paquetsStandards = {"java.lang.", "java.util."};
        for (String paquet : paquetsStandards) {
            if (nomClasse.startsWith(paquet) && nomClasse.indexOf('.', paquet.length()) < 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        // Any exception, including one thrown from lire, ends the loop and the thread. A class
        // refused by resolveClass throws InvalidClassException, which is an IOException, so it is
        // reported as a lost connection.
        try {
            MessageReseau msgRecu;
            while (true) {
                if (inObjet != null) {
                    // Blocks until the next object arrives. A value that is not a MessageReseau
                    // throws ClassCastException, which the second catch logs.
                    msgRecu = (MessageReseau) inObjet.readObject();
                    lecteurMsgFromServeur.lire(msgRecu);
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("EcouteurMsgConnecteur : Connexion a été perdue ! ");
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
            System.out.println("Erreur de reception from servur : " + e.getMessage());
        }
    }
}
