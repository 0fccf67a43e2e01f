/*
 * Records the playing station from MainActivity, its stream served by a local HttpServer, and
 * checks what the recording leaves behind: files in the recordings folder, rows in the database,
 * the save dialog, the tab badge and the list. Before each test the first station is pointed at
 * the local stream and started. After each test both servers and the activity are shut down.
 */
package tn.app.microradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.app.microradio.OutilsTest.idle;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import serveuraudience.ServeurAudience;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.db.RecordingItem;
import tn.app.microradio.event.radioFavori.PlayRadioEvent;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.reseau.ApplicationClient;

/**
 * Enregistrement de la station en écoute, son flux servi en local, depuis MainActivity.
 * Les méthodes statiques servent aussi à RecordingsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EnregistrementTest {

    /**
     * Package-private, like the static helpers, so RecordingsTest can build the same loopback
     * URLs.
     */
    static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * Filled in demarrer from a Random seeded with 7, so every run serves the same 5000 bytes. The
     * saved file is compared to them byte for byte.
     */
    private static final byte[] FLUX = new byte[5000];
    private ServeurAudience serveurAudience;
    private HttpServer serveurFlux;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DBHelper base;
    private File dossier = dossierEnregistrements();
    // temps écoulé du clic d'enregistrement à celui d'arrêt
    private long dureeMax;

    static File dossierEnregistrements() {
        // The app's external music folder, subfolder microradio. The file count and the saved file
        // are read there.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "microradio");
    }

    static String texte(View racine, int id) {
        return ((TextView) racine.findViewById(id)).getText().toString();
    }

    /** La première station joue l'url donnée. */
    static RadioModel jouerStation(MainActivity activity, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // mapRadio can hold values that are not RadioModel, hence the filter. get throws
        // NoSuchElementException when none is present.
        RadioModel radio = (RadioModel) activity.mapRadio.values().stream().filter(o -> o instanceof RadioModel).findFirst().get();
        radio.setUrlRadio(url);
        EventBus.getDefault().post(new PlayRadioEvent(radio, MainActivity.FRAGMENT_RADIO));
        idle();
        // Posting the event on the default EventBus and running the main looper must leave the
        // radio flagged as playing.
        assertTrue(radio.getPlayingRadio());
        return radio;
    }

    static RecyclerView ouvrirEnregistrements(MainActivity activity) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        idle();
        return activity.findViewById(R.id.recyclerViewRecord);
    }

    @Before
    public void demarrer() throws Exception {
        new Random(7).nextBytes(FLUX);
        serveurAudience = OutilsTest.serveurAudience();
        // Port 0 lets the system pick a free port, read back in the URL below. Backlog 0 means the
        // system default.
        serveurFlux = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serveurFlux.createContext("/flux", echange -> {
            // The declared length of 5000 bytes sets a fixed Content-Length, and close ends the
            // exchange once the body is written.
            echange.sendResponseHeaders(200, FLUX.length);
            echange.getResponseBody().write(FLUX);
            echange.close();
        });
        serveurFlux.start();
        base = new DBHelper(RuntimeEnvironment.getApplication());
        activity = (controller = OutilsTest.lancer()).get();
        jouerStation(activity, "http://" + LOOPBACK + ":" + serveurFlux.getAddress().getPort() + "/flux");
    }

    @After
    public void arreter() throws Exception {
        // Delay 0 stops the stream server without waiting for open exchanges.
        serveurFlux.stop(0);
        OutilsTest.finir(serveurAudience, controller);
    }

    private int nbFichiers() {
        // list returns null while the folder does not exist yet, which counts as 0 files.
        return dossier.list() == null ? 0 : dossier.list().length;
    }

    private LinkedHashMap<Integer, Object> lignes() {
        return base.getRecordRadioDpo().getAllRecordRadio();
    }

    private View vue(int id) {
        return activity.findViewById(id);
    }

    /** Enregistre la station un peu plus d'une seconde puis l'arrête : le dialogue s'ouvre. */
    private void enregistrerPuisArreter() throws Exception {
        // Granting the permission first makes the click start recording.
        // sansPermissionLEnregistrementLaDemande covers the click without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long debut = System.currentTimeMillis();
        vue(R.id.btnRecordRadio).performClick();
        assertEquals(View.VISIBLE, vue(R.id.container_record_radio).getVisibility());
        // le compteur quitte "00:00" après une seconde; la copie du flux finit sur son propre fil
        OutilsTest.attendre(() -> !"00:00".equals(texte(vue(R.id.container_record_radio), R.id.tempsenregistrement_textview)));
        // Stopping only after the single file holds all 5000 bytes keeps the byte comparison in
        // the save test stable.
        OutilsTest.attendre(() -> nbFichiers() == 1 && dossier.listFiles()[0].length() == FLUX.length);
        vue(R.id.stoprecord_imageview).performClick();
        // Taken after the stop click, so it bounds from above any duration the app measured inside
        // this interval.
        dureeMax = System.currentTimeMillis() - debut;
        idle();
        assertEquals(View.VISIBLE, vue(R.id.dialogSaveRecordRadio).getVisibility());
    }

    @Test
    public void sansPermissionLEnregistrementLaDemande() {
        vue(R.id.btnRecordRadio).performClick();
        idle();
        // Without the grant, the click asks for WRITE_EXTERNAL_STORAGE, keeps the recording bar
        // hidden and writes nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, vue(R.id.container_record_radio).getVisibility());
        assertEquals(0, nbFichiers());
    }

    @Test
    public void enregistrerPuisSauverSousLeNomSaisi() throws Exception {
        enregistrerPuisArreter();
        EditText nom = (EditText) vue(R.id.editTextNameRecord);
        View dialogue = vue(R.id.dialogSaveRecordRadio);
        vue(R.id.btnSaveRecord).performClick();
        // An empty name is refused with a toast, leaving the dialog open and the database empty.
        assertEquals(activity.getString(R.string.nom_enregist_obligatoire), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dialogue.getVisibility());
        assertEquals(0, lignes().size());

        nom.setText("abcdefghijklmnopqrst");
        // The counter shows characters left out of 20: 20 letters leave 0, the 21st is dropped,
        // and the 8 of "Ma radio" leave 12.
        assertEquals("0 caractères", texte(dialogue, R.id.textViewCaractereAutorise));
        nom.append("u");
        assertEquals("abcdefghijklmnopqrst", nom.getText().toString());
        nom.setText("Ma radio");
        assertEquals("12 caractères", texte(dialogue, R.id.textViewCaractereAutorise));
        vue(R.id.btnSaveRecord).performClick();
        idle();

        // The file takes the typed name plus .mp3 and holds exactly the served bytes.
        File fichier = new File(dossier, "Ma radio.mp3");
        assertEquals(1, nbFichiers());
        assertArrayEquals(FLUX, Files.readAllBytes(fichier.toPath()));
        assertEquals(1, lignes().size());
        RecordingItem item = (RecordingItem) lignes().values().iterator().next();
        assertEquals("Ma radio", item.getName());
        assertEquals(fichier.getAbsolutePath(), item.getFilePath());
        // la durée court du début de la copie à l'arrêt, sur le fil de la copie
        assertTrue(item.getLength() >= 0 && item.getLength() <= dureeMax);
        AHBottomNavigation navigation = (AHBottomNavigation) vue(R.id.bottom_navigation);
        // The badge on tab 2 counts the single saved recording.
        assertEquals("1", texte(navigation.getViewAtPosition(2), com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification));

        RecyclerView liste = ouvrirEnregistrements(activity);
        assertEquals(1, liste.getAdapter().getItemCount());
        assertEquals("Ma radio", texte(liste.findViewHolderForAdapterPosition(0).itemView, R.id.record_name_text));
    }

    @Test
    public void annulerNeGardeNiFichierNiLigne() throws Exception {
        enregistrerPuisArreter();
        vue(R.id.btnAnnulerSaveRecord).performClick();
        idle();
        // Cancelling also removes the file already written during recording, so the folder ends
        // empty.
        assertEquals(0, nbFichiers());
        assertEquals(0, lignes().size());
    }
}
