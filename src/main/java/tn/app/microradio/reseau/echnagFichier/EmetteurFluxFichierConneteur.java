package tn.app.microradio.reseau.echnagFichier;

/**
 * Emetteur des fichiers vers le serveur sur la socket de transfert de ConnexionClient. Aucun
 * transfert de fichier n'est lancé par l'application : la connexion n'en garde que la référence.
 */
public class EmetteurFluxFichierConneteur {
}
