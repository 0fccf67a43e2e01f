/*
 * Exercises MainActivity under Robolectric against the local audience server that OutilsTest
 * starts. The favorites test toggles the heart on the first card of the main list and checks the
 * toast, the icon and the favorites table after each click. It then relaunches the activity to
 * confirm the favorite was kept, deletes it from the Favorites tab, and relaunches again to reach
 * the empty state. The search test stores three favorites and two recordings before launch, then
 * types queries into the toolbar search on each of the three tabs. For each query it checks the
 * filtered list, the hidden player panel and the bottom bar. The DBHelper opened in demarrer both
 * seeds data and reads the table directly, and it is closed before OutilsTest.finir tears
 * everything down.
 */
package tn.app.microradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.app.microradio.OutilsTest.idle;

import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import serveuraudience.ServeurAudience;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.db.FavoriDpo;
import tn.app.microradio.model.RadioModel;

/**
 * Favoris (coeur des cartes, suppression, liste gardée en base d'un lancement à l'autre) et
 * recherche de la barre d'outils sur les trois onglets, depuis MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FavorisRechercheTest {

    /**
     * Started fresh for each test; serveurAudience also points ApplicationClient at its port.
     */
    private ServeurAudience serveur;
    /**
     * Null until relancer first runs; each relaunch replaces it, and arreter hands the last one to
     * finir.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Opened on the same application context as the activity, so direct queries see the rows the
     * activity writes.
     */
    private DBHelper base;

    @Before
    public void demarrer() throws Exception {
        // Must run before any launch: it records the live threads, resets the default EventBus and
        // sets the server address the app reads.
        serveur = OutilsTest.serveurAudience();
        base = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void arreter() throws Exception {
        // The helper is closed first, then finir destroys the last activity, stops the server and
        // waits for the threads the test started.
        base.close();
        OutilsTest.finir(serveur, controller);
    }

    /**
     * Simulates an app restart, so only what was written to the database can reappear.
     * OutilsTest.detruire waits for the old activity's onStop and onDestroy network threads before
     * the new launch, so they cannot use the static connector of the new one.
     */
    private void relancer() throws InterruptedException {
        if (controller != null) {
            OutilsTest.detruire(controller);
        }
        // The assignment inside the expression keeps controller and activity pointing at the same
        // launch.
        activity = (controller = OutilsTest.lancer()).get();
    }

    private void onglet(int position) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        // Runs the main looper so the tab's fragment is in place before its views are looked up.
        idle();
    }

    /**
     * Reads the favorites table with raw SQL instead of the app's DAO, returning names in cursor
     * order, or an empty list when there are no rows.
     */
    private List<String> favorisEnBase() {
        List<String> noms = new ArrayList<>();
        // Try-with-resources closes the cursor; index 0 is the single selected column.
        try (Cursor c = base.getReadableDatabase().rawQuery("SELECT " + FavoriDpo.COLUMN_NAME_RADIO + " FROM " + FavoriDpo.TABLE_NAME, null)) {
            while (c.moveToNext()) {
                noms.add(c.getString(0));
            }
        }
        return noms;
    }

    /** La liste affichée, mise en page, et les textes d'id donné de ses cartes visibles. */
    private List<String> noms(int idListe, int idNom) {
        RecyclerView liste = activity.findViewById(idListe);
        // A fixed 1080x1920 measure and layout pass makes the RecyclerView create view holders;
        // without it findViewHolderForAdapterPosition finds none.
        liste.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 1080, 1920);
        List<String> noms = new ArrayList<>();
        // Walks every adapter item, but a card outside the 1920 px layout has no holder and is
        // recorded as null, so the list size always equals the adapter count.
        for (int i = 0; i < liste.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder carte = liste.findViewHolderForAdapterPosition(i);
            noms.add(carte == null ? null : ((TextView) carte.itemView.findViewById(idNom)).getText().toString());
        }
        return noms;
    }

    private View carte(int idListe, int position, int idVue) {
        // Called only for its layout pass; a position with no holder makes the chained call throw.
        noms(idListe, R.id.rv_item_name_radio);
        return ((RecyclerView) activity.findViewById(idListe)).findViewHolderForAdapterPosition(position).itemView.findViewById(idVue);
    }

    /**
     * Clicks the heart of the main list's first card, then expects the latest toast to be the
     * station name, a space and the given string. The card is looked up again after a new layout
     * pass before its icon is checked.
     */
    private void cliquerCoeur(int toast, int icone) {
        carte(R.id.recyclerViewRadio, 0, R.id.btnLike).performClick();
        idle();
        assertEquals("Mosaique FM " + activity.getString(toast), ShadowToast.getTextOfLatestToast());
        ImageView coeur = (ImageView) carte(R.id.recyclerViewRadio, 0, R.id.btnLike);
        // Robolectric's drawable shadow reports the resource id the drawable was created from,
        // which identifies the red or grey heart.
        assertEquals(icone, shadowOf(coeur.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lesFavorisSAjoutentSeRetirentEtRestentEnBase() throws Exception {
        relancer();
        // un état favori encore inconnu compte comme non favori
        OutilsTest.radio(activity, "Mosaique FM").setRadioLiked(null);
        // The add, remove, add sequence checks both directions of the toggle and leaves one stored
        // favorite for the restart below.
        cliquerCoeur(R.string.notification_add_favori, R.drawable.ic_heart_red);
        assertEquals(List.of("Mosaique FM"), favorisEnBase());
        cliquerCoeur(R.string.notification_remove_favori, R.drawable.ic_heart_outline_grey);
        assertEquals(List.of(), favorisEnBase());
        cliquerCoeur(R.string.notification_add_favori, R.drawable.ic_heart_red);

        // After the restart the favorite can only come from the database, so the Favorites tab
        // must list it and hide the empty text.
        relancer();
        onglet(1);
        assertEquals(View.GONE, activity.findViewById(R.id.textviewfavorivide).getVisibility());
        assertEquals(List.of("Mosaique FM"), noms(R.id.recyclerViewRadio, R.id.rv_item_name_radio));
        // The delete area of the favorites card removes the station: same toast form, empty table
        // and empty adapter.
        carte(R.id.recyclerViewRadio, 0, R.id.delete_layout).performClick();
        idle();
        assertEquals("Mosaique FM " + activity.getString(R.string.notification_remove_favori), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), favorisEnBase());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerViewRadio)).getAdapter().getItemCount());

        // A third launch with an empty table must show the empty-state text and hide the list
        // entirely.
        relancer();
        onglet(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textviewfavorivide).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewRadio).getVisibility());
    }

    @Test
    public void laRechercheFiltreChaqueOngletEtSAnnule() throws Exception {
        // Seeded through the DAO before the launch, so the Favorites tab loads them at startup.
        for (String nom : new String[]{"Radio Kef", "Knooz FM", "Radio Gafsa"}) {
            base.getFavoriDpo().addFavori((RadioModel) DataRadio.getAllRadioModel().get(nom));
        }
        File dossier = EnregistrementTest.dossierEnregistrements();
        // Either mkdirs or an already existing folder satisfies the check.
        assertTrue(dossier.mkdirs() || dossier.isDirectory());
        for (String nom : new String[]{"Journal du matin", "Concert"}) {
            File fichier = new File(dossier, nom + ".mp3");
            // createNewFile returns false for a file that already exists, so each test needs these
            // names free; the files stay empty and are stored with a length of 1000.
            assertTrue(fichier.createNewFile());
            base.getRecordRadioDpo().addRecording(nom, fichier.getAbsolutePath(), 1000);
        }
        relancer();
        AHBottomNavigation barre = activity.findViewById(R.id.bottom_navigation);
        // A non-zero height makes the translation check below meaningful, since 0 against 0 would
        // always pass.
        assertTrue(barre.getHeight() > 0);
        MenuItem recherche = ((Toolbar) activity.findViewById(R.id.toolbaruser)).getMenu().findItem(R.id.action_search);
        SearchView champ = (SearchView) recherche.getActionView();

        // Expanding the search hides the player panel and slides the bottom bar down by its own
        // height, within half a pixel.
        recherche.expandActionView();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.panel_control_radio).getVisibility());
        assertEquals(barre.getHeight(), barre.getTranslationY(), 0.5f);
        // The mixed case shows matching ignores case; the trailing " t" keeps two stations,
        // expected in list order. Submit false still fires the text-change callback.
        champ.setQuery("mOSAIQUE fm t", false);
        idle();
        assertEquals(List.of("Mosaique FM Tounsi", "Mosaique FM Tarab"), noms(R.id.recyclerViewRadio, R.id.rv_item_name_radio));
        champ.setQuery("", false);
        // Clearing the query restores the unfiltered list of 33, with no idle needed, so filtering
        // updates the adapter count at once.
        assertEquals(33, ((RecyclerView) activity.findViewById(R.id.recyclerViewRadio)).getAdapter().getItemCount());
        champ.setQuery("KEF", false);
        assertEquals(List.of("Radio Kef"), noms(R.id.recyclerViewRadio, R.id.rv_item_name_radio));
        // Collapsing while a filter is active must still restore the panel, the bar position and
        // the full list.
        recherche.collapseActionView();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_control_radio).getVisibility());
        assertEquals(0f, barre.getTranslationY(), 0.5f);
        assertEquals(33, ((RecyclerView) activity.findViewById(R.id.recyclerViewRadio)).getAdapter().getItemCount());

        // The same menu item and SearchView serve every tab; the query matches two of the three
        // seeded favorites, and the test sorts them because their display order is not checked.
        onglet(1);
        recherche.expandActionView();
        champ.setQuery("radio", false);
        assertEquals(List.of("Radio Gafsa", "Radio Kef"), noms(R.id.recyclerViewRadio, R.id.rv_item_name_radio).stream().sorted().toList());
        recherche.collapseActionView();
        idle();
        assertEquals(3, noms(R.id.recyclerViewRadio, R.id.rv_item_name_radio).size());

        // On the recordings tab the filter applies to recyclerViewRecord and its record_name_text
        // field, and an empty query shows both recordings again.
        onglet(2);
        recherche.expandActionView();
        champ.setQuery("jOURNAL", false);
        assertEquals(List.of("Journal du matin"), noms(R.id.recyclerViewRecord, R.id.record_name_text));
        champ.setQuery("", false);
        assertEquals(2, noms(R.id.recyclerViewRecord, R.id.record_name_text).size());
        recherche.collapseActionView();
    }
}
