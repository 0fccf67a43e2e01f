/*
 * Each test launches MainActivity with every station pointed at a loopback URL registered with
 * ShadowMediaPlayer, so playback reaches STARTED with no real network. The two favorites get their
 * URL before being stored, so the stored rows already carry it. The main-list stations are patched
 * afterwards on the live activity's mapRadio. cliquer performs one click and then checks three
 * things: the panel's station name, the player read by reflection from radioManager, and the play
 * or pause icon. The tests cover card buttons, the wrap-around next and previous buttons of both
 * panels, the record button's state and the volume bar.
 */
package tn.app.microradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.app.microradio.OutilsTest.champ;
import static tn.app.microradio.OutilsTest.idle;
import static tn.app.microradio.OutilsTest.radio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import serveuraudience.ServeurAudience;
import tn.app.microradio.bottomFragment.FavorisFragment;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.model.RadioModel;

/**
 * Lecture des stations depuis MainActivity : bouton des cartes, panneau (lecture, suivante,
 * précédente) des onglets Radios et Favoris, bouton d'enregistrement et barre de volume. Chaque
 * station joue un flux de la boucle locale, connu du MediaPlayer de Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureTest {

    /**
     * Exactly these two names are stored as favorites, and the favorites test expects the tab to
     * hold only them.
     */
    private static final String[] FAVORIS = {"Diwan FM", "Knooz FM"};
    private ServeurAudience serveur;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    static String flux(String nom) {
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + "/" + nom.replace(' ', '_');
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
        return url;
    }

    @Before
    public void demarrer() throws Exception {
        serveur = OutilsTest.serveurAudience();
        // Opened only to seed favorites and closed before the launch.
        DBHelper base = new DBHelper(RuntimeEnvironment.getApplication());
        for (String nom : FAVORIS) {
            RadioModel favori = (RadioModel) DataRadio.getAllRadioModel().get(nom);
            // The URL is set before addFavori so the stored row holds the loopback stream.
            favori.setUrlRadio(flux(nom));
            base.getFavoriDpo().addFavori(favori);
        }
        base.close();
        activity = (controller = OutilsTest.lancer()).get();
        // Every station is patched, because ShadowMediaPlayer does not accept a data source that
        // was never registered.
        for (Object valeur : activity.mapRadio.values()) {
            ((RadioModel) valeur).setUrlRadio(flux(((RadioModel) valeur).getNomRadio()));
        }
    }

    @After
    public void arreter() throws Exception {
        OutilsTest.finir(serveur, controller);
    }

    private <T extends View> T vue(int id) {
        return activity.findViewById(id);
    }

    private MediaPlayer lecteur() throws Exception {
        // Reads the private player through radioManager by reflection; cliquer fetches it again
        // after each click.
        return champ(champ(activity, "radioManager"), "mediaPlayer");
    }

    private static int icone(ImageView vue) {
        return shadowOf(vue.getDrawable()).getCreatedFromResId();
    }

    /** Clique une vue puis vérifie la station jouée (null : lecture arrêtée) et le panneau. */
    private void cliquer(View bouton, String joue, int idBoutonLecture) throws Exception {
        bouton.performClick();
        idle();
        ShadowMediaPlayer lecteur = shadowOf(lecteur());
        // The first view with this id in the activity is expected to show the current station's
        // name, or empty text when playback is stopped.
        assertEquals(joue == null ? "" : joue, ((TextView) vue(R.id.rv_item_name_radio)).getText().toString());
        if (joue == null) {
            // Stopping must leave the player in IDLE and show the play icon.
            assertEquals(State.IDLE, lecteur.getState());
            assertEquals(R.drawable.ic_play_white, icone(vue(idBoutonLecture)));
        } else {
            // Playing must use exactly the station's registered URL, reach STARTED and show the
            // pause icon.
            assertEquals(DataSource.toDataSource(radio(activity, joue).getUrlRadio()), lecteur.getDataSource());
            assertEquals(State.STARTED, lecteur.getState());
            assertEquals(R.drawable.ic_pause_white2, icone(vue(idBoutonLecture)));
        }
    }

    /** Bouton de lecture de la carte à cette position de la liste affichée. */
    private View boutonCarte(int position) {
        RecyclerView liste = vue(R.id.recyclerViewRadio);
        // Same fixed-size layout pass as elsewhere, so the card at the position has a holder.
        liste.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 1080, 1920);
        return liste.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.boutonPlay);
    }

    @Test
    public void leBoutonDeLaCarteJoueEtArreteLaStation() throws Exception {
        ImageView enregistrer = vue(R.id.btnRecordRadio);
        // Before any playback the record button is inactive.
        assertFalse(enregistrer.isClickable());
        cliquer(boutonCarte(0), "Mosaique FM", R.id.buttonPlay);
        // Once a station plays, the record icon switches to its active drawable and the button
        // accepts clicks.
        assertEquals(R.drawable.recording2, icone(enregistrer));
        assertTrue(enregistrer.isClickable());
        assertEquals(View.VISIBLE, enregistrer.getVisibility());

        // un flux m3u8 ne s'enregistre pas
        radio(activity, "Shems FM").setUrlRadio(flux("Shems FM.m3u8"));
        // The second card's station now has a URL ending in .m3u8, and playing it must hide the
        // record button.
        cliquer(boutonCarte(1), "Shems FM", R.id.buttonPlay);
        assertEquals(View.GONE, enregistrer.getVisibility());

        // Clicking the playing card again stops it and returns the record button to its inactive,
        // unclickable state.
        cliquer(boutonCarte(1), null, R.id.buttonPlay);
        assertEquals(R.drawable.recordnotactive, icone(enregistrer));
        assertFalse(enregistrer.isClickable());
    }

    @Test
    public void lesPanneauxRadiosEtFavorisParcourentLaListeEnBoucle() throws Exception {
        // The order of mapRadio's keys is taken as the panel order. Next from nothing plays the
        // first station, previous from the first wraps to the last, next wraps back to the first,
        // and then advances to the second.
        List<Object> noms = new ArrayList<>(activity.mapRadio.keySet());
        String premiere = (String) noms.get(0), derniere = (String) noms.get(noms.size() - 1);
        cliquer(vue(R.id.buttonNext), premiere, R.id.buttonPlay);
        cliquer(vue(R.id.buttonPrev), derniere, R.id.buttonPlay);
        cliquer(vue(R.id.buttonNext), premiere, R.id.buttonPlay);
        cliquer(vue(R.id.buttonNext), (String) noms.get(1), R.id.buttonPlay);
        // The play button while a station plays stops it.
        cliquer(vue(R.id.buttonPlay), null, R.id.buttonPlay);

        ((AHBottomNavigation) vue(R.id.bottom_navigation)).setCurrentItem(1);
        idle();
        // The favorites fragment is read by reflection so the order of its map can serve as the
        // expected order.
        FavorisFragment favoris = champ(activity, "fragmentFavori");
        List<String> favori = new ArrayList<>(favoris.getMapRadioFavori().keySet());
        assertEquals(2, favori.size());
        assertTrue(favori.containsAll(List.of(FAVORIS)));
        // With two favorites, a second next wraps to the first and previous from the first wraps
        // to the second.
        cliquer(vue(R.id.buttonPlayFavori), favori.get(0), R.id.buttonPlayFavori);
        cliquer(vue(R.id.buttonNextFavori), favori.get(1), R.id.buttonPlayFavori);
        cliquer(vue(R.id.buttonNextFavori), favori.get(0), R.id.buttonPlayFavori);
        cliquer(vue(R.id.buttonPrevFavori), favori.get(1), R.id.buttonPlayFavori);
        // Playing a favorite also enables recording.
        assertTrue(((ImageView) vue(R.id.btnRecordRadio)).isClickable());
        cliquer(vue(R.id.buttonPlayFavori), null, R.id.buttonPlayFavori);
    }

    @Test
    public void laBarreDeVolumeRegleLeVolumeDeLaMusique() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar barre = vue(R.id.mediaSeekBar);
        // The bar's range matches the music stream's maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), barre.getMax());
        // setProgress writes through to AudioManager right away, with no looper idle, both at 3
        // and at the maximum.
        barre.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        barre.setProgress(barre.getMax());
        assertEquals(barre.getMax(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
