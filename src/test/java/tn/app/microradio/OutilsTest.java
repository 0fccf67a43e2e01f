package tn.app.microradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import serveuraudience.ServeurAudience;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.reseau.ApplicationClient;

/**
 * Outils partagés des tests : serveur d'audience local donné à l'application, lancement de
 * MainActivity, attente bornée et lecture des champs privés.
 */
public final class OutilsTest {

    private OutilsTest() {
    }

    /** Serveur d'audience sur un port libre de la boucle locale, vers lequel pointe l'application. */
    public static ServeurAudience serveurAudience() throws Exception {
        // les activités des tests précédents restent abonnées au bus par défaut : bus neuf
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ServeurAudience serveur = new ServeurAudience(0);
        serveur.demarrer();
        Properties conf = new Properties();
        conf.setProperty("serveur.adresse", InetAddress.getLoopbackAddress().getHostAddress());
        conf.setProperty("serveur.port", Integer.toString(serveur.getPort()));
        ApplicationClient.confApp = conf;
        MainActivity.HIDE_DIALO_REVIEW = false;
        return serveur;
    }

    public static ActivityController<MainActivity> lancer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Attend au plus 10 s que la condition soit vraie, en faisant tourner la boucle principale. */
    public static void attendre(BooleanSupplier condition) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            Thread.sleep(20);
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T champ(Object objet, String nom) throws Exception {
        Field field = objet.getClass().getDeclaredField(nom);
        field.setAccessible(true);
        return (T) field.get(objet);
    }

    /** La radio de la liste principale qui porte ce nom. */
    public static RadioModel radio(MainActivity activity, String nom) {
        return (RadioModel) activity.mapRadio.get(nom);
    }
}
