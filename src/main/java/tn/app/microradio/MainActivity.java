/*
 * Hosts the radio app's single screen: a toolbar with a search box, a side drawer, two bottom bars
 * that swap three fragments (stations, favourites, recordings) in one container, and overlays for
 * naming a recording and for rating the app. onCreate builds the database helper, the station map,
 * the views and then the fragments, because the fragments receive the database and the map when
 * they are built. Playback, favourite, audience and stop requests arrive as EventBus events, which
 * are only delivered between the register in onStart and the unregister in onStop. Each change of
 * station is reported to a server through ApplicationClient on a background thread, with a
 * listening-time timer deciding whether the session that ended counted. A 2-second timer keeps the
 * live GIF in step with the station map.
 */
package tn.app.microradio;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

import tn.app.microradio.activity.contact.Sample;
import tn.app.microradio.activity.contact.TransitionActivityContact;
import tn.app.microradio.activity.contact.TransitionHelper;
import tn.app.microradio.asyncTache.EnregistrerRadioAsync;
import tn.app.microradio.bottomFragment.EnregistrementFragment;
import tn.app.microradio.bottomFragment.FavorisFragment;
import tn.app.microradio.bottomFragment.RadioFragment;
import tn.app.microradio.constants.EnumClefParamApp;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.dialog.CreateViewDialogFragment;
import tn.app.microradio.event.EventRadioAction;
import tn.app.microradio.event.radio.ArreterEcouteRadioEvent;
import tn.app.microradio.event.radio.CancelSearchRadioEvent;
import tn.app.microradio.event.radio.CheckRadioPlayingEvent;
import tn.app.microradio.event.radio.InitSearchRadioEvent;
import tn.app.microradio.event.radio.SearchRadioEvent;
import tn.app.microradio.event.radio.UpdateCompteurAudienceEvent;
import tn.app.microradio.event.radioFavori.AddRadioFavorisEvent;
import tn.app.microradio.event.radioFavori.CancelSearchRadioFavoriEvent;
import tn.app.microradio.event.radioFavori.InitSearchRadioFavoriEvent;
import tn.app.microradio.event.radioFavori.PlayRadioEvent;
import tn.app.microradio.event.radioFavori.SearchRadioFavoriEvent;
import tn.app.microradio.event.radioFavori.SupprimerRadioFavorisEvent;
import tn.app.microradio.event.radioRecord.CancelSearchRecordRadioEvent;
import tn.app.microradio.event.radioRecord.InitSearchRecordRadioFavoriEvent;
import tn.app.microradio.event.radioRecord.SearchRecordRadioEvent;
import tn.app.microradio.listeners.OnDatabaseChangedListener;
import tn.app.microradio.menuLateral.MenuNavigation17Adapter;
import tn.app.microradio.menuLateral.MenuNavigation17Model;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.player.RadioManager;
import tn.app.microradio.pub.PubApp;
import tn.app.microradio.reseau.ApplicationClient;
import tn.app.microradio.reseau.serialisable.RadioSerialisable;
import tn.app.microradio.timer.TimerTempsEcouteRadio;
import tn.app.microradio.tools.TimeFormatUtil;
import tn.app.microradio.tools.Tools;
import tn.app.microradio.tools.Utils;

/**
 * Activité principale de l'application
 * une activité est responsable d'une interface dessinée sur la base d'un layout
 * activity_main permet donc de definir l'apparence et la configuration de l'activité
 */
