package tn.app.microradio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import serveuraudience.ServeurAudience;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.reseau.ApplicationClient;
import tn.app.microradio.reseau.ConnexionClient;

/**
 * Outils partagés des tests : serveur d'audience local donné à l'application, lancement de
 * MainActivity, attente bornée et lecture des champs privés. Chaque test garde son serveur, sa
 * connexion et ses activités : à sa fin aucun de ses fils ne passe plus par le connecteur
 * statique d'ApplicationClient, qui sera celui du test suivant.
 */
public final class OutilsTest {

    // fils vivants au début du test, et chiens de garde (15 minutes) des connexions qu'il ouvre
    private static Set<Thread> filsAvant = new HashSet<>();
    private static final Set<Thread> chiensDeGarde = new HashSet<>();

    private OutilsTest() {
    }

    /** Serveur d'audience sur un port libre de la boucle locale, vers lequel pointe l'application. */
    public static ServeurAudience serveurAudience() throws Exception {
        filsAvant = Thread.getAllStackTraces().keySet();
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
        chiensDeGarde.add(ApplicationClient.getConnecteur().getThreadTimer());
        idle();
        return controller;
    }

    /** Rotation : l'activité recréée ouvre sa propre connexion, avec son chien de garde. */
    public static void recreer(ActivityController<MainActivity> controller) {
        controller.recreate();
        chiensDeGarde.add(ApplicationClient.getConnecteur().getThreadTimer());
        idle();
    }

    /** Détruit l'activité et attend les fils de onStop et onDestroy, qui passent par le connecteur statique. */
    public static void detruire(ActivityController<MainActivity> controller) throws InterruptedException {
        Set<Thread> avant = Thread.getAllStackTraces().keySet();
        controller.pause().stop().destroy();
        attendreFils(avant);
    }

    /** Fin du test : ses activités détruites, son serveur arrêté, tous les fils qu'il a lancés finis. */
    @SafeVarargs
    public static void finir(ServeurAudience serveur, ActivityController<MainActivity>... controllers) throws Exception {
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        serveur.arreter();
        attendreFils(filsAvant);
    }

    /**
     * Attend au plus 10 s la fin des fils réseau lancés depuis le relevé donné : ceux de
     * l'application (sans nom), son récepteur et ceux du serveur. Les chiens de garde dorment.
     */
    private static void attendreFils(Set<Thread> avant) throws InterruptedException {
        long fin = System.currentTimeMillis() + 10000;
        List<Thread> restants = new ArrayList<>();
        for (Thread fil : Thread.getAllStackTraces().keySet()) {
            if (!avant.contains(fil) && !chiensDeGarde.contains(fil)
                    && fil.getName().matches("Thread-\\d+|RecepteurMsg|ServeurAudience|ClientAudience")) {
                fil.join(Math.max(1, fin - System.currentTimeMillis()));
                if (fil.isAlive()) {
                    restants.add(fil);
                }
            }
        }
        assertTrue("fils toujours actifs : " + restants, restants.isEmpty());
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

    /**
     * Attend la connexion de l'application au serveur et la fin de son accueil : la réponse à une
     * vérification de connexion n'est lue qu'après la demande d'informations du serveur.
     */
    public static void attendreConnexion() throws Exception {
        attendre(() -> ApplicationClient.getConnecteur().getEmetteurMsg() != null);
        ConnexionClient connexion = ApplicationClient.getConnecteur();
        connexion.getEmetteurMsg().estConnecteAuServeur();
        attendre(() -> {
            try {
                return OutilsTest.<Boolean>champ(connexion, "etatConnexionOK");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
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
