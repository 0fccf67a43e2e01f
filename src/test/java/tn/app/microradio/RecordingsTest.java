/*
 * Before each test, two small files are written to the recordings folder and registered in the
 * database, then MainActivity is launched. "Premier" lasts 5000 ms and "Second" 65000 ms, with a 5
 * ms pause between the two inserts. Each test opens the recordings tab through
 * EnregistrementTest.ouvrirEnregistrements and keeps the list in liste, which ligne and nom depend
 * on. Row actions go through the row's "more" button and a menu whose buttons are found in the
 * activity. The tests then check the list, the database rows and the files on disk. arreter closes
 * any menu left open through the FeedContextMenuManager instance before finir destroys the
 * activity.
 */
package tn.app.microradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.app.microradio.OutilsTest.champ;
import static tn.app.microradio.OutilsTest.idle;
import static tn.app.microradio.EnregistrementTest.texte;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.FileObserver;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import serveuraudience.ServeurAudience;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.db.RecordingItem;
import tn.app.microradio.menu.FeedContextMenuManager;
import tn.app.microradio.model.RadioModel;

/**
 * Onglet Enregistrements avec deux enregistrements stockés avant le lancement : liste, menu de
 * ligne (renommer, supprimer, partager), lecture, fichier supprimé hors de l'application.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    private ServeurAudience serveurAudience;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DBHelper base;
    /**
     * Evaluated for each test instance, so both files point into the same folder
     * EnregistrementTest uses.
     */
    private File dossier = EnregistrementTest.dossierEnregistrements();
    private File premier = new File(dossier, "Premier.mp3");
    private File second = new File(dossier, "Second.mp3");
    /**
     * Set by each test after opening the tab; ligne and nom fail if it is still null.
     */
    private RecyclerView liste;

    @Before
    public void demarrer() throws Exception {
        serveurAudience = OutilsTest.serveurAudience();
        base = new DBHelper(RuntimeEnvironment.getApplication());
        dossier.mkdirs();
        // The two files get different bytes so the share check can tell them apart.
        Files.write(premier.toPath(), new byte[]{1, 2});
        Files.write(second.toPath(), new byte[]{3, 4});
        // 5000 ms is shown as "00:05" and 65000 ms as "01:05".
        base.getRecordRadioDpo().addRecording("Premier", premier.getAbsolutePath(), 5000);
        // The pause keeps the two inserts at different times, which the newest-first order relies
        // on.
        Thread.sleep(5);
        base.getRecordRadioDpo().addRecording("Second", second.getAbsolutePath(), 65000);
        activity = (controller = OutilsTest.lancer()).get();
        idle();
    }

    @After
    public void arreter() throws Exception {
        FeedContextMenuManager.getInstance().hideContextMenu();
        OutilsTest.finir(serveurAudience, controller);
    }

    private View ligne(int position) {
        // The row must have a laid-out holder, or the call throws.
        return liste.findViewHolderForAdapterPosition(position).itemView;
    }

    private String nom(int position) {
        return texte(ligne(position), R.id.record_name_text);
    }

    private RecordingItem premiereLigne() {
        // Takes the first value in the DAO's iteration order; the rename test expects that to be
        // the renamed recording.
        return (RecordingItem) base.getRecordRadioDpo().getAllRecordRadio().values().iterator().next();
    }

    private void menu(int position, int action) {
        ligne(position).findViewById(R.id.btn_more_record).performClick();
        // The action button is looked up in the activity tree, and its cancel button must be gone
        // afterwards, showing the menu closed.
        activity.findViewById(action).performClick();
        idle();
        assertNull(activity.findViewById(R.id.btn_menu_annuler));
    }

    /**
     * Always renames row 0 through the dialog's EditText and its positive button.
     */
    private void renommer(String nom) {
        menu(0, R.id.btn_menu_renommer);
        AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogue).getView()).setText(nom);
        dialogue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listeDuPlusRecentAuPlusAncien() {
        liste = EnregistrementTest.ouvrirEnregistrements(activity);
        assertEquals(2, liste.getAdapter().getItemCount());
        // Adapter position 1 holds the newer "Second" yet is drawn above position 0, so the most
        // recent recording appears at the top.
        assertEquals("Second", nom(1));
        assertEquals("01:05", texte(ligne(1), R.id.record_length_text));
        assertEquals("Premier", nom(0));
        assertEquals("00:05", texte(ligne(0), R.id.record_length_text));
        assertTrue(ligne(1).getTop() < ligne(0).getTop());
    }

    @Test
    public void renommerPartagerSupprimerDepuisLeMenu() throws Exception {
        liste = EnregistrementTest.ouvrirEnregistrements(activity);
        // An empty name is refused with a toast and the row keeps its old name.
        renommer("");
        assertEquals(activity.getString(R.string.nom_enregist_obligatoire), ShadowToast.getTextOfLatestToast());
        assertEquals("Premier", nom(0));

        // A valid name renames the file on disk and updates both the name and the path in the
        // database.
        renommer("Renomme");
        File renomme = new File(dossier, "Renomme.mp3");
        assertEquals("Renomme", nom(0));
        assertEquals("Renomme", premiereLigne().getName());
        assertEquals(renomme.getAbsolutePath(), premiereLigne().getFilePath());
        assertTrue(renomme.exists());
        assertFalse(premier.exists());

        // Sharing row 1 starts a chooser wrapping ACTION_SEND with a content URI from the app's
        // FileProvider authority and a read grant; reading that URI returns the file's bytes {3,
        // 4}.
        menu(1, R.id.btn_menu_partager);
        Intent choix = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        Intent envoi = choix.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envoi.getAction());
        // l'autre application lit le fichier par l'uri du FileProvider
        Uri uri = envoi.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("tn.app.microradio.fileprovider", uri.getAuthority());
        assertTrue((envoi.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream lu = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(second.toPath()), lu.readAllBytes());
        }

        // Deleting row 0 removes the renamed file and its row, leaving "Second" at position 0.
        menu(0, R.id.btn_menu_supprimer);
        assertFalse(renomme.exists());
        assertEquals(1, base.getRecordRadioDpo().getCount());
        assertEquals(1, liste.getAdapter().getItemCount());
        assertEquals("Second", nom(0));
    }

    @Test
    public void lireUnEnregistrementArreteLaStation() throws Exception {
        // A loopback station is started first so the test can show that the recording stops it.
        RadioModel radio = EnregistrementTest.jouerStation(activity, "http://" + EnregistrementTest.LOOPBACK + "/flux");
        MediaPlayer lecteurRadio = (MediaPlayer) champ(champ(activity, "radioManager"), "mediaPlayer");
        assertTrue(lecteurRadio.isPlaying());
        liste = EnregistrementTest.ouvrirEnregistrements(activity);
        // The recording's path is registered for 5000 ms so the adapter's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(premier.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ligne(0).performClick();
        idle();
        assertFalse(radio.getPlayingRadio());
        assertFalse(lecteurRadio.isPlaying());
        // The adapter keeps its own player, separate from the radio one, and reads it by
        // reflection.
        assertTrue(((MediaPlayer) champ(liste.getAdapter(), "mediaPlayer")).isPlaying());
        // A second click on the same row stops playback and clears the adapter's player field,
        // with no idle needed.
        ligne(0).performClick();
        assertNull(champ(liste.getAdapter(), "mediaPlayer"));
    }

    @Test
    public void unFichierSupprimeHorsAppQuitteLaListe() throws Exception {
        liste = EnregistrementTest.ouvrirEnregistrements(activity);
        // The file is deleted directly, as if removed outside the app.
        assertTrue(second.delete());
        // l'observateur de Robolectric répond sur son propre fil : l'évènement est donné ici
        ((FileObserver) champ(champ(activity, "fragmentEnregistrement"), "observer")).onEvent(FileObserver.DELETE, second.getName());
        // After the event, idle runs the UI work that drops both the row and its database entry.
        idle();
        assertEquals(1, liste.getAdapter().getItemCount());
        assertEquals(1, base.getRecordRadioDpo().getCount());
        assertEquals("Premier", nom(0));
    }
}