public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, OnDatabaseChangedListener {

    /**
     * Raised elsewhere to ask for the review dialog to close; onStart dismisses
     * fragmentDialofRateApp and sets it back to false, so each raise acts once.
     */
    public static Boolean HIDE_DIALO_REVIEW = false;
    /**
     * Measures how long the current station has been heard; the PlayRadioEvent handler restarts it
     * for each station that starts playing and stops it when the station it tracks is switched
     * off.
     */
    public TimerTempsEcouteRadio timerTempsEcouteRadio;
    /**
     * Fragment shown in R.id.fragment_container; its runtime type also picks which search events
     * the toolbar search posts.
     */
    private Fragment fragmentEnCours = null;
    /**
     * URL of the last station chosen in the PlayRadioEvent handler, whether that choice started or
     * stopped it; it is the source given to EnregistrerRadioAsync when recording starts, and stays
     * empty until a station is chosen.
     */
    private String urlRadioEnCoursEcoute = "";
    /**
     * Player behind every play and stop path here; playOrPause(null) is how this class stops it.
     */
    private RadioManager radioManager;
    /**
     * The three fragments are created once in creationMenuBootom, and every tab switch reuses the
     * same instances.
     */
    private RadioFragment fragmentRadio = null;
    private FavorisFragment fragmentFavori = null;
    private EnregistrementFragment fragmentEnregistrement = null;
    /**
     * True from a recording start until the stop icon is tapped; while true, taps on the record
     * button start nothing, and opening or closing the search box hides or shows the recording
     * bar.
     */
    private Boolean enCoursEnregistrement = false;
    /**
     * Task of the latest recording; the stop, save and cancel actions call into it, and a new
     * start cancels the previous task first.
     */
    private EnregistrerRadioAsync enregistrementAsync;
    private int[] tabColors;
    private AHBottomNavigation bottomNavigation;
    private AHBottomNavigationAdapter navigationAdapter;
    private EditText editTextNameRecord;
    private Button btnSaveRecord;
    private Button btnAnnulerRecord;
    private Button btnEvaluerApp;
    private LinearLayout dialogSaveRecordRadio;
    private LinearLayout dialogeEvaluationApp;
    private Animation fromsmall;
    private Animation fromnothing;
    private Animation forloci;
    private Animation togo;
    private LinearLayout overbox;
    private ImageView iconSaveRecord;
    private ImageView stopRecordImageView;
    private Animation showFromHead;
    private Animation goToBottom;
    private TextView textTempsEnregistement;
    /**
     * Created at each recording start, cancelled by the stop icon and again in onDestroy if it
     * exists.
     */
    private Timer timerTempsEnregistrement;
    // montre ou cache le GIF du direct tant que l'activité existe
    private Timer timerGifDirect;
    /**
     * Elapsed recording time in ticks of the 10 ms timer started in stopOrStartRecordRadio, so 3
     * seconds give about 300; set back to 0 when recording stops.
     */
    private int currentTime = 0;
    private Animation hideNothing;
    private ImageView btnRecordRadio;
    private RelativeLayout containerRecordRadio;
    private int mMaxProgress = 100;
    /**
     * Holds every ProgressType in declaration order after initApp; each recording start appends
     * one more INDETERMINATE.
     */
    private LinkedList<ProgressType> mProgressTypes;
    private DrawerLayout drawer;
    private GridView gridView;
    private MenuNavigation17Adapter adapter;
    private ArrayList<MenuNavigation17Model> menuData;
    private Sample sample;
    private Handler mUiHandler = new Handler();
    /**
     * SQLite helper created in initApp; settings such as the install date, the review status and
     * the interstitial provider are read and written through its getParamAppDpo.
     */
    private DBHelper conDataBase;
    /**
     * Station map shared with RadioFragment and keyed by station name; values are held as Object
     * and cast to RadioModel on lookup, and DataRadio.getCurrentPlayRadio scans it for the station
     * that is playing.
     */
    LinkedHashMap<String, Object> mapRadio = new LinkedHashMap<>();
    private AdView adView;
    public static final int ITEM_PER_AD_RADIO = 4;
    public static final int ITEM_PER_AD_RADIO_FAVORIS = 4;

    public static final String FRAGMENT_RADIO = "fragmentRadio";
    public static final String FRAGMENT_FAVORI = "fragmentFavoris";
    public static final String BANNER_AD_ID_RADIO = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String BANNER_AD_ID_RADIO_FAVORI = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    /**
     * Static flag set to true at the end of onCreate and to false at the start of onStart, so it
     * is true only between creating the activity and its first start.
     */
    public static boolean firstLaunchApp = true;
    /**
     * True while the rating overlay is open; only then does a tap on the dim overbox close it.
     */
    boolean caseEvaluerApp;
    /**
     * Name of the station most recently started or stopped through the PlayRadioEvent handler.
     */
    public String lastPlayRadio = "";
    /**
     * False only while the contact screen opened from the drawer is in front: onStop then keeps
     * the EventBus registration and sends no inactive state, and the next onStart sends nothing
     * and sets it back to true, so register and unregister stay paired across that trip.
     */
    boolean userHideApp = true;
    /**
     * Server connection; each message call through its sender is skipped while getEmetteurMsg()
     * returns null, and those made from UI callbacks run on a new thread.
     */
    private ApplicationClient connexionToServer;

    /**
     * Recordings saved since the recordings tab was last opened, shown as a badge on bottom tab
     * index 2.
     */
    private int nbRecordNoListen = 0;

    /**
     * Order matters: initApp creates the database helper, station map and views the later steps
     * use; getToolbar installs the toolbar as action bar before the drawer toggle binds to it;
     * creationMenuBootom hands the database and map to the fragments. The install date is stored
     * here so that onStart, which parses it, finds a value.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are built again below with what they need (database, maps, this
        // activity); the system could only restore them empty, so their saved state is not given.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        initApp();
        setFormatToolBar(getToolbar());
        creationItemMenuLateral();
        modifierLargeurMenuLateral();
        creationMenuBootom();

        // Created before onStart runs, which reads its connector to report the active state.
        connexionToServer = new ApplicationClient(this);
        checkDateInstallApp();
        firstLaunchApp = true;

    }

    /**
     * Stores the current time in milliseconds under DATE_INSTALL only when no value exists, so the
     * first launch time is kept across later launches.
     */
    private void checkDateInstallApp() {
        ParamApp dateInstallApp = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.DATE_INSTALL.getLibelle());
        if (dateInstallApp == null) {
            Timestamp timeStamp = new Timestamp(new Date().getTime());
            dateInstallApp = new ParamApp(EnumClefParamApp.DATE_INSTALL.getLibelle(), Long.toString(timeStamp.getTime()));
            conDataBase.getParamAppDpo().addParam(dateInstallApp);
        }
    }

    /**
     * Returns true when it opened the rating dialog. Nothing happens before one full day since the
     * stored install time: TimeUnit truncates, so 47 hours give 1 day and 23 hours give 0. After
     * that the dialog opens when no review status is stored, or when the status contains "later"
     * and the dd-MM-yy day after its first ';' is today or earlier. Any other status keeps it
     * closed.
     */
    private boolean checkShowDialogReviewApp() {
        ParamApp datePremiereInstallApp = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.DATE_INSTALL.getLibelle());
        Timestamp datePremiereOuvertureApp = new Timestamp(Long.parseLong(datePremiereInstallApp.getValeur()));
        //aujourdhui
        Date currentDate = new Date();
        // date premiere ouverture sous forme de date java.sql.timestamp
        Date firstDate = new Date(datePremiereOuvertureApp.getTime());
        //differenc en temps
        long diff = currentDate.getTime() - firstDate.getTime();
        long timeInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        if (timeInDays >= 1) {
            ParamApp statutReviewApp = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.STATUT_REVIEW_APP.getLibelle());
            if (statutReviewApp == null) {
                fragmentDialofRateApp = CreateViewDialogFragment.newInstance(conDataBase);
                fragmentDialofRateApp.show(getSupportFragmentManager(), "dialogReview");
                return true;
            } else {
                if (statutReviewApp.getValeur().contains("later")) {
                    SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yy");
                    String[] reponse = statutReviewApp.getValeur().split(";");
                    Date date1Controler = null;
                    Date dateNow = null;
                    try {
                        date1Controler = myFormat.parse(reponse[1]);
                        dateNow = myFormat.parse(myFormat.format(currentDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Formatting then parsing today drops the time of day, so a stored day equal
                    // to today compares as 0 and the dialog opens.
                    if (date1Controler.compareTo(dateNow) <= 0) {
                        fragmentDialofRateApp = CreateViewDialogFragment.newInstance(conDataBase);
                        fragmentDialofRateApp.show(getSupportFragmentManager(), "dialogReview");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Last rating dialog opened by checkShowDialogReviewApp; onStart dismisses it when
     * HIDE_DIALO_REVIEW is raised.
     */
    private CreateViewDialogFragment fragmentDialofRateApp;

    /**
     * Each normal start registers for events and tells the server, off the UI thread, which
     * station is playing, so this client counts as active; the station is read on the UI thread
     * and handed to the thread. It then runs the review check and opens the ad gate with
     * nbPLayRadio back at 1.
     */
    @Override
    public void onStart() {
        super.onStart();
        firstLaunchApp = false;
        if (userHideApp == true) {
            EventBus.getDefault().register(this);
            if (connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                RadioModel radioEnEcoute = DataRadio.getCurrentPlayRadio(mapRadio);
                new Thread(new Runnable() {
                    public void run() {
                        connexionToServer.getConnecteur().getEmetteurMsg().etatConnexionActif(radioEnEcoute);
                    }
                }).start();
            }
        } else {
            userHideApp = true;
        }

        // The dismiss comes before the new check, so a raised flag closes the old dialog and
        // checkShowDialogReviewApp may still open a new one.
        if (HIDE_DIALO_REVIEW == true) {
            fragmentDialofRateApp.dismiss();
            HIDE_DIALO_REVIEW = false;
        }
        checkShowDialogReviewApp();

        showInterstitialAd = true;
        nbPLayRadio = 1;

        // The Facebook interstitial is cleared and reloaded, and RadioFragment reloads its banner,
        // on every start.
        interstitialFaceebookAds = null;
        loadInterstitialAdFacebookAds();
        fragmentRadio.loadBannerFacebook();


    }

    /**
     * Mirror of onStart: unregisters and sends the inactive state with the station playing at that
     * moment. Both are skipped while userHideApp is false, so a trip to the contact screen leaves
     * the registration in place.
     */
    @Override
    public void onStop() {
        if (userHideApp == true) {
            EventBus.getDefault().unregister(this);
            if (connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                RadioModel radioEnEcoute = DataRadio.getCurrentPlayRadio(mapRadio);
                new Thread(new Runnable() {
                    public void run() {
                        connexionToServer.getConnecteur().getEmetteurMsg().etatConnexionInactif(radioEnEcoute);
                    }
                }).start();
            }
        }
        super.onStop();
    }

    /**
     * The player is bound again on every resume, the first one after onCreate included.
     */
    @Override
    protected void onResume() {
        super.onResume();
        radioManager.bind();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Back always finishes the activity; fragment swaps are committed without a back stack, so
     * there is nothing to pop.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * timerGifDirect exists whenever initApp has run, while timerTempsEnregistrement exists only
     * once a recording was started, hence the null check. The socket is closed on its own thread,
     * and an IOException there is only printed.
     */
    @Override
    protected void onDestroy() {
        timerGifDirect.cancel();
        if (timerTempsEnregistrement != null) {
            timerTempsEnregistrement.cancel();
        }
        // le code reseau doit absolument etre executé dans un Thread
        // les appels reseau sont par défaut bloquant
        new Thread(new Runnable() {
            @Override
            public void run()
            {

                try {
                    connexionToServer.getConnecteur().getSocket().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        ).start();


        super.onDestroy();
    }

    /**
     * Returns the stored choice of interstitial provider; on first use it stores and returns the
     * ADS_ADMOB_TO_SHOW label, so later reads find the same default.
     */
    private String getCompanyInterstetialAdsToShow() {
        ParamApp adsToDisplay = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.COMPANY_INTERSTETIAL_ADS.getLibelle());
        if (adsToDisplay == null) {
            adsToDisplay = new ParamApp(EnumClefParamApp.COMPANY_INTERSTETIAL_ADS.getLibelle(), EnumClefParamApp.ADS_ADMOB_TO_SHOW.getLibelle());
            conDataBase.getParamAppDpo().addParam(adsToDisplay);
        }
        return adsToDisplay.getValeur();
    }

    /**
     * Sets up ads, the listening timer, the database helper with this activity as its change
     * listener, and the station map, then binds views, loads animations and wires listeners. The
     * overlays start fully transparent and the overbox and save icon start gone, so nothing covers
     * the screen until a dialog is opened.
     */
    @SuppressLint("WrongViewCast")
    private void initApp() {
        pubApp = new PubApp(this);
        pubApp.init(getApplicationContext().getString(R.string.admob_app_id));
        AudienceNetworkAds.initialize(this);
        timerTempsEcouteRadio = new TimerTempsEcouteRadio();
        // utilisation database SQLITE
        conDataBase = new DBHelper(getApplicationContext());
        conDataBase.setOnDatabaseChangedListener(this);
        // mapRadio starts as an empty map, so on a new activity it is always filled here from
        // DataRadio, passed through PubApp.addPub for the station list.
        if (mapRadio == null || mapRadio.size() == 0) {
            mapRadio = pubApp.addPub(DataRadio.getAllRadioModel(), FRAGMENT_RADIO);
        }
        // Before Lollipop, AppCompat needs this switch to load vector drawables from resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        tabColors = this.getApplicationContext().getResources().getIntArray(R.array.tab_colors);
        // The bottom bar items come from the bottom_navigation_menu_3 menu and are tinted with the
        // tab_colors array.
        navigationAdapter = new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu_3);
        navigationAdapter.setupWithBottomNavigation(bottomNavigation, tabColors);
        bottomNavigation.setTranslucentNavigationEnabled(true);

        editTextNameRecord = (EditText) findViewById(R.id.editTextNameRecord);
        btnSaveRecord = (Button) findViewById(R.id.btnSaveRecord);
        btnAnnulerRecord = (Button) findViewById(R.id.btnAnnulerSaveRecord);
        btnEvaluerApp = (Button) findViewById(R.id.btnEvaluerApp);
        dialogSaveRecordRadio = (LinearLayout) findViewById(R.id.dialogSaveRecordRadio);
        dialogeEvaluationApp = (LinearLayout) findViewById(R.id.dialogeEvaluationApp);
        overbox = (LinearLayout) findViewById(R.id.overbox);
        iconSaveRecord = (ImageView) findViewById(R.id.iconSaveRecord);
        textTempsEnregistement = (TextView) findViewById(R.id.tempsenregistrement_textview);

        fromsmall = AnimationUtils.loadAnimation(this, R.anim.fromsmall);
        showFromHead = AnimationUtils.loadAnimation(this, R.anim.showfromhead);
        fromnothing = AnimationUtils.loadAnimation(this, R.anim.fromnothing);
        forloci = AnimationUtils.loadAnimation(this, R.anim.forloci);
        togo = AnimationUtils.loadAnimation(this, R.anim.togo);
        goToBottom = AnimationUtils.loadAnimation(this, R.anim.gotobottom);
        hideNothing = AnimationUtils.loadAnimation(this, R.anim.hidenotthing);

        dialogSaveRecordRadio.setAlpha(0f);
        dialogeEvaluationApp.setAlpha(0f);
        overbox.setAlpha(0f);
        iconSaveRecord.setVisibility(View.GONE);
        overbox.setVisibility(View.GONE);

        // The record button is bound before initListenerView attaches its click listener and
        // before btnRecordRadioActive changes its icon.
        btnRecordRadio = (ImageView) findViewById(R.id.btnRecordRadio);
        stopRecordImageView = (ImageView) findViewById(R.id.stoprecord_imageview);
        containerRecordRadio = (RelativeLayout) findViewById(R.id.container_record_radio);

        radioManager = RadioManager.with(this);
        mProgressTypes = new LinkedList<>();
        for (ProgressType progressType : ProgressType.values()) {
            mProgressTypes.offer(progressType);
        }

        // initialisation des listener et comportement par defaut des instances de type View
        initListenerView();

        // The record button starts inactive and not clickable; it is enabled only when a station
        // starts playing.
        btnRecordRadioActive(false);

        // Every 2000 ms from time 0, the GIF is shown when the station map has a playing station
        // and hidden otherwise. Timer runs tasks on its own thread, so the view work is posted to
        // the UI thread; when the title view is absent from the layout, neither branch runs.
        timerGifDirect = new Timer();
        timerGifDirect.schedule(new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        TextView textTitreBareRadio = (TextView) findViewById(R.id.textTitreBareRadio);
                        GifImageView gifAnimRadio = (GifImageView) findViewById(R.id.gifAnimRadio);
                        RadioModel radioEnCours = DataRadio.getCurrentPlayRadio(mapRadio);
                        if (radioEnCours != null && textTitreBareRadio != null) {
                            gifAnimRadio.setVisibility(View.VISIBLE);
                        } else if (radioEnCours == null && textTitreBareRadio != null) {
                            gifAnimRadio.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 0, 2000); //Every 2 sec

    }

    /**
     * Wires the naming overlay, the rating overlay, the bottom tabs and the record and stop
     * buttons; all these views must already be bound by initApp.
     */
    private void initListenerView() {
        editTextNameRecord.addTextChangedListener(new TextWatcher() {

            String testBeforEdit;

            // The text before each change is kept so that an edit going past 20 characters can be
            // undone.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                testBeforEdit = String.valueOf(editTextNameRecord.getText());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the characters left. With 20 typed, a 21st makes it read -1,
                // the old 20-character text is restored and the cursor put at its end; that
                // setText runs the watcher again with length 20, so the counter ends at 0
                // caractères.
                TextView indication = (TextView) findViewById(R.id.textViewCaractereAutorise);
                indication.setText(20 - editTextNameRecord.getText().length() + " caractères");
                if (editTextNameRecord.getText().length() > 20) {
                    editTextNameRecord.setText(testBeforEdit);
                    editTextNameRecord.setSelection(editTextNameRecord.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Gaining focus lifts the naming dialog and its icon: the pixel margin is converted to dp,
        // lowered by 100 dp and converted back. Losing focus adds the same 100 dp back, so each
        // gain is undone by the next loss.
        editTextNameRecord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialogSaveRecordRadio.getLayoutParams();
                    //Diminuer de 100 pour dire = rajouter 100 pixel vers le haut
                    layoutParams.topMargin = Utils.dpToPx(Utils.pxToDp(layoutParams.topMargin) - 100);
                    dialogSaveRecordRadio.setLayoutParams(layoutParams);

                    ConstraintLayout.LayoutParams layoutParamsIcon = (ConstraintLayout.LayoutParams) iconSaveRecord.getLayoutParams();
                    //Diminuer de 100 pour dire = rajouter 100 pixel vers le haut
                    layoutParamsIcon.topMargin = Utils.dpToPx(Utils.pxToDp(layoutParamsIcon.topMargin) - 100);
                    iconSaveRecord.setLayoutParams(layoutParamsIcon);

                } else {
                    // on rétablit l'ancienne valeur affichée par defaut
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialogSaveRecordRadio.getLayoutParams();
                    layoutParams.topMargin = Utils.dpToPx(Utils.pxToDp(layoutParams.topMargin) + 100);
                    dialogSaveRecordRadio.setLayoutParams(layoutParams);

                    ConstraintLayout.LayoutParams layoutParamsIcon = (ConstraintLayout.LayoutParams) iconSaveRecord.getLayoutParams();
                    layoutParamsIcon.topMargin = Utils.dpToPx(Utils.pxToDp(layoutParamsIcon.topMargin) + 100);
                    iconSaveRecord.setLayoutParams(layoutParamsIcon);

                }
            }
        });

        overbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the naming dialog is open caseEvaluerApp stays false, so a tap on the
                // overbox does nothing and the user must save or cancel; only the rating overlay
                // closes this way.
                if (caseEvaluerApp) {
                    caseEvaluerApp = false;
                    // The dialog slides down, its alpha drops after a 900 ms delay, and the
                    // overbox fades over 900 ms before both are set gone in the end callback.
                    dialogeEvaluationApp.startAnimation(goToBottom);
                    ViewCompat.animate(dialogeEvaluationApp).setStartDelay(900).alpha(0f).start();
                    overbox.animate().alphaBy(1.1f).alpha(0f).setDuration(900).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            overbox.setVisibility(View.GONE);
                            dialogeEvaluationApp.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        btnEvaluerApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.ouvrirPageStore(MainActivity.this);
            }
        });

        // Saving needs a non-empty name; enregistrementAsync was set by the recording start that
        // preceded the stop tap which opened this dialog.
        btnSaveRecord.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) findViewById(R.id.editTextNameRecord);
                if (!editText.getText().toString().isEmpty()) {
                    enregistrementAsync.saveEnregistrement(editText.getText().toString());

                    iconSaveRecord.setVisibility(View.GONE);
                    dialogSaveRecordRadio.startAnimation(goToBottom);
                    ViewCompat.animate(dialogSaveRecordRadio).setStartDelay(900).alpha(0f).start();
                    overbox.animate().alphaBy(1.1f).alpha(0f).setDuration(900).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            overbox.setVisibility(View.GONE);
                            btnRecordRadio.setVisibility(View.VISIBLE);
                            containerRecordRadio.setVisibility(View.GONE);
                        }
                    });
                    dialogSaveRecordRadio.setVisibility(View.GONE);
                    iconSaveRecord.setVisibility(View.GONE);
                    // Turning off showSoftInputOnFocus keeps the keyboard from coming back when
                    // the field regains focus; the stop icon turns it on again before the next
                    // naming.
                    editText.setShowSoftInputOnFocus(false);
                    closeKeyBoard();
                    // Each save raises the badge on tab index 2 by one, so two saves without
                    // visiting the recordings tab show 2; opening that tab resets it.
                    nbRecordNoListen++;
                    AHNotification notification = new AHNotification.Builder()
                            .setText(String.valueOf(nbRecordNoListen))
                            .setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.color_notification_back))
                            .setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_notification_text))
                            .build();
                    bottomNavigation.setNotification(notification, 2);
                } else {
                    Toast.makeText(MainActivity.this, getApplicationContext().getString(R.string.nom_enregist_obligatoire), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Cancel asks the task to discard the recording, then closes the dialog like save but
        // without a badge, and shows the record button at once rather than after the fade.
        btnAnnulerRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enregistrementAsync.annulerEnregistrement();

                iconSaveRecord.setVisibility(View.GONE);
                dialogSaveRecordRadio.startAnimation(goToBottom);
                ViewCompat.animate(dialogSaveRecordRadio).setStartDelay(900).alpha(0f).start();
                overbox.animate().alphaBy(1.1f).alpha(0f).setDuration(900).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        overbox.setVisibility(View.GONE);
                        dialogSaveRecordRadio.setVisibility(View.GONE);
                    }
                });

                EditText editText = (EditText) findViewById(R.id.editTextNameRecord);
                editText.setShowSoftInputOnFocus(false);
                closeKeyBoard();

                dialogSaveRecordRadio.setVisibility(View.GONE);
                btnRecordRadio.setVisibility(View.VISIBLE);
                containerRecordRadio.setVisibility(View.GONE);

            }
        });
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions 0 to 2 select the stations, favourites and recordings fragments; any
                // other position reloads the current one. Opening recordings counts every saved
                // recording as seen and clears the badge.
                bottomNavigation.setColored(true);
                switch (position) {
                    case 0:
                        fragmentEnCours = fragmentRadio;
                        break;
                    case 1:
                        fragmentEnCours = fragmentFavori;
                        break;
                    case 2:
                        // RAZ donc tout les records sont lu
                        nbRecordNoListen = 0;
                        bottomNavigation.setNotification("", 2);
                        fragmentEnCours = fragmentEnregistrement;
                        break;
                }

                return loadFragment(fragmentEnCours);
            }
        });
        // On API 23 and later the storage permission is checked first; when it is missing the
        // system request is shown and this tap starts nothing, so recording begins on a later tap
        // once granted. The listener only fires while btnRecordRadioActive(true) has made the
        // button clickable.
        btnRecordRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermissions()) {
                        stopOrStartRecordRadio(view);
                    }
                } else {
                    stopOrStartRecordRadio(view);
                }
            }
        });
        // Stopping resets the elapsed counter and its display, tells the task to stop, and opens
        // the naming dialog over the dim overbox. Clearing the name first also resets the
        // character counter to 20 through the watcher.
        stopRecordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerTempsEnregistrement.cancel();
                currentTime = 0;
                textTempsEnregistement.setText(TimeFormatUtil.toDisplayString(currentTime));
                enCoursEnregistrement = false;
                enregistrementAsync.arreterEnregistrement();
                EditText editText1 = (EditText) findViewById(R.id.editTextNameRecord);
                //RAZ de l'element avant de lancer l'ecoute du clavier
                editText1.setText("");
                editText1.setShowSoftInputOnFocus(true);
                dialogSaveRecordRadio.setVisibility(View.VISIBLE);
                iconSaveRecord.setAlpha(1f);
                iconSaveRecord.setVisibility(View.VISIBLE);
                overbox.setVisibility(View.VISIBLE);

                iconSaveRecord.startAnimation(forloci);
                overbox.setAlpha(1);
                overbox.startAnimation(fromnothing);
                dialogSaveRecordRadio.setAlpha(1);
                dialogSaveRecordRadio.startAnimation(fromsmall);
            }
        });
    }


    /**
     * Methode lancant l'enregistrement de la radio en cours d'ecoute
     * si aucun enregistrement n'est en cours
     * {@link Timer#scheduleAtFixedRate(TimerTask, long, long)}
     *
     * @param view vue cliquée
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void stopOrStartRecordRadio(View view) {
        // The playing station is read only to show its name in the recording bar; without one the
        // name is left as it was.
        RadioModel radioRecord = DataRadio.getCurrentPlayRadio(mapRadio);

        // Recordings go to a microradio folder under the app-specific music directory; mkdir
        // creates only that last level.
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC) + "/microradio");
        if (!folder.exists()) {
            folder.mkdir();
        }

        // Starts only when nothing is recording; a tap during a recording does nothing here, as
        // stopping goes through the stop icon. An earlier task is cancelled before the new one is
        // created.
        if (enCoursEnregistrement == false) {
            if (enregistrementAsync != null) {
                enregistrementAsync.cancel(true);

            }
            // on lance l'enregistrement
            enCoursEnregistrement = true;
            // The task gets the activity, the recordings fragment and the recording flag, and runs
            // with the station URL and the default file name from resources.
            enregistrementAsync = (EnregistrerRadioAsync) new EnregistrerRadioAsync(this, fragmentEnregistrement, enCoursEnregistrement).
                    execute(urlRadioEnCoursEcoute, view.getContext().getString(R.string.default_file_name));
            btnRecordRadio.setVisibility(View.GONE);
            containerRecordRadio.setVisibility(View.VISIBLE);
            TextView nameRadioRecording = (TextView) findViewById(R.id.nameradiorecording);
            if (radioRecord != null) {
                nameRadioRecording.setText(radioRecord.getNomRadio());
            }

            mProgressTypes.offer(ProgressType.INDETERMINATE);
            timerTempsEnregistrement = new Timer();
            // Fires every 10 ms from time 0 and adds one to currentTime on the UI thread, so the
            // count rises by about 100 each second.
            timerTempsEnregistrement.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            currentTime = currentTime + 1;
                            textTempsEnregistement.setText(TimeFormatUtil.toDisplayString(currentTime));
                        }
                    });
                }
            }, 0, 10);

        }

    }

    /**
     * Inflates the toolbar menu and routes the search box to the shown fragment through EventBus:
     * search events carry the text, cancel events go out for an empty query, and init events when
     * the box opens.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menunavigation4_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                EventBus.getDefault().post(new SearchRadioEvent(s));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typed text goes to the fragment type now shown; anything that is neither a
                // RadioFragment nor a FavorisFragment is treated as the recordings list. Clearing
                // the text to empty posts that list's cancel event.
                if (fragmentEnCours instanceof RadioFragment) {
                    if (s.equals("")) {
                        EventBus.getDefault().post(new CancelSearchRadioEvent());
                    } else {
                        EventBus.getDefault().post(new SearchRadioEvent(s));
                    }
                } else if (fragmentEnCours instanceof FavorisFragment) {
                    if (s.equals("")) {
                        EventBus.getDefault().post(new CancelSearchRadioFavoriEvent());
                    } else {
                        EventBus.getDefault().post(new SearchRadioFavoriEvent(s));
                    }
                } else {
                    if (s.equals("")) {
                        EventBus.getDefault().post(new CancelSearchRecordRadioEvent());
                    } else {
                        EventBus.getDefault().post(new SearchRecordRadioEvent(s));
                    }
                }
                return true;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Opening the search hides the player panel and the bottom bar, removes the bottom
                // margin of the station list, or of the recordings list when the station list is
                // absent, and hides the record controls, then posts an empty search so the list
                // shows all its items.
                CardView panel = (CardView) findViewById(R.id.panel_control_radio);
                if (panel != null) {
                    panel.setVisibility(View.GONE);
                }

                // il s'agit d'une collection recylerview et on doit supprimer le marge bottom de navbottomFragment
                RecyclerView recyclerViewRadio = (RecyclerView) findViewById(R.id.recyclerViewRadio);
                RecyclerView recyclerViewRecord = (RecyclerView) findViewById(R.id.recyclerViewRecord);

                if (recyclerViewRadio != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewRadio.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    recyclerViewRadio.setLayoutParams(layoutParams);
                } else if (recyclerViewRecord != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewRecord.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    recyclerViewRecord.setLayoutParams(layoutParams);
                }
                bottomNavigation.hideBottomNavigation(false);
                btnRecordRadio.setVisibility(View.GONE);
                if (enCoursEnregistrement == true) {
                    containerRecordRadio.setVisibility(View.GONE);
                }

                //Lorsqu'il entre dans l'état recherche on init par défaut la recherche à vide
                // ainsi tout les elements contenus du framelayout fragmentEnCours sont affichés
                if (fragmentEnCours instanceof RadioFragment) {
                    EventBus.getDefault().post(new InitSearchRadioEvent());

                } else if (fragmentEnCours instanceof FavorisFragment) {
                    EventBus.getDefault().post(new InitSearchRadioFavoriEvent());

                } else {
                    EventBus.getDefault().post(new InitSearchRecordRadioFavoriEvent());
                }
                return true;
            }

            @SuppressLint("RestrictedApi")
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing restores the panel, gives the list a bottom margin equal to the bottom
                // bar's height, and shows the record button again, plus the recording bar if a
                // recording is running. The cancel event posted at the end is the station-list
                // one, whichever fragment is shown.
                CardView panel = (CardView) findViewById(R.id.panel_control_radio);
                if (panel != null) {
                    panel.setVisibility(View.VISIBLE);
                }
                int height = ((FrameLayout) findViewById(R.id.bottom_navigation)).getHeight();
                RecyclerView recyclerViewRadio = (RecyclerView) findViewById(R.id.recyclerViewRadio);
                RecyclerView recyclerViewRecord = (RecyclerView) findViewById(R.id.recyclerViewRecord);
                if (recyclerViewRadio != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewRadio.getLayoutParams();
                    layoutParams.bottomMargin = height;
                    recyclerViewRadio.setLayoutParams(layoutParams);

                } else if (recyclerViewRecord != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewRecord.getLayoutParams();
                    layoutParams.bottomMargin = height;
                    recyclerViewRecord.setLayoutParams(layoutParams);

                }
                bottomNavigation.restoreBottomNavigation(false);
                btnRecordRadio.setVisibility(View.VISIBLE);
                if (enCoursEnregistrement == true) {
                    containerRecordRadio.setVisibility(View.VISIBLE);
                }

                // on annule la recherche sur le fragment courant
                EventBus.getDefault().post(new CancelSearchRadioEvent());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every item is reported as handled, and nothing else is done for it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            default:
                return true;
        }
    }

    /**
     * Methode permettant de sélectionner le menu courant dans la barre de navigation
     * Ainsi on affiche le Fragment courant
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Same mapping as the AHBottomNavigation tabs; an unknown id keeps the current fragment,
        // which is then reloaded.
        switch (item.getItemId()) {
            case R.id.navigation_radio:
                fragmentEnCours = fragmentRadio;

                break;
            case R.id.navigation_favoris:
                fragmentEnCours = fragmentFavori;
                break;
            case R.id.navigation_enregistrement:
                fragmentEnCours = fragmentEnregistrement;
                break;
        }

        return loadFragment(fragmentEnCours);
    }

    /**
     * Methode permettant via l'objet Bus {@link EventBus} de récuperer la radio à ajouter dans le Fragment
     * de favori ou à en supprimer
     */
    @Subscribe
    public void onEvent(EventRadioAction eventRadioAction) {
        // The favourites list receives a clone, so its entry and the station map entry are
        // separate objects; later state is copied across in the PlayRadioEvent and audience
        // handlers. Both cases turn off the item's UI-update flag and ask the favourites fragment
        // to recompute ad positions before changing its list.
        if (eventRadioAction instanceof AddRadioFavorisEvent) {
            RadioModel radioAajouter = ((AddRadioFavorisEvent) eventRadioAction).getRadioModel();
            radioAajouter.setUpdateItemIhm(false);
            this.fragmentFavori.setRecalculterPositionAds(true);
            this.fragmentFavori.addFavoriRadio(radioAajouter.clone());
            Toast.makeText(MainActivity.this, radioAajouter.getNomRadio() + " " + getApplicationContext().getString(R.string.notification_add_favori), Toast.LENGTH_SHORT).show();
        } else if (eventRadioAction instanceof SupprimerRadioFavorisEvent) {
            RadioModel radioModel = ((SupprimerRadioFavorisEvent) eventRadioAction).getRadioModel();
            radioModel.setUpdateItemIhm(false);
            this.fragmentFavori.setRecalculterPositionAds(true);
            this.fragmentFavori.deleteFavoriRadio(radioModel, ((SupprimerRadioFavorisEvent) eventRadioAction).getPosition());
            Toast.makeText(MainActivity.this, radioModel.getNomRadio() + " " + getApplicationContext().getString(R.string.notification_remove_favori), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The playing station is read before anything stops; both lists stop their now-playing
     * metadata, the record button is disabled, and the server is told to decrement that station
     * with the time flag fixed to false. playOrPause(null) then stops the player and the title bar
     * falls back to the app name.
     */
    @Subscribe
    public void onEvent(ArreterEcouteRadioEvent arreterEcouteRadioEvent) {
        final RadioModel currentPlayRadio = DataRadio.getCurrentPlayRadio(mapRadio);

        // RAZ liste Now Playing
        fragmentFavori.stopMetaDataRadio();
        fragmentRadio.stopMetaDataRadio();

        //mettre à false le bouton d'enregistrement
        btnRecordRadioActive(false);

        new Thread(new Runnable() {
            public void run() {

                if (currentPlayRadio != null && connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                    connexionToServer.getConnecteur().getEmetteurMsg().decrementerCompteurRadio(currentPlayRadio, currentPlayRadio, false);
                }
            }
        }).start();

        radioManager.playOrPause(null);

        TextView textTitreBareRadio = (TextView) findViewById(R.id.textTitreBareRadio);
        TextView textEnDirect = (TextView) findViewById(R.id.textendirect);
        GifImageView gifAnimRadio = (GifImageView) findViewById(R.id.gifAnimRadio);
        if (textTitreBareRadio != null) {
            gifAnimRadio.setVisibility(View.GONE);
            textTitreBareRadio.setText(getApplicationContext().getString(R.string.app_name));
            textEnDirect.setText("");
        }
    }

    /**
     * Posted on the receiving thread after each connection to the server: a playing station is
     * counted again for this client.
     */
    @Subscribe
    public void onEvent(CheckRadioPlayingEvent checkRadioPlayingEvent) {
        // Under EventBus's default mode this runs on the posting thread, so the increment goes out
        // from there without a new thread, with the time flag false.
        RadioModel radioEnEcoute = DataRadio.getCurrentPlayRadio(mapRadio);
        if (radioEnEcoute != null && connexionToServer.getConnecteur().getEmetteurMsg() != null) {
            connexionToServer.getConnecteur().getEmetteurMsg().incrementerCompteurRadio(radioEnEcoute, false);
        }
    }

    /**
     * Copies the audience counts received from the server into the station map and the favourites
     * map, which hold separate objects for the same name. The previous count is saved before being
     * overwritten so both old and new values are available; names missing from a map are skipped
     * for that map.
     */
    @Subscribe
    public void onEvent(UpdateCompteurAudienceEvent updateCompteurAudienceEvent) {
        // MAJ de la liste des favoris et autre avec les données reçu par les clients
        for (Map.Entry<String, RadioSerialisable> entry : updateCompteurAudienceEvent.getMapRadioServeur().entrySet()) {
            RadioSerialisable radioSerialisable = entry.getValue();
            RadioModel radioMaj = (RadioModel) this.mapRadio.get(radioSerialisable.getNomRadio());
            if (radioMaj != null) {
                radioMaj.setLastValueNbAudience(radioMaj.getNombreAudience());
                radioMaj.setNombreAudience(radioSerialisable.getCompteurAudience());
                radioMaj.setPourcentageAudience(radioSerialisable.getPourcentageAudience());
            }
            radioMaj = (RadioModel) this.fragmentFavori.getMapRadioFavori().get(radioSerialisable.getNomRadio());
            if (radioMaj != null) {
                radioMaj.setLastValueNbAudience(radioMaj.getNombreAudience());
                radioMaj.setNombreAudience(radioSerialisable.getCompteurAudience());
                radioMaj.setPourcentageAudience(radioSerialisable.getPourcentageAudience());

            }
        }
    }

    /**
     * Methode permettant d'arreter la radio
     *
     * @param radioAstopper radio à arrêter
     */
    private void stopPlayRadio(RadioModel radioAstopper) {
        // The station is looked up by name in mapRadio, so the argument may be a copy; only a
        // station marked playing is switched off, with the player stopped and recording disabled.
        RadioModel radioModelAstopper = (RadioModel) mapRadio.get(radioAstopper.getNomRadio());
        if (radioModelAstopper.getPlayingRadio()) {
            radioModelAstopper.setPlayingRadio(false);

            radioManager.playOrPause(null);
            //mettre à false le bouton d'enregistrement
            btnRecordRadioActive(false);
        }
    }


    /**
     * Methode d'instanciation de l'element de navigagion
     */
    private boolean loadFragment(Fragment fragment) {
        //Faire un FragmentTransaction
        if (fragment != null) {
            // Replaces the container content without a back stack entry; a null fragment changes
            // nothing and returns false, which the navigation listeners pass on as not handled.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * Methode d'instanciation de l'element de navigagion
     * Permet de creer les fragment associés au navigationMenu
     */
    private void creationMenuBootom() {
        // The favourites fragment is built before RadioFragment because the station fragment
        // receives it; all three get the database helper and this activity, and the station list
        // is shown first.
        bottomNavigation.setColored(true);
        BottomNavigationView navigation = findViewById(R.id.bottomNavigation);
        navigation.setOnNavigationItemSelectedListener(this);
        fragmentEnregistrement = EnregistrementFragment.newInstance(3, conDataBase, this);
        fragmentFavori = FavorisFragment.newInstance(2, conDataBase, this);
        fragmentRadio = new RadioFragment(conDataBase, mapRadio, fragmentFavori, this);
        fragmentEnCours = fragmentRadio;
        loadFragment(fragmentEnCours);
    }

    /**
     * Builds the drawer entries; three icons are declared but the loop is bounded by the two
     * labels, so only the first two icons are used.
     */
    private void creationItemMenuLateral() {
        String[] items = {"Evaluer app", "Remarques & idées"};
        int mMenuIcon[] = {R.drawable.ic_dashboard_black, R.drawable.ic_explore_black, R.drawable.ic_photo_black};

        menuData = new ArrayList<MenuNavigation17Model>();

        for (int counter = 0; counter < items.length; counter++) {
            MenuNavigation17Model model = new MenuNavigation17Model();
            model.setMenuName(items[counter]);
            model.setMenuIcon(mMenuIcon[counter]);
            menuData.add(model);
        }
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new MenuNavigation17Adapter(this, menuData);
        gridView.setAdapter(adapter);
        // Implement On Item Click Listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The drawer closes first. Entry 0 opens the rating overlay and sets
                // caseEvaluerApp so an overbox tap closes it; entry 1 opens the contact screen
                // with a scene transition after setting userHideApp to false, so the stop and
                // restart around it keep the EventBus registration and skip the server state
                // messages.
                drawer.closeDrawer(GravityCompat.START);
                //creation de l'activité feedBack avec la demande de remarques du user
                switch (position) {
                    case 0:
                /*
                * Lorsque vous cliquez sur l'item, on affiche à l'utilisateur l'évaluation de l'app
                */
                        dialogeEvaluationApp.setVisibility(View.VISIBLE);
                        overbox.setVisibility(View.VISIBLE);
                        overbox.setAlpha(1);
                        dialogeEvaluationApp.setAlpha(1);
                        dialogeEvaluationApp.startAnimation(showFromHead);
                        caseEvaluerApp = true;

                        break;
                    case 1:
                /*
                * Lorsque vous cliquez sur l'item, on affiche à l'utilisateur la demande de remarques ou idées
                * de l'applicatio
                */
                userHideApp = false;
                        Intent intent = new Intent(MainActivity.this, TransitionActivityContact.class);
                        intent.putExtra("sample", sample);
                        intent.putExtra("type", 0);
                        transitionTo(intent);
                        break;
                }
            }

        });
    }

    /**
     * Sets the drawer width to the screen width in pixels minus 130, so a 1080-pixel screen gives
     * 950.
     */
    private void modifierLargeurMenuLateral() {
        NavigationView scrimInsetsFrameLayout = (NavigationView) findViewById(R.id.nav_view);
        int width = getResources().getDisplayMetrics().widthPixels - 130;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) scrimInsetsFrameLayout.getLayoutParams();
        params.width = width;
        scrimInsetsFrameLayout.setLayoutParams(params);
    }

    /**
     * Configure le menu lateral de l'application
     *
     * @param toolbar toolbar associée au menu lateral
     */
    private void setFormatToolBar(Toolbar toolbar) {
        // syncState draws the toggle icon in the state that matches the drawer as it is now.
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toogle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toogle);
        toogle.syncState();
    }

    /**
     * Definition de la toolBar de l'application
     * Recherche la toolbar dans le layout puis l'affecte en tant qu'action bar
     *
     * @return la toolbar de l'application
     */

    private Toolbar getToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbaruser);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    /**
     * Rendu actif ou non du bouton permettant d'enregistrer la radio<br>
     * Changement d'icon du Bouton en fonction dy mode
     *
     * @param activated : Activé ou non
     */
    private void btnRecordRadioActive(boolean activated) {
        // Inactive also means not clickable, so the record button's listener cannot start a
        // recording before a station plays.
        if (activated) {
            btnRecordRadio.setImageResource(R.drawable.recording2);
            btnRecordRadio.setClickable(true);

        } else {
            btnRecordRadio.setImageResource(R.drawable.recordnotactive);
            btnRecordRadio.setClickable(false);
        }
    }

    /**
     * Returns true only when writing to storage is already granted; otherwise it requests that
     * permission with code 1 and returns false, so the caller does nothing this time.
     */
    private boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    MainActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1
            );
            return false;
        }
        return true;
    }

    private void closeKeyBoard() {
        // The soft keyboard is hidden through the window token of the name field; when that field
        // is not found, nothing happens.
        View view = findViewById(R.id.editTextNameRecord);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the intent with a shared-element scene transition, using the participants built by
     * TransitionHelper.
     */
    void transitionTo(Intent sampleIntent) {
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        TransitionHelper.createSafeTransitionParticipants(this, true));
        startActivity(sampleIntent, options.toBundle());
    }

    /**
     * Six progress styles, queued in mProgressTypes.
     */
    private enum ProgressType {
        INDETERMINATE, PROGRESS_POSITIVE, PROGRESS_NEGATIVE, HIDDEN, PROGRESS_NO_ANIMATION, PROGRESS_NO_BACKGROUND
    }

    /**
     * Both DBHelper change callbacks have empty bodies, so database changes cause no action in
     * this activity.
     */
    @Override
    public void onDatabaseEntryRenamed() {
    }

    @Override
    public void onNewDatabaseEntryAdded() {
    }

    /**
     * Empty body; the playback shown in this class goes through the PlayRadioEvent handler.
     */
    @SuppressLint("ResourceAsColor")
    public void playRadio(RadioModel radioModel, String typeFragment) {
    }

    ///////////////////////////////////////////////////// PUB
    public static final int ADMOB_INTERSTITIAL_ADS_INTERVAL = 4;
    public static final String PLACEMENT_RECTANGLE_FACEBOOK = "YOUR_FACEBOOK_PLACEMENT_ID";
    private InterstitialAd interstitialAd;
    /**
     * Ad gate: a station change waits for an interstitial only while this is true and nbPLayRadio
     * is at least 2. onStart sets them to true and 1; showAdsFaceOrAdmob raises the count and
     * closes the gate after showing an ad, and resets both when no ad was ready.
     */
    public boolean showInterstitialAd = true;
    int nbPLayRadio = 1;
    private com.facebook.ads.InterstitialAd interstitialFaceebookAds;
    public static final String ID_AD_INTERNE = "AD_";
    /**
     * Station whose playing state is applied when the AdMob interstitial closes.
     */
    private RadioModel radioToPlayAfterAds = null;
    private PubApp pubApp;

    /**
     * Creates a new AdMob interstitial and loads it. When it closes, radioToPlayAfterAds is played
     * if marked playing, otherwise the player is stopped, and a fresh interstitial is loaded, so
     * every closed ad is followed by a new load.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));
        // Load ads into Interstitial Ads
        interstitialAd.loadAd(Tools.getAdRequest(this));
        // si user clique sur cancel => reload ads
        interstitialAd.setAdListener(new AdListener() {

            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // on joue la station
                if (radioToPlayAfterAds != null) {
                    if (radioToPlayAfterAds.getPlayingRadio()) {
                        radioManager.playOrPause(radioToPlayAfterAds);
                    } else {
                        radioManager.playOrPause(null);
                    }
                }
                // Load the next interstitial.
                loadInterstitialAd();
            }
        });
    }

    private void loadInterstitialAdFacebookAds() {
    }

    /**
     * Handles a play or stop tap from either list. The playing stations of both maps are read
     * first and switched off, and the chosen one is switched on only if it was not the one
     * playing. The other map's copy is refreshed with a clone, the listening timer stops if it
     * tracked the old station, the player is driven, and the UI and server follow the chosen
     * station's new state.
     */
    @Subscribe
    public void onEvent(PlayRadioEvent playRadioEvent) {
        String typeFragmentRadio = playRadioEvent.getTypeFragment();
        RadioModel radioSelectionner = playRadioEvent.getRadioModel();
        RadioModel radioEnEcoute = DataRadio.getCurrentPlayRadio(mapRadio);
        RadioModel radioEnEcouteFavori = DataRadio.getCurrentPlayRadio(fragmentFavori.getMapRadioFavori());

        if (typeFragmentRadio.equals(FRAGMENT_FAVORI)) {
            // la liste affiché est celle des favoris
            DataRadio.playOrStopRadio(radioEnEcouteFavori);
            DataRadio.playOrStopRadio(radioEnEcoute);
            // Favourite A playing and A tapped: A is switched off and not on again, so it ends
            // stopped. B tapped instead: A goes off and B on.
            if (radioEnEcouteFavori == null || !StringUtils.equals(radioEnEcouteFavori.getNomRadio(), radioSelectionner.getNomRadio())) {
                DataRadio.playOrStopRadio(radioSelectionner);
            }
            // je mettre à jour la mapRadio avec les nouvel etats de la radio
            mapRadio.put(radioSelectionner.getNomRadio(), radioSelectionner.clone());
            if (radioEnEcoute != null && radioEnEcouteFavori != null && timerTempsEcouteRadio.getNomRadioRecorTemps().equals(radioEnEcouteFavori.getNomRadio())) {
                timerTempsEcouteRadio.stop();
            }
        } else {
            // on decoche les 2 radios d'abord sinon on pourra pas obtenir la radio en play avec son compteur
            // initial
            DataRadio.playOrStopRadio(radioEnEcoute);
            DataRadio.playOrStopRadio(radioEnEcouteFavori);
            if (radioEnEcoute == null || !StringUtils.equals(radioEnEcoute.getNomRadio(), radioSelectionner.getNomRadio())) {
                DataRadio.playOrStopRadio(radioSelectionner);
            }
            // From the station list, the favourites copy is refreshed only when that station is
            // already a favourite, so no favourite is added here.
            if (fragmentFavori.getMapRadioFavori().get(radioSelectionner.getNomRadio()) != null) {
                fragmentFavori.getMapRadioFavori().put(radioSelectionner.getNomRadio(), radioSelectionner.clone());
            }
            if (radioEnEcoute != null && timerTempsEcouteRadio.getNomRadioRecorTemps().equals(radioEnEcoute.getNomRadio())) {
                timerTempsEcouteRadio.stop();
            }
        }

        //on lance la lecture de la radio
        if (showInterstitialAd && nbPLayRadio >= 2) {
            // on cherche à faire afficher la pub
            // on a une radio en cours d'ecoute
            if (radioEnEcoute != null) {
                // With the ad gate open, the playing station is passed to playOrPause and the
                // chosen one waits in radioToPlayAfterAds for the ad to close; nothing waits when
                // the same station was tapped.
                radioManager.playOrPause(radioEnEcoute);
                // j'ai choisi une nouvelle radio à jouer je vais attendre la fermeture ads admob ou facebook
                if (radioEnEcoute.getNomRadio().equals(radioSelectionner.getNomRadio())) {
                    radioToPlayAfterAds = null;
                } else {
                    radioToPlayAfterAds = radioSelectionner;
                }
            } else {
                //simple je stocke
                radioToPlayAfterAds = radioSelectionner;
            }

        } else {
            // on lance la station directement
            radioManager.playOrPause(radioSelectionner);
            // Without the gate the chosen station goes to the player at once. After onStart
            // nbPLayRadio is 1, so this branch runs until a shown ad raises the count.
            radioToPlayAfterAds = radioSelectionner;
        }
        urlRadioEnCoursEcoute = radioSelectionner.getUrlRadio();

        // on joue et charge tout les métadatas sur les 2 listes en incrementant le compteur ecoute

        if (radioSelectionner.getPlayingRadio()) {
            // bouton record active
            btnRecordRadioActive(true);
            lastPlayRadio = radioSelectionner.getNomRadio();

            // Either play button may be missing from the current layout, so each icon is set only
            // when its view is found.
            ImageView buttonPlay = (ImageView) findViewById(R.id.buttonPlay);
            ImageView buttonPlayFavori = (ImageView) findViewById(R.id.buttonPlayFavori);
            if (buttonPlay != null) {
                buttonPlay.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_pause_white2));
            }
            if (buttonPlayFavori != null) {
                buttonPlayFavori.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_pause_white2));
            }
            TextView textView = (TextView) findViewById(R.id.rv_item_name_radio);
            textView.setText(radioSelectionner.getNomRadio());

            // The listening time is read before timerTempsEcouteRadio.start() restarts the timer
            // for the new radio, so tempsSuperieur describes the session that is ending, not the
            // new one. It is true once that time reaches the parmTempStatEcouteRadio resource
            // value. Both run here on the UI thread, in click order, so a quick switch cannot
            // leave the timer on an older radio. The messages go off the UI thread because Android
            // does not allow socket calls on the main thread.
            boolean tempsSuperieur = timerTempsEcouteRadio.getTempsEcouteEnSeconde() >= getApplicationContext().getResources().getInteger(R.integer.parmTempStatEcouteRadio);
            // on demarre le timer
            timerTempsEcouteRadio.start(radioSelectionner.getNomRadio());
            new Thread(new Runnable() {
                public void run() {
                    // Switching from another station sends one combined message that counts the
                    // new station and releases the old one; a first start, or the same station
                    // again, sends an increment only. tempsSuperieur travels with either message.
                    if (radioEnEcoute != null && !radioEnEcoute.getNomRadio().equals(radioSelectionner.getNomRadio())) {
                        // le code reseau doit absolument etre executé dans un Thread
                        if (connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                            // incrementer et decrementer
                            connexionToServer.getConnecteur().getEmetteurMsg().incrementerEtDecrementerCompteurRadio(radioSelectionner, radioEnEcoute, tempsSuperieur);
                        }
                    } else {
                        if (connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                            connexionToServer.getConnecteur().getEmetteurMsg().incrementerCompteurRadio(radioSelectionner, tempsSuperieur);
                        }
                    }
                }
            }).start();

            if (getSupportActionBar() != null) {
                TextView textTitreBareRadio = (TextView) findViewById(R.id.textTitreBareRadio);
                GifImageView gifAnimRadio = (GifImageView) findViewById(R.id.gifAnimRadio);
                if (textTitreBareRadio != null) {
                    gifAnimRadio.setVisibility(View.VISIBLE);
                }
            }

            // pas de bouton d'enregistrement pour les flux m3u8
            if (radioSelectionner.getUrlRadio().substring(radioSelectionner.getUrlRadio().length() - 4, radioSelectionner.getUrlRadio().length()).equals("m3u8")) {
                btnRecordRadio.setVisibility(View.GONE);
            } else {
                btnRecordRadio.setVisibility(View.VISIBLE);
            }

        } else {
            // bouton record non active
            btnRecordRadioActive(false);
            // Stopped branch: record button off, play icons, empty station name, and a decrement
            // for the chosen station together with the one that was playing.
            lastPlayRadio = radioSelectionner.getNomRadio();

            ImageView buttonPlay = (ImageView) findViewById(R.id.buttonPlay);
            ImageView buttonPlayFavori = (ImageView) findViewById(R.id.buttonPlayFavori);
            if (buttonPlay != null) {
                buttonPlay.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_play_white));
            }
            if (buttonPlayFavori != null) {
                buttonPlayFavori.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_play_white));
            }
            TextView textView = (TextView) findViewById(R.id.rv_item_name_radio);
            textView.setText("");

            // on creer et demarre le Thread sur le serveur en envoyant la demande de mis à jour les compteur

            boolean tempsSuperieur = timerTempsEcouteRadio.getTempsEcouteEnSeconde() >= getApplicationContext().getResources().getInteger(R.integer.parmTempStatEcouteRadio);
            // tempsSuperieur is read from the timer without restarting it; only the playing branch
            // restarts the timer.
            new Thread(new Runnable() {
                public void run() {
                    if (connexionToServer.getConnecteur().getEmetteurMsg() != null) {
                        connexionToServer.getConnecteur().getEmetteurMsg().decrementerCompteurRadio(radioSelectionner, radioEnEcoute, tempsSuperieur);
                    }
                }
            }).start();
            if (getSupportActionBar() != null) {
                TextView textTitreBareRadio = (TextView) findViewById(R.id.textTitreBareRadio);
                GifImageView gifAnimRadio = (GifImageView) findViewById(R.id.gifAnimRadio);
                if (textTitreBareRadio != null) {
                    gifAnimRadio.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the AdMob interstitial when one exists, otherwise the Facebook one. A loaded ad is
     * shown, nbPLayRadio goes up and the gate closes; an ad not yet loaded triggers a load and
     * resets the gate to true with a count of 1.
     */
    private void showAdsFaceOrAdmob() {
        // verification admob first
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                nbPLayRadio++;
                showInterstitialAd = false;

            } else {
                loadInterstitialAd();
                showInterstitialAd = true;
                nbPLayRadio = 1;
            }
        } else {
            if (interstitialFaceebookAds.isAdLoaded()) {
                interstitialFaceebookAds.show();
                nbPLayRadio++;
                showInterstitialAd = false;
            } else {
                loadInterstitialAdFacebookAds();
                showInterstitialAd = true;
                nbPLayRadio = 1;

            }
        }
    }

    /**
     * Ad helper created at the start of initApp.
     */
    public PubApp getPubApp() {
        return pubApp;
    }

    /**
     * Database helper created in initApp; null before that has run.
     */
    public DBHelper getConDataBase() {
        return conDataBase;
    }

}
