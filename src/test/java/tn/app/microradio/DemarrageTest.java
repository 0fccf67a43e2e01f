/*
 * Launches MainActivity under Robolectric, with a local audience server started before and stopped
 * after each test. The first test checks that the 33 radios reach the list, saves a screenshot,
 * walks the bottom tabs to their fragments and relaunches to see the install date unchanged. The
 * second rotates the screen, then destroys it and waits for every Timer thread it created to end.
 * Native graphics mode lets drawing the decor view produce real pixels.
 */
package tn.app.microradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tn.app.microradio.OutilsTest.idle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import serveuraudience.ServeurAudience;
import tn.app.microradio.bottomFragment.EnregistrementFragment;
import tn.app.microradio.bottomFragment.FavorisFragment;
import tn.app.microradio.bottomFragment.RadioFragment;
import tn.app.microradio.constants.EnumClefParamApp;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;

/**
 * Démarrage de l'application (job 1). C'est aussi la commande de démarrage du README : l'écran
 * principal est enregistré dans target/microradio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemarrageTest {

    private ServeurAudience serveur;

    @Before
    public void demarrerServeur() throws Exception {
        serveur = OutilsTest.serveurAudience();
    }

    @After
    public void arreterServeur() throws Exception {
        OutilsTest.finir(serveur);
    }

    @Test
    public void lEcranPrincipalListeLesRadiosEtChaqueOngletChargeSonFragment() throws Exception {
        MainActivity activity = OutilsTest.lancer().get();
        RecyclerView liste = activity.findViewById(R.id.recyclerViewRadio);
        assertEquals(33, DataRadio.getAllRadioModel().size());
        assertEquals(33, liste.getAdapter().getItemCount());
        // The adapter count alone could pass with nothing drawn; a child count above 0 shows rows
        // were laid out.
        assertTrue(liste.getChildCount() > 0);
        enregistrerEcran(activity.getWindow().getDecorView());

        AHBottomNavigation barre = activity.findViewById(R.id.bottom_navigation);
        assertEquals(3, barre.getItemsCount());
        Class<?>[] attendus = {FavorisFragment.class, EnregistrementFragment.class, RadioFragment.class};
        // Tab 1 loads FavorisFragment, 2 loads EnregistrementFragment and 0 loads RadioFragment.
        // Tab 0 comes last, so the check also covers going back to the first tab after the others.
        int[] onglets = {1, 2, 0};
        for (int i = 0; i < onglets.length; i++) {
            barre.setCurrentItem(onglets[i]);
            idle();
            assertEquals(attendus[i], activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        }

        // la date d'installation n'est enregistrée qu'une fois
        DBHelper base = new DBHelper(RuntimeEnvironment.getApplication());
        String date = base.getParamAppDpo().getItemByClef(EnumClefParamApp.DATE_INSTALL.getLibelle()).getValeur();
        // This second launch runs startup again on the same database, so an equal value shows the
        // stored date was kept, not rewritten.
        OutilsTest.lancer();
        assertEquals(date, base.getParamAppDpo().getItemByClef(EnumClefParamApp.DATE_INSTALL.getLibelle()).getValeur());
    }

    @Test
    public void uneRotationReconstruitLEcranEtAucuneMinuterieNeSurvitALActivite() throws Exception {
        // Threads alive before launch are excluded, so only threads started by this activity are
        // checked.
        Set<Thread> avant = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = OutilsTest.lancer();
        AHBottomNavigation barre = controller.get().findViewById(R.id.bottom_navigation);
        barre.setCurrentItem(1);
        idle();
        barre.setCurrentItem(0);
        idle();

        OutilsTest.recreer(controller);
        RecyclerView liste = controller.get().findViewById(R.id.recyclerViewRadio);
        assertEquals(33, liste.getAdapter().getItemCount());

        // les minuteries des deux activités et de leurs fragments s'arrêtent avec elles
        OutilsTest.detruire(controller);
        for (Thread fil : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number. Each one gets up to
            // 10 s to end, and the assertion message is its name.
            if (!avant.contains(fil) && fil.getName().startsWith("Timer-")) {
                fil.join(10000);
                assertFalse(fil.getName(), fil.isAlive());
            }
        }
    }

    private static void enregistrerEcran(View racine) throws Exception {
        // Needs a laid out view: createBitmap throws IllegalArgumentException for a width or
        // height of 0. The target directory must exist, or FileOutputStream throws
        // FileNotFoundException. PNG ignores the quality value 100.
        Bitmap image = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
        racine.draw(new Canvas(image));
        try (FileOutputStream sortie = new FileOutputStream(new File("target", "microradio.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
        }
    }
}
