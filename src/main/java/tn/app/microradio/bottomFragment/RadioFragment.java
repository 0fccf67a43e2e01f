/*
 * Shows the radio station list and a bottom control bar, all driven by one shared ordered map
 * whose values are RadioModel stations mixed with ad views. onCreateView marks favourite stations,
 * takes a snapshot of the map for searching, binds the map to the RecyclerView, and starts a 500
 * ms timer that refreshes only the rows whose audience count changed. The previous, play and next
 * buttons never play audio here: they pick a station and post a PlayRadioEvent on EventBus, then
 * scroll to it. Search events filter the snapshot into the adapter and cancel restores it. Those
 * events are only received between onResume and onPause, when the fragment is registered.
 */
package tn.app.microradio.bottomFragment;

import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.adapter.RadioItemAnimator;
import tn.app.microradio.adapter.RecyclerAdapterRadio;
import tn.app.microradio.constants.EnumClefParamApp;
import tn.app.microradio.data.DataRadio;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.event.radio.CancelSearchRadioEvent;
import tn.app.microradio.event.radio.InitSearchRadioEvent;
import tn.app.microradio.event.radio.SearchRadioEvent;
import tn.app.microradio.event.radioFavori.PlayRadioEvent;
import tn.app.microradio.model.ParamApp;
import tn.app.microradio.model.RadioModel;
import tn.app.microradio.tools.Tools;

/**
 * The constructor takes arguments, which lint's ValidFragment check reports; this annotation
 * silences that check.
 */
@SuppressLint("ValidFragment")
public class RadioFragment extends Fragment {

    /**
     * Set in onCreateView; initListenner and loadBannerAd look views up through it, so they must
     * run after inflation.
     */
    private View myFragmentView;

    public RecyclerView recyclerView;

    private SeekBar mMediaSeekBar;

    public RecyclerAdapterRadio adapterRadio;
    /**
     * Received from the constructor and handed to the adapter and item animator, so its insertion
     * order is the row order; station keys are station names.
     */
    private LinkedHashMap<String, Object> mapRadio;
    /**
     * Rebuilt in onCreateView and on InitSearchRadioEvent; search filters from it and cancel puts
     * it back into the adapter. It holds the same RadioModel objects as mapRadio, not copies.
     */
    public LinkedHashMap<String, Object> cloneMapRadio;

    private FavorisFragment fragmentFavori;


    private InterstitialAd interstitialAd;
    public int counter = 1;

    private AudioManager mAudioManager;
    private DBHelper conDataBase;
    private AdView adView;

    private com.facebook.ads.AdView bannerAdView;

    private RelativeLayout bannerFacebookAdContainer;//contiendra le banner facebook au listeRadioFragment
    /**
     * Used to reach the UI thread, the audio service, lastPlayRadio and getPubApp.
     */
    public MainActivity mainActivity;
    
    //////////////////////////////////////
    // Timer variables
    private Timer timerAudience;
    private ImageView buttonPlayRadio;
    private ImageView buttonRadioNext;
    private ImageView buttonRadioPrev;


    /**
     * Runs on the UI thread every tick and refreshes a row only when that station's audience
     * changed or its isUpdateItemIhm flag is set. Example: last seen 12, now 15, so "15" differs
     * from "12", row i is notified and 15 is stored, and later ticks stay quiet until the count
     * moves again.
     */
    private Runnable Timer_Tick = new Runnable() {

        public void run() {

            // i counts every entry, ad views included, so it stays equal to the entry's place in
            // mapRadio, and that place is what notifyItemChanged receives as the row position.
            Object arrayKeys[] = mapRadio.keySet().toArray();
            for (int i = 0; i < arrayKeys.length; i++) {
                Object value = mapRadio.get(arrayKeys[i]);
                if (value instanceof RadioModel) {
                    RadioModel radioModelInfo = (RadioModel) value;

                    String currentAudience = String.valueOf(radioModelInfo.getLastValueNbAudience());
                    String newAudience = String.valueOf(radioModelInfo.getNombreAudience());

                    if (!newAudience.equals(currentAudience) || radioModelInfo.isUpdateItemIhm()) {

                        adapterRadio.notifyItemChanged(i, RecyclerAdapterRadio.ACTION_PLAY_RADIO);
                        // Storing the new value and clearing the flag right after the notify makes
                        // each change cause one row refresh rather than one per tick.
                        radioModelInfo.setLastValueNbAudience(radioModelInfo.getNombreAudience());
                        radioModelInfo.setUpdateItemIhm(false);
                    }
                }
            }

        }
    };




