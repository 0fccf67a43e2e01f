/*
 * Shows the favourite radios, mixed with ad entries, in a list with next, previous and play
 * buttons, a media-volume slider and a banner ad. newInstance has PubApp build the favourites map
 * from the database with ads inserted, then injects that map with the DBHelper, MainActivity and
 * PubApp. onCreate recomputes the ad positions on it. The same map feeds the adapter, the item
 * animator, the button handlers and a 500 ms timer that refreshes rows whose audience count
 * changed; the timer runs from onCreateView to onDestroyView. Playback is requested by posting
 * PlayRadioEvent on the EventBus, and search events filter a snapshot of the map while the
 * fragment is resumed.
 */
package tn.app.microradio.bottomFragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.adapter.RadioItemAnimator;
import tn.app.microradio.adapter.RecyclerAdapterRadio;
import tn.app.microradio.adapter.RecyclerFileViewerAdapter;
import tn.app.microradio.constants.EnumClefParamApp;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.event.radioFavori.CancelSearchRadioFavoriEvent;
import tn.app.microradio.event.radioFavori.InitSearchRadioFavoriEvent;
import tn.app.microradio.event.radioFavori.PlayRadioEvent;
import tn.app.microradio.event.radioFavori.SearchRadioFavoriEvent;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.pub.PubApp;
import tn.app.microradio.tools.Tools;

