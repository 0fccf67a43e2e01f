package tn.app.microradio.asyncTache;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import tn.app.microradio.MainActivity;
import tn.app.microradio.bottomFragment.EnregistrementFragment;
import tn.app.microradio.db.RecordingItem;

/**
 * Copie le flux de la radio en cours d'écoute dans un fichier du dossier musique "microradio"
 * de l'application, jusqu'à l'arrêt ou l'annulation de la tâche.
 * Paramètres de execute : url du flux, nom par défaut du fichier.
 */
public class EnregistrerRadioAsync extends AsyncTask<String, Void, Void> {
    private static final String LOG_TAG = "EnregistrerRadioAsync";

    private MainActivity mainActivity;
    private EnregistrementFragment enregistrementFragment;
    private volatile boolean enCoursEnregistrement;
    private File fichier;
    private long debutEnregistrement;
    private long finEnregistrement;
    // ouvert quand la copie est finie et le fichier fermé
    private final CountDownLatch copieTerminee = new CountDownLatch(1);

    public EnregistrerRadioAsync(MainActivity mainActivity, EnregistrementFragment enregistrementFragment, Boolean enCoursEnregistrement) {
        this.mainActivity = mainActivity;
        this.enregistrementFragment = enregistrementFragment;
        this.enCoursEnregistrement = enCoursEnregistrement;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            File dossier = new File(mainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/microradio");
            fichier = new File(dossier, params[1] + "_" + System.currentTimeMillis() + ".mp3");
            debutEnregistrement = System.currentTimeMillis();
            try (InputStream flux = new URL(params[0]).openStream(); OutputStream sortie = new FileOutputStream(fichier)) {
                byte[] buffer = new byte[8192];
                int lus;
                while (enCoursEnregistrement && !isCancelled() && (lus = flux.read(buffer)) != -1) {
                    sortie.write(buffer, 0, lus);
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "enregistrement interrompu", e);
        } finally {
            copieTerminee.countDown();
        }
        return null;
    }

    /**
     * Arrête la copie ; la durée de l'enregistrement s'arrête à cet instant.
     */
    public void arreterEnregistrement() {
        finEnregistrement = System.currentTimeMillis();
        enCoursEnregistrement = false;
    }

    /**
     * Renomme le fichier terminé sous le nom saisi (même dossier) et l'ajoute à la liste des
     * enregistrements.
     */
    public void saveEnregistrement(String nom) {
        attendreFinCopie();
        File fichierNomme = new File(fichier.getParent(), nom + ".mp3");
        if (fichier.renameTo(fichierNomme)) {
            fichier = fichierNomme;
        }
        RecordingItem item = new RecordingItem();
        item.setName(nom);
        item.setFilePath(fichier.getAbsolutePath());
        item.setLength((int) (finEnregistrement - debutEnregistrement));
        item.setTime(System.currentTimeMillis());
        enregistrementFragment.addRecordRadio(item);
    }

    /**
     * Supprime le fichier enregistré, rien n'est ajouté.
     */
    public void annulerEnregistrement() {
        attendreFinCopie();
        if (fichier != null) {
            fichier.delete();
        }
    }

    private void attendreFinCopie() {
        try {
            copieTerminee.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
