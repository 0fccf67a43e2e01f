/*
 * Covers the drawer grid, the review dialog and the contact screen. Each review test writes
 * parameters before launch: DATE_INSTALL set two days back, and optionally STATUT_REVIEW_APP as
 * "later;" plus a dd-MM-yy date. It then checks whether the dialog tagged "dialogReview" is
 * showing and what status its buttons store. The contact test waits for the app's link to the
 * local audience server, opens the contact activity from the drawer's second entry, and checks
 * that the server received the remark. No controllers are kept here, so finir only stops the
 * server and waits for the threads the test started.
 */
package tn.app.microradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tn.app.microradio.OutilsTest.attendre;
import static tn.app.microradio.OutilsTest.idle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serveuraudience.ServeurAudience;
import tn.app.microradio.activity.contact.TransitionActivityContact;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.dialog.CreateViewDialogFragment;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.reseau.ApplicationClient;
import tn.app.microradio.reseau.serialisable.AvisUtilisateur;

/**
 * Menu lateral (evaluation, ecran de contact vers le serveur d'audience) et demande d'avis, depuis
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TiroirEtAvisTest {

    private ServeurAudience serveur;
    private DBHelper base;

    @Before
    public void demarrer() throws Exception {
        // serveurAudience also sets MainActivity.HIDE_DIALO_REVIEW to false, which lets the review
        // dialog appear in these tests.
        serveur = OutilsTest.serveurAudience();
        base = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void arreter() throws Exception {
        OutilsTest.finir(serveur);
    }

    /** Installation il y a deux jours, avec le statut d'avis donne (null : aucun). */
    private void installeIlYaDeuxJours(String statut) {
        // Two days before now, in milliseconds, stored as a decimal string.
        long date = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        base.getParamAppDpo().addParam(new ParamApp("DATE_INSTALL", Long.toString(date)));
        // A null status stores no row, the case where the user has never answered the dialog.
        if (statut != null) {
            base.getParamAppDpo().addParam(new ParamApp("STATUT_REVIEW_APP", statut));
        }
    }

    /**
     * Builds the value the app is expected to store: 0 gives "later;" plus today's date, and 30
     * gives the date 30 days later, both in dd-MM-yy.
     */
    private static String dansJours(int jours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, jours);
        return "later;" + new SimpleDateFormat("dd-MM-yy").format(c.getTime());
    }

    private String statutAvis() {
        // The result is dereferenced directly, so the status row must exist when this is called.
        return base.getParamAppDpo().getItemByClef("STATUT_REVIEW_APP").getValeur();
    }

    /** Le dialogue d'avis affiche, ou null. */
    private static CreateViewDialogFragment dialogueAvis(MainActivity activity) {
        CreateViewDialogFragment f = (CreateViewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogReview");
        // A fragment still held by the manager counts only while its dialog exists and is showing,
        // so a dismissed dialog yields null.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private static void cliquerTiroir(MainActivity activity, int position) {
        GridView grille = activity.findViewById(R.id.gridview);
        // The item is clicked with a fresh view from the adapter and its position used as the id,
        // then the looper runs the resulting work.
        grille.performItemClick(grille.getAdapter().getView(position, null, grille), position, position);
        idle();
    }

    private static void assertPageStore(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected intent views the store details page for the package tn.app.microradio.
        assertEquals("market://details?id=tn.app.microradio", intent.getDataString());
    }

    @Test
    public void evaluerAppAfficheLaBoiteEtOuvreLeStore() {
        MainActivity activity = OutilsTest.lancer().get();
        GridView grille = activity.findViewById(R.id.gridview);
        // The drawer holds two entries, the first labelled "Evaluer app".
        assertEquals(2, grille.getAdapter().getCount());
        View item = grille.getAdapter().getView(0, null, grille);
        assertEquals("Evaluer app", ((TextView) item.findViewById(R.id.menuName)).getText().toString());
        // With no install date stored, no review dialog shows at launch.
        assertNull(dialogueAvis(activity));

        View boite = activity.findViewById(R.id.dialogeEvaluationApp);
        View overbox = activity.findViewById(R.id.overbox);
        cliquerTiroir(activity, 0);
        assertEquals(View.VISIBLE, boite.getVisibility());
        assertEquals(View.VISIBLE, overbox.getVisibility());
        overbox.performClick();
        // Clicking the overlay hides both views only after the looper has been advanced three
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, overbox.getVisibility());
        assertEquals(View.GONE, boite.getVisibility());

        // Reopening the box and pressing its button must start the store intent.
        cliquerTiroir(activity, 0);
        activity.findViewById(R.id.btnEvaluerApp).performClick();
        assertPageStore(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void avisNoteOuvreLeStoreEtRepousseDe30Jours() {
        installeIlYaDeuxJours(null);
        MainActivity activity = OutilsTest.lancer().get();
        // Two days after install with no status, the dialog must show; otherwise dialogueAvis
        // returns null and this line throws.
        dialogueAvis(activity).getView().findViewById(R.id.boutonRateApp).performClick();
        assertPageStore(shadowOf(activity).getNextStartedActivity());
        // Rating opens the store and postpones the next request by 30 days.
        assertEquals(dansJours(30), statutAvis());
    }

    @Test
    public void avisPlusTardRepousseDUnJourEtFerme() {
        installeIlYaDeuxJours(null);
        MainActivity activity = OutilsTest.lancer().get();
        dialogueAvis(activity).getView().findViewById(R.id.reviewLater).performClick();
        idle();
        // "Later" postpones by one day and dismisses the dialog.
        assertEquals(dansJours(1), statutAvis());
        assertNull(dialogueAvis(activity));
    }

    @Test
    public void avisRepousseResteCacheAvantSaDate() {
        installeIlYaDeuxJours(dansJours(1));
        // A status dated tomorrow keeps the dialog hidden, while one dated today shows it, so the
        // due day itself counts.
        assertNull(dialogueAvis(OutilsTest.lancer().get()));
    }

    @Test
    public void avisRepousseAAujourdhuiSAffiche() {
        installeIlYaDeuxJours(dansJours(0));
        assertNotNull(dialogueAvis(OutilsTest.lancer().get()));
    }

    private static void envoyer(TransitionActivityContact contact) {
        Toolbar toolbar = contact.findViewById(R.id.toolbaruser);
        // performIdentifierAction returns true only when the menu handles the send action.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_envoyer, 0));
        idle();
    }

    @Test
    public void remarquesEtIdeesEnvoieAuServeur() throws Exception {
        MainActivity activity = OutilsTest.lancer().get();
        // The app must have its message sender before the contact screen can send anything.
        attendre(() -> ApplicationClient.getConnecteur().getEmetteurMsg() != null);
        cliquerTiroir(activity, 1);
        // Robolectric only records the started intent, so the contact activity is built from it by
        // hand below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransitionActivityContact.class.getName(), intent.getComponent().getClassName());

        TransitionActivityContact retour = Robolectric.buildActivity(TransitionActivityContact.class, intent).setup().get();
        assertNotNull(((Toolbar) retour.findViewById(R.id.toolbaruser)).getNavigationIcon());
        // The first instance checks that the up arrow exists and that home finishes the activity.
        shadowOf(retour).clickMenuItem(android.R.id.home);
        assertTrue(retour.isFinishing());

        TransitionActivityContact contact = Robolectric.buildActivity(TransitionActivityContact.class, intent).setup().get();
        EditText mail = contact.findViewById(R.id.mailuser);
        EditText remarque = contact.findViewById(R.id.commentaireuser);
        // Sending an empty form sets an error on the remark field and keeps the screen open.
        envoyer(contact);
        assertNotNull(remarque.getError());
        assertFalse(contact.isFinishing());

        mail.setText("auditeur@example.org");
        remarque.setText("Plus de radios du sud");
        envoyer(contact);
        assertTrue(contact.isFinishing());
        // The remark reaches the server on another thread, so the test polls until it arrives,
        // then expects exactly one with the entered mail and text.
        attendre(() -> !serveur.getRemarques().isEmpty());
        assertEquals(1, serveur.getRemarques().size());
        AvisUtilisateur avis = serveur.getRemarques().get(0);
        assertEquals("auditeur@example.org", avis.getMailUser());
        assertEquals("Plus de radios du sud", avis.getRemarque());
    }
}
