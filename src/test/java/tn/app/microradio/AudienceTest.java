/*
 * Runs MainActivity under Robolectric against a local ServeurAudience and checks audience counting
 * from both sides: the counters the server holds and the text on each radio card. Every test
 * clicks or sends from the app, then polls until the server reaches the expected state, because
 * the messages travel on other threads.
 */
package tn.app.microradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tn.app.microradio.OutilsTest.attendre;
import static tn.app.microradio.OutilsTest.champ;
import static tn.app.microradio.OutilsTest.idle;

import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import serveuraudience.ServeurAudience;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.reseau.ApplicationClient;
import tn.app.microradio.reseau.ConnexionClient;

/**
 * Compteurs d'audience (job 8) : l'application connectée au serveur d'audience de stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AudienceTest {

    private static final String MOSAIQUE = "Mosaique FM";
    private static final String SHEMS = "Shems FM";
    private ServeurAudience serveur;
    private MainActivity activity;

    @Before
    public void demarrer() throws Exception {
        serveur = OutilsTest.serveurAudience();
        // Each radio URL gets a media info of 100000 ms duration and 0 ms preparation delay, so
        // the shadow player can prepare the stream and RadioManager's prepared listener can start
        // playback.
        for (Object radio : DataRadio.getAllRadioModel().values()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((RadioModel) radio).getUrlRadio()),
                    new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        activity = OutilsTest.lancer().get();
        OutilsTest.attendreConnexion();
    }

    @After
    public void arreter() throws Exception {
        OutilsTest.finir(serveur);
    }

    private void cliquerPlay(int position) {
        RecyclerView liste = activity.findViewById(R.id.recyclerViewRadio);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only visible cards can be clicked. idle then runs the work the click posted to the main
        // looper.
        liste.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.boutonPlay).performClick();
        idle();
    }

    private String auditeursCarte(int position) {
        RecyclerView liste = activity.findViewById(R.id.recyclerViewRadio);
        TextSwitcher compteur = liste.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.audienceRadioCounter);
        // Reads the view the TextSwitcher is currently showing, the one left after its switch,
        // with text such as "1 auditeurs " including the trailing space.
        return ((TextView) compteur.getCurrentView()).getText().toString();
    }

    private void attendreCompteur(String radio, int valeur) throws InterruptedException {
        // getOrDefault counts a radio the server never reported as 0, so waiting for 0 works
        // whether its entry was lowered or never created.
        attendre(() -> serveur.getCompteurs().getOrDefault(radio, 0) == valeur);
    }

    @Test
    public void ecouterUneRadioLaCompteEtLaCarteAfficheSesAuditeurs() throws Exception {
        cliquerPlay(0);
        attendreCompteur(MOSAIQUE, 1);
        attendre(() -> auditeursCarte(0).equals("1 auditeurs "));
        // la mise à jour animée de la carte est finie : elle peut resservir
        RecyclerView liste = activity.findViewById(R.id.recyclerViewRadio);
        assertTrue(liste.findViewHolderForAdapterPosition(0).isRecyclable());
        // One listener in total, on one radio, gives it 1 of 1, so 100 percent.
        assertEquals(100, OutilsTest.radio(activity, MOSAIQUE).getPourcentageAudience());

        // passer à une autre radio déplace le compteur
        cliquerPlay(1);
        attendreCompteur(SHEMS, 1);
        attendreCompteur(MOSAIQUE, 0);
        attendre(() -> auditeursCarte(1).equals("1 auditeurs ") && auditeursCarte(0).equals("0 auditeurs "));

        // arrêter la radio la décompte
        cliquerPlay(1);
        attendreCompteur(SHEMS, 0);
        attendre(() -> auditeursCarte(1).equals("0 auditeurs "));
    }

    @Test
    public void lesEnvoisDeFilsSimultanesPassentTousSurLaMemeConnexion() throws Exception {
        // comme le fil récepteur, les fils de lecture et l'écran de contact, chacun par l'émetteur partagé
        List<Thread> fils = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Thread fil = new Thread(() -> {
                for (int j = 0; j < 50; j++) {
                    // 4 threads times 50 remarks each makes the 200 the server must record, so the
                    // wait fails if any send through the shared emitter is lost.
                    ApplicationClient.getConnecteur().getEmetteurMsg().envoyerRemarqueUser("auditeur@example.org", "remarque " + j);
                }
            });
            fils.add(fil);
            fil.start();
        }
        for (Thread fil : fils) {
            fil.join();
        }
        attendre(() -> serveur.getRemarques().size() == 200);
    }

    @Test
    public void unClientReconnecteEstRecompteEtLaVerificationDeConnexionEstRepondue() throws Exception {
        ConnexionClient connexion = ApplicationClient.getConnecteur();
        // Both methods are private and reached by reflection. The check must answer true before
        // the socket is closed and again after reconnecting.
        Method verifier = ConnexionClient.class.getDeclaredMethod("estConnecteAuServeur");
        verifier.setAccessible(true);
        assertTrue((Boolean) verifier.invoke(connexion));

        cliquerPlay(0);
        attendreCompteur(MOSAIQUE, 1);
        // connexion perdue puis reprise comme le fait le chien de garde de ConnexionClient
        connexion.getSocket().close();
        attendreCompteur(MOSAIQUE, 0);
        Method reconnecter = ConnexionClient.class.getDeclaredMethod("connecterClientToServeur");
        reconnecter.setAccessible(true);
        reconnecter.invoke(connexion);
        // The count returns to 1 only if the reconnected client reports again the radio still
        // playing.
        attendreCompteur(MOSAIQUE, 1);
        assertTrue((Boolean) verifier.invoke(connexion));
    }
}