    /**
     * Only stores its collaborators; none of them is read until onCreateView runs.
     */
    public RadioFragment(DBHelper conDataBase, LinkedHashMap<String, Object> mapRadio, FavorisFragment fragmentFavori, MainActivity mainActivity) {
        super();
        this.conDataBase = conDataBase;
        this.mapRadio = mapRadio;
        this.fragmentFavori = fragmentFavori;
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The snapshot is taken before the liked flags are set, but because it shares the
        // RadioModel objects, the flags set next are visible through it too.
        cloneMapRadio = cloneMapRadios();
        likeRadioFromFavoriBd();

        // Banner Ads
        mainActivity.getPubApp().loadBannerAds(mapRadio, 2);

        myFragmentView = inflater.inflate(R.layout.fragment_radio, container, false);

        // initialisation cycleView
        recyclerView = myFragmentView.findViewById(R.id.recyclerViewRadio);

        bannerFacebookAdContainer = myFragmentView.findViewById(R.id.banner_container_facebook);

        // The adapter is given mapRadio itself, so any station state that other code changes in
        // that map appears on the next row refresh.
        adapterRadio = new RecyclerAdapterRadio(getActivity(), mapRadio, MainActivity.FRAGMENT_RADIO);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(adapterRadio);

        recyclerView.setItemAnimator(new RadioItemAnimator(mapRadio));

        // The timer thread cannot touch views, so each tick hands Timer_Tick to the UI thread.
        // First run is immediate, then every 500 ms, until the view is destroyed.
        timerAudience = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(Timer_Tick);
            }
        };
        timerAudience.schedule(doAsynchronousTask, 0, 500); //execute in every 500 ms


        // Must be fetched before setControls, because initControl reads the stream volumes from
        // it.
        mAudioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);

        mMediaSeekBar = myFragmentView.findViewById(R.id.mediaSeekBar);

        setControls();

        initListenner();

        // When a station is already playing as the view is rebuilt, the bar shows its name and the
        // pause icon instead of the layout defaults.
        RadioModel radioModel = DataRadio.getCurrentPlayRadio(mapRadio);
        if (radioModel != null) {
            final ImageView imgButtonPlay = myFragmentView.findViewById(R.id.buttonPlay);
            TextView txtNameRadio = myFragmentView.findViewById(R.id.rv_item_name_radio);
            txtNameRadio.setText(radioModel.getNomRadio());
            imgButtonPlay.setImageDrawable(ContextCompat.getDrawable(mainActivity, R.drawable.ic_pause_white2));

        }


        recyclerView.smoothScrollToPosition(0);

        // Admob
        this.initAds();
        // loadBannerAd looks this view up again itself, so this assignment only matters to code
        // that reads adView before that call.
        adView = (AdView) myFragmentView.findViewById(R.id.adView);

        this.loadBannerAd();



        return myFragmentView;

    }



    /**
     * Reads an ad-provider parameter from the database. When no parameter is found, it stores a
     * new ParamApp whose value is the ADS_ADMOB_TO_SHOW label and returns that label.
     */
    private String getCompanyBannerAdsToShow() {

        ParamApp paramApp = conDataBase.getParamAppDpo().getItemByClef(EnumClefParamApp.COMPANY_INTERSTETIAL_ADS.getLibelle());
        if (paramApp == null) {
            paramApp = new ParamApp(EnumClefParamApp.COMPANY_BANNER_ADS.getLibelle(), EnumClefParamApp.ADS_ADMOB_TO_SHOW.getLibelle());
            conDataBase.getParamAppDpo().addParam(paramApp);
        }
        return paramApp.getValeur();
    }

    /**
     * Each button resolves a station, posts a PlayRadioEvent tagged FRAGMENT_RADIO for whoever
     * plays audio, then scrolls the list to that station's position in mapRadio.
     */
    private void initListenner() {

        buttonRadioNext = myFragmentView.findViewById(R.id.buttonNext);
        buttonRadioNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioModel radioModelNext = DataRadio.getRadioPlayingNext(mapRadio);
                // With no next station returned, playback wraps to entry 0; the cast expects that
                // entry to be a RadioModel, not an ad view.
                if (radioModelNext == null) {
                    radioModelNext = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadio, 0);
                }
                EventBus.getDefault().post(new PlayRadioEvent(radioModelNext, MainActivity.FRAGMENT_RADIO));
                int position = DataRadio.getPositionRadio(radioModelNext.getNomRadio(), mapRadio);
                recyclerView.smoothScrollToPosition(position);
            }
        });


        buttonRadioPrev = myFragmentView.findViewById(R.id.buttonPrev);
        buttonRadioPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioModel radioModelPrev = DataRadio.getRadioPlayingPrev(mapRadio);
                // Wraps the other way, to the last entry: with 20 entries that is index 19, under
                // the same cast expectation.
                if (radioModelPrev == null) {
                    radioModelPrev = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadio, mapRadio.size() - 1);
                }

                EventBus.getDefault().post(new PlayRadioEvent(radioModelPrev, MainActivity.FRAGMENT_RADIO));



                int position = DataRadio.getPositionRadio(radioModelPrev.getNomRadio(), mapRadio);
                recyclerView.smoothScrollToPosition(position);
            }
        });


        buttonPlayRadio = myFragmentView.findViewById(R.id.buttonPlay);
        buttonPlayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Fallback order: the station playing now, then the station stored under the
                // activity's lastPlayRadio key, then entry 0.
                RadioModel currentRadioModel = DataRadio.getCurrentPlayRadio(mapRadio);
                if (currentRadioModel == null) {
                    currentRadioModel = (RadioModel) mapRadio.get(mainActivity.lastPlayRadio);
                    if (currentRadioModel == null) {
                        currentRadioModel = (RadioModel) DataRadio.getRadioModelAtPosition(mapRadio, 0);
                    }
                }
                EventBus.getDefault().post(new PlayRadioEvent(currentRadioModel, MainActivity.FRAGMENT_RADIO));
                int position = DataRadio.getPositionRadio(currentRadioModel.getNomRadio(), mapRadio);
                recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Only the music stream gets a slider; the name argument is not read by initControl.
     */
    private void setControls() {
        initControl(mMediaSeekBar, AudioManager.STREAM_MUSIC, "media");
    }

    private void initControl(SeekBar control, final int stream, String name) {
        // The bar's range equals the stream's volume steps, so progress maps one to one: with a
        // maximum of 15, position 7 sets volume 7.
        control.setMax(mAudioManager.getStreamMaxVolume(stream));
        // The initial progress is set before the listener is attached, so showing the current
        // volume does not write it back or play a tone.
        control.setProgress(mAudioManager.getStreamVolume(stream));
        control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Fires for user drags and for code calls to setProgress alike, since the fromUser
            // flag is ignored; FLAG_PLAY_SOUND plays a feedback tone on each change.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                //  changement de media music volume
                mAudioManager.setStreamVolume(stream, progress, AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }




    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // The next onCreateView starts a new timer.
        timerAudience.cancel();
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so search events reach this fragment only
        // while it is resumed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    // ==================================Event Bus==============================================
    @Subscribe
    public void onEvent(InitSearchRadioEvent event) {
        // Re-snapshots mapRadio so a new search starts from its current entries.
        cloneMapRadio = cloneMapRadios();
    }

    // ==================================Event Bus==============================================
    @Subscribe
    public void onEvent(SearchRadioEvent event) {
        // Case-insensitive substring match on station names over the snapshot; ad views are left
        // out of the results. An empty query matches every station, and stations sharing a name
        // collapse into one entry because the name is the key.
        LinkedHashMap<String, Object> mapNewRadio = new LinkedHashMap<>();
        Set set = cloneMapRadio.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry oMap = (Map.Entry) iterator.next();
            if (oMap.getValue() instanceof RadioModel) {
                RadioModel radioModel = (RadioModel) oMap.getValue();
                if (radioModel.getNomRadio().toLowerCase().contains(event.getQuery().toLowerCase())) {
                    mapNewRadio.put(radioModel.getNomRadio(), radioModel);
                }
            }
        }
        adapterRadio.replace(mapNewRadio);
    }

    // ==================================Event Bus==============================================
    @Subscribe
    public void onEvent(CancelSearchRadioEvent event) {
        // Restores the full snapshot, ad views included, in mapRadio order.
        adapterRadio.replace(cloneMapRadio);
    }


    /**
     * mettre à jour les radio favori du fragment radio
     */
    private void likeRadioFromFavoriBd() {

        // A station counts as liked when its name is a key in the favourites map; non-favourites
        // are set back to false, so stale likes are cleared.
        LinkedHashMap<String, Object> mapRadioFavori = fragmentFavori.getMapRadioFavori();

        Set set = mapRadio.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry oMap = (Map.Entry) iterator.next();
            if (oMap.getValue() instanceof RadioModel) {
                RadioModel radioModel = (RadioModel) oMap.getValue();
                RadioModel radioModelFavori = (RadioModel) mapRadioFavori.get(radioModel.getNomRadio());
                if (radioModelFavori != null) {
                    radioModel.setRadioLiked(true);
                } else {
                    radioModel.setRadioLiked(false);
                }
            }
        }
    }


    //======================================Objet Métier==========================================
    private LinkedHashMap<String, Object> cloneMapRadios() {

        // Copies the map's structure, not its objects: stations are re-keyed by station name,
        // AdMob and Facebook banner views keep their original key as a string, and any other value
        // type is dropped.
        LinkedHashMap<String, Object> mapRadioClone = new LinkedHashMap<>();
        Set set = mapRadio.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry oMap = (Map.Entry) iterator.next();
            if (oMap.getValue() instanceof RadioModel) {
                RadioModel radioModel = (RadioModel) oMap.getValue();
                mapRadioClone.put(radioModel.getNomRadio(), radioModel);
            } else if (oMap.getValue() instanceof AdView) {
                AdView adView = (AdView) oMap.getValue();
                mapRadioClone.put(String.valueOf(oMap.getKey()), adView);
            } else if (oMap.getValue() instanceof com.facebook.ads.AdView) {
                com.facebook.ads.AdView adView = (com.facebook.ads.AdView) oMap.getValue();
                mapRadioClone.put(String.valueOf(oMap.getKey()), adView);
            }
        }
        return mapRadioClone;
    }


    //======================================Objet Métier==========================================
    public LinkedHashMap<String, Object> getCloneMapRadio() {
        return cloneMapRadio;
    }

    /**
     * permet d'arréter tous les radios
     */
    public void stopMetaDataRadio() {
        // Stops every station in the shared map, then redraws all rows; the null check allows this
        // call before onCreateView has built the adapter.
        DataRadio.stopAllRadio(mapRadio);
        if (adapterRadio != null) {
            adapterRadio.notifyDataSetChanged();
        }
    }

    /**
     * Initialises the Mobile Ads SDK with the app id from resources; getActivity and getResources
     * need the fragment to be attached.
     */
    public void initAds() {
        // Ad mob
        MobileAds.initialize(getActivity(), getResources().getString(R.string.admob_app_id));
    }

    /**
     * Loads an AdMob banner with the request built by Tools; the listener shows the view once an
     * ad loads and hides it when loading fails.
     */
    public void loadBannerAd() {

        adView = (AdView) myFragmentView.findViewById(R.id.adView);

        AdRequest adRequest = Tools.getAdRequest(getActivity());
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }


    public void loadBannerFacebook() {
    }


    public RecyclerAdapterRadio getAdapterRadio() {
        return adapterRadio;
    }
}