public class FavorisFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private int position;
    private DBHelper conDataBase;
    public RecyclerView recyclerView;
    private RecyclerFileViewerAdapter mRecyclerFileViewerAdapter;
    private View myFragmentView;
    private AudioManager mAudioManager;
    private SeekBar mMediaSeekBar;
    private InterstitialAd interstitialAd;
    private ImageView buttonRadioNextFavori, buttonRadioPrevFavori, buttonPlayRadioFavori;
    /**
     * Mixed map: RadioModel values are keyed by radio name, and ad views sit under their own keys.
     * Every reader therefore checks the value type before casting.
     */
    private LinkedHashMap<String, Object> mapRadioFavori;
    /**
     * Snapshot used by search: filtering reads from it, and cancelling hands it back to the
     * adapter.
     */
    private LinkedHashMap<String, Object> cloneMapRadioFavori;
    public MainActivity mainActivity;
    public RecyclerAdapterRadio adapterRadio;
    private AdView adView;
    private RelativeLayout bannerFacebookAdContainer;
    @Nullable
    private com.facebook.ads.AdView bannerAdView;
    private PubApp pubApp;

    private boolean recalculterPositionAds = false;

    public int counter = 1;
    // rafraîchit les compteurs d'audience tant que la vue existe
    private Timer timerAudience;

    /**
     * PubApp builds the map from the stored favourites and loads its banners; onCreate repeats the
     * ad-position and banner step on this same map.
     */
    public static FavorisFragment newInstance(int position, DBHelper conDataBase, MainActivity mainActivity) {
        FavorisFragment favorisFragment = new FavorisFragment();
        favorisFragment.setConDataBase(conDataBase);
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        favorisFragment.setArguments(args);
        favorisFragment.setMainActivity(mainActivity);
        favorisFragment.setPubApp(mainActivity.getPubApp());
        // Création de la map pour les favoris, et ajout de l'id du layout Banner + bannerAds on première position
        LinkedHashMap<String, Object> mapRadioFavori = mainActivity.getPubApp().addPub(conDataBase.getFavoriDpo().getAllFavoris(), MainActivity.FRAGMENT_FAVORI);
        mainActivity.getPubApp().loadBannerAdsRadioFavori(mapRadioFavori, 2);
        favorisFragment.setMapRadioFavori(mapRadioFavori);
        return favorisFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        position = args.getInt(ARG_POSITION);
        // The recomputed map replaces the injected one, and this result is the map the adapter,
        // animator and timer will use.
        mapRadioFavori = pubApp.recalculerPositionAds(mapRadioFavori);
        pubApp.loadBannerAdsRadioFavori(mapRadioFavori, 2);
        recalculterPositionAds= false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The snapshot is taken before any search event, so a cancel that arrives without an
        // init-search event still has a map to restore.
        cloneMapRadioFavori = cloneMapRadiosFavoris();

        myFragmentView = inflater.inflate(R.layout.fragment_favoris, container, false);

        recyclerView = (RecyclerView) myFragmentView.findViewById(R.id.recyclerViewRadio);
        TextView textViewFavoriVide = (TextView) myFragmentView.findViewById(R.id.textviewfavorivide);
        if (mapRadioFavori.size() > 0) {
            textViewFavoriVide.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapterRadio = new RecyclerAdapterRadio(getActivity(), mapRadioFavori, MainActivity.FRAGMENT_FAVORI);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterRadio);


        // The animator gets the same map instance as the adapter, so both see later changes made
        // through addFavoriRadio and deleteFavoriRadio.
        recyclerView.setItemAnimator(new RadioItemAnimator(mapRadioFavori));

        timerAudience = new Timer();

        timerAudience.schedule(new TimerTask() {
            public void run() {

                // While the Timer is waiting, this part of code will be executed.

                mainActivity.runOnUiThread(Timer_Tick);
                // because the code is inside this Thread, not the UI Thread
                // we need to show change of numbers to user like this:
                // this code inside the parentheses will run on UI Thread

            }

        }, 0, 500); // This will start your Timer, 0 = no delay, 500 = period in milliseconds

        // Must run after the inflate above, because it looks the buttons up in myFragmentView.
        initListenner();

        // The volume slider is wired only when there are favourites; otherwise mAudioManager and
        // mMediaSeekBar stay unset.
        if (mapRadioFavori.size() != 0) {
            mAudioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
            mMediaSeekBar = (SeekBar) myFragmentView.findViewById(R.id.mediaSeekBar);

            setControls();
        }

        // Affichage de la radio courante qui est lue
        RadioModel rRadioModel = DataRadio.getCurrentPlayRadio(mapRadioFavori);
        // When a favourite is already playing, the control panel shows its name and the pause icon
        // instead of the layout's defaults.
        if (rRadioModel != null) {
            ImageView button = (ImageView) myFragmentView.findViewById(R.id.buttonPlayFavori);
            TextView textView = (TextView) myFragmentView.findViewById(R.id.rv_item_name_radio);
            textView.setText(rRadioModel.getNomRadio());
            button.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ic_pause_white2));
        }

        CardView panelControlRadio = (CardView) myFragmentView.findViewById(R.id.panel_control_radio);

        // An empty map hides both the control panel and the list; otherwise both are shown,
        // overriding the earlier check.
        if (mapRadioFavori.size() == 0) {
            panelControlRadio.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            panelControlRadio.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.smoothScrollToPosition(0);

        adView = (AdView) myFragmentView.findViewById(R.id.adView);
        bannerFacebookAdContainer = (RelativeLayout) myFragmentView.findViewById(R.id.banner_container_facebook);
        // adView must be found first, since loadBannerAd uses it directly.
        loadBannerAd();

        return myFragmentView;
    }

    private String getCompanyBannerAdsToShow() { // affiche les paramètres de la publicité et son côté admob ou facebook
        ParamApp p = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.COMPANY_INTERSTETIAL_ADS.getLibelle());
        if (p == null) {
            // Si le paramètre n'existe pas, on le crée avec comme valeur admod par défaut
            p = new ParamApp(EnumClefParamApp.COMPANY_BANNER_ADS.getLibelle(), EnumClefParamApp.ADS_ADMOB_TO_SHOW.getLibelle());
            conDataBase.getParamAppDpo().addParam(p);
        }
        return p.getValeur();
    }

    /**
     * Walks the map's keys by index and uses that index as the adapter position, so ad entries
     * count as rows too. A radio row is refreshed with the ACTION_PLAY_RADIO payload when the
     * displayed count differs from the current one or updateItemIhm is set. The stored value and
     * the flag are then updated. Example: last shown 120 and current 125, so the row is notified
     * and last becomes 125; the next tick sees them equal and skips the row.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            //This method runs in the same thread as the UI.

            Object[] listRadio = mapRadioFavori.keySet().toArray();
            Object object;
            for (int p = 0; p < listRadio.length; p++) {
                object = mapRadioFavori.get(listRadio[p]);
                if (object instanceof RadioModel) {
                    RadioModel rRadioModel = (RadioModel) object;
                    String lasValueNbAuditeur = String.valueOf(rRadioModel.getLastValueNbAudience());
                    // The two counts are compared as strings, so any change in the number triggers
                    // a refresh.
                    if (!String.valueOf(rRadioModel.getNombreAudience()).equals(lasValueNbAuditeur) || rRadioModel.isUpdateItemIhm()) {
                        adapterRadio.notifyItemChanged(p, RecyclerAdapterRadio.ACTION_PLAY_RADIO);
                        rRadioModel.setLastValueNbAudience(rRadioModel.getNombreAudience());
                        rRadioModel.setUpdateItemIhm(false);
                    }
                }
            }
        }
    };

    /**
     * Each button acts only when the map is non-empty; it picks a radio, posts PlayRadioEvent for
     * the favourites tab and scrolls to that radio's position in the map.
     */
    private void initListenner() { // Initialise les boutons Next, prev, play et balance l'event play

        // Bouton next
        buttonRadioNextFavori = (ImageView) myFragmentView.findViewById(R.id.buttonNextFavori);
        buttonRadioNextFavori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mapRadioFavori.size() > 0) {
                    // Balancement de l'évènement pour jouer la prochaine radio
                    RadioModel nextRadio = DataRadio.getRadioPlayingNext(mapRadioFavori);
                    // When the next radio is null, the choice wraps to map position 0, so pressing
                    // next past the end restarts the list.
                    if (nextRadio == null) { // Si c'est null, on joue la première de la liste
                        nextRadio = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadioFavori, 0);
                    }
                    EventBus.getDefault().post(new PlayRadioEvent(nextRadio, MainActivity.FRAGMENT_FAVORI));
                    // The position is looked up by name in the full map, so ad rows before the
                    // radio are counted and it matches the adapter position.
                    int position = DataRadio.getPositionRadio(nextRadio.getNomRadio(), mapRadioFavori);
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });

        // Bouton previous
        buttonRadioPrevFavori = (ImageView) myFragmentView.findViewById(R.id.buttonPrevFavori);
        buttonRadioPrevFavori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mapRadioFavori.size() > 0) {
                    // Balancement de l'évènement pour jouer la radio précédente
                    RadioModel prevRadio = DataRadio.getRadioPlayingPrev(mapRadioFavori);
                    // When the previous radio is null, the choice wraps to the last map position,
                    // size - 1, e.g. position 4 in a map of 5 entries.
                    if (prevRadio == null) { // Si c'est null, on joue la derniere de la liste
                        prevRadio = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadioFavori, mapRadioFavori.size() - 1);
                    }
                    EventBus.getDefault().post(new PlayRadioEvent(prevRadio, MainActivity.FRAGMENT_FAVORI));
                    int position = DataRadio.getPositionRadio(prevRadio.getNomRadio(), mapRadioFavori);
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });

        // Bouton play
        buttonPlayRadioFavori = (ImageView) myFragmentView.findViewById(R.id.buttonPlayFavori);
        buttonPlayRadioFavori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mapRadioFavori.size() > 0) {
                    // Balancement de l'évènement pour jouer la radio, si une est en train d'être jouée, on l'arrête
                    RadioModel playRadio = DataRadio.getCurrentPlayRadio(mapRadioFavori);
                    // With nothing playing, MainActivity.lastPlayRadio is tried as a map key
                    // before falling back to the first entry.
                    if (playRadio == null) {
                        playRadio = (RadioModel) mapRadioFavori.get(mainActivity.lastPlayRadio);
                        if (playRadio == null) { // Si la dernière radio jouée n'est pas dans la liste, on prend la première
                            playRadio = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadioFavori, 0);
                        }
                    }
                    EventBus.getDefault().post(new PlayRadioEvent(playRadio, MainActivity.FRAGMENT_FAVORI));
                    // Faire un scroll pour afficher la radio qui est lue
                    int position = DataRadio.getPositionRadio(playRadio.getNomRadio(), mapRadioFavori);
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });
    }

    /**
     * Shallow copy in the same order, keeping only RadioModel values (re-keyed by name) and the
     * two ad view types (kept under their original keys); entries of any other type are dropped.
     */
    private LinkedHashMap<String, Object> cloneMapRadiosFavoris() {
        LinkedHashMap<String, Object> newMapRadio = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mapRadioFavori.entrySet()) {
            // Si c'est l'objet RadioModel
            if (entry.getValue() instanceof RadioModel) {
                RadioModel r = (RadioModel) entry.getValue();
                newMapRadio.put(r.getNomRadio(), r);

                // Si c'est l'AdMod
            } else if (entry.getValue() instanceof AdView) {
                AdView r = (AdView) entry.getValue();
                newMapRadio.put(entry.getKey(), r);

                // Si c'est l'audience Network
            } else if (entry.getValue() instanceof com.facebook.ads.AdView) {
                com.facebook.ads.AdView r = (com.facebook.ads.AdView) entry.getValue();
                newMapRadio.put(entry.getKey(), r);
            }
        }
        return newMapRadio;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so search events posted while the fragment is paused are not
        // received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView starts a new timer.
        timerAudience.cancel();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void setConDataBase(DBHelper conDataBase) {
        this.conDataBase = conDataBase;
    }

    /**
     * Marks the radio as favourite, stores it, and puts it in the shared map keyed by name; a name
     * already present keeps its place in the LinkedHashMap with the new value. The adapter is not
     * notified here.
     */
    public void addFavoriRadio(RadioModel r) {
        r.setFavorite(true);
        conDataBase.getFavoriDpo().addFavori(r);
        mapRadioFavori.put(r.getNomRadio(), r);
    }

    /**
     * Removes the radio by name from both the database and the shared map, then redraws the whole
     * list.
     */
    public void deleteFavoriRadio(RadioModel r, int position) {
        conDataBase.getFavoriDpo().removeFavoriWithNomRadio(r.getNomRadio());
        mapRadioFavori.remove(r.getNomRadio());
        // adapterRadio is null until onCreateView has run (heart of a card before the tab opens).
        if (adapterRadio != null) {
            adapterRadio.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(InitSearchRadioFavoriEvent initSearchRadioFavoriEvent) {
        cloneMapRadioFavori = cloneMapRadiosFavoris();
    }

    @Subscribe
    public void onEvent(SearchRadioFavoriEvent searchRadioFavoriEvent) {
        // Only RadioModel entries are matched, so ads never appear in search results. The match is
        // a case-insensitive substring on the name, e.g. "jazz" keeps "Radio Jazz".
        LinkedHashMap<String, Object> newMapRadio = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : cloneMapRadioFavori.entrySet()) {
            // Si c'est l'objet RadioModel
            if (entry.getValue() instanceof RadioModel) {
                RadioModel r = (RadioModel) entry.getValue();
                if (r.getNomRadio().toLowerCase().contains(searchRadioFavoriEvent.getQuery().toLowerCase())) {
                    newMapRadio.put(r.getNomRadio(), r);
                }
            }
        }
        adapterRadio.replace(newMapRadio);
    }

    @Subscribe
    public void onEvent(CancelSearchRadioFavoriEvent cancelSearchRadioFavoriEvent) {
        // Restores the snapshot, which includes the ad entries that the search filter dropped.
        adapterRadio.replace(cloneMapRadioFavori);
    }

    public LinkedHashMap<String, Object> getMapRadioFavori() {
        return mapRadioFavori;
    }

    public void setMapRadioFavori(LinkedHashMap<String, Object> mapRadioFavori) {
        this.mapRadioFavori = mapRadioFavori;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setPubApp(PubApp pubApp) {
        this.pubApp = pubApp;
    }

    public void stopMetaDataRadio() { // Scripteur d'arret des thread de lecture de métadata : appel via le main activity qu'on retrouve dans la mappradiofavori qui contient les radios
        DataRadio.stopAllRadio(mapRadioFavori);
        // The adapter exists only once onCreateView has run, so the redraw is skipped before that.
        if (adapterRadio != null) {
            adapterRadio.notifyDataSetChanged();
        }
    }

    /* Used to handle the control of the streams*/
    private void setControls() {
        /* Handle media volume */
        initControl(mMediaSeekBar, AudioManager.STREAM_MUSIC, "media");
    }

    /**
     * The slider's range is 0 to the stream's maximum volume and it starts at the current volume.
     * The listener is attached after setProgress, so that initial setProgress does not write the
     * volume back. Each later change sets the stream volume with FLAG_PLAY_SOUND.
     */
    private void initControl(SeekBar bar, final int stream, String label) {


        /* This demo uses music streams, handle music keys */
        bar.setMax(mAudioManager.getStreamMaxVolume(stream));
        bar.setProgress(mAudioManager.getStreamVolume(stream));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                /* Nothing to do here */
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /* Nothing to do here */
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /* Handle SeekBar changes here */
                mAudioManager.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }

    /**
     * The listener shows the banner view once an ad loads and hides it when loading fails.
     */
    public void loadBannerAd() {
        AdRequest adRequest = Tools.getAdRequest(this.getActivity());
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    public void loadBannerFacebook() {
    }

    public RecyclerAdapterRadio getAdapterRadio() {
        return adapterRadio;
    }

    public void setRecalculterPositionAds(boolean recalculterPositionAds) {
        this.recalculterPositionAds = recalculterPositionAds;
    }
}
