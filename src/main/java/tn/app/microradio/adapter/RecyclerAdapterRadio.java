/*
 * Adapts a LinkedHashMap of rows into the radio list. Keys are station names, and values are
 * RadioModel objects or Google or Facebook ad views. Positions map to keys in insertion order.
 * getItemViewType returns the position itself, so onCreateViewHolder knows which item it builds
 * for. Each bind inflates a fresh card, chosen by typeFragment, and moves it into the holder. It
 * then wires click listeners that post EventBus events for play, favourite add or removal, and
 * delete. The like button also notifies a change with a payload that RadioItemAnimator turns into
 * the heart animation.
 */
package tn.app.microradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.event.radioFavori.AddRadioFavorisEvent;
import tn.app.microradio.event.radioFavori.PlayRadioEvent;
import tn.app.microradio.event.radioFavori.SupprimerRadioFavorisEvent;
import tn.app.microradio.model.RadioModel;

/**
 * Adapter du RecyclerView
 */
public class RecyclerAdapterRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * These strings are passed as notifyItemChanged payloads. RadioItemAnimator compares them with
     * the like and play actions to choose its animation.
     */
    public static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    public static final String ACTION_PLAY_RADIO = "action_play_radio";


    private String typeFragment = "";
    private Context mContext;
    private LinkedHashMap<String, Object> mapRadio;
    /**
     * Saved by onCreateViewHolder and used by bindView to inflate cards, so binding relies on a
     * holder having been created first.
     */
    private ViewGroup parent;

    public RecyclerAdapterRadio(Context mContext, LinkedHashMap<String, Object> mapRadio, String typeFragment) {
        this.mContext = mContext;
        this.mapRadio = mapRadio;
        this.typeFragment = typeFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        // Since the view type is the position, favs[viewType] is the item at that position. With
        // keys [A, Ad, B] and viewType 1, the holder is built for the ad, and no radio views are
        // looked up.
        Object[] favs = mapRadio.keySet().toArray();
        final Object item = mapRadio.get(favs[viewType]);

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        if (StringUtils.equals(typeFragment, MainActivity.FRAGMENT_FAVORI)) {
            view = inflater.inflate(R.layout.card_view_favori, parent, false);
        } else {
            view = inflater.inflate(R.layout.card_view_radio, parent, false);
        }
        return new RadioViewHolder(view, item);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Each bind copies the whole key set to reach position i, so it costs time in proportion
        // to the map size.
        Object[] favs = mapRadio.keySet().toArray();
        ((RadioViewHolder) viewHolder).bindView(mapRadio.get(favs[i]));
    }

    @Override
    public int getItemCount() {
        return mapRadio.size();
    }


    /**
     * notifyDataSetChanged only requests a new layout, so the list reads the map as refilled when
     * that layout runs.
     */
    public void replace(LinkedHashMap<String, Object> radios) {
        mapRadio.clear();
        notifyDataSetChanged();
        mapRadio.putAll(radios);
    }

    /**
     * Only radio rows get listeners. The like and delete views exist only in some layouts, hence
     * the null checks.
     */
    private void setupClickableViews(final RadioViewHolder radioViewHolder, Object object) {

        if (object instanceof RadioModel) {
            radioViewHolder.boutonPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is read from the holder at click time, so a rebound holder plays
                    // the station it currently shows.
                    RadioModel item = radioViewHolder.getRadioItem();
                    EventBus.getDefault().post(new PlayRadioEvent(item, typeFragment));
                }
            });

            if (radioViewHolder.btnLike != null) {
                radioViewHolder.btnLike.setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v) {
                        // The position is captured before the events are posted, so the change
                        // notification targets the row that was clicked.
                        int position = radioViewHolder.getAdapterPosition();
                        RadioModel item = radioViewHolder.getRadioItem();
                        // The liked flag is toggled on the shared model itself before the event is
                        // posted. A null flag shows the grey heart, so it counts as not liked.
                        boolean radioIsFavori = !Boolean.TRUE.equals(item.getRadioLiked());
                        item.setRadioLiked(radioIsFavori);


                        if (radioIsFavori) {
                            EventBus.getDefault().post(new AddRadioFavorisEvent(item));
                        } else {
                            EventBus.getDefault().post(new SupprimerRadioFavorisEvent(
                                    item, false, radioViewHolder.getAdapterPosition()));
                        }


                        // This payload makes RadioItemAnimator run the heart animation instead of
                        // the default change crossfade.
                        notifyItemChanged(position, ACTION_LIKE_BUTTON_CLICKED);

                    }
                });
            }

            if (radioViewHolder.deleteView != null) {
                radioViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event carries the map's instance for this name, with true where the
                        // like button passes false.
                        RadioModel radioModel = (RadioModel) mapRadio.get(radioViewHolder.getRadioItem().getNomRadio());
                        EventBus.getDefault().post(new SupprimerRadioFavorisEvent(radioModel, true, radioViewHolder.getAdapterPosition()));
                    }
                });
            }
        }

    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only reused at the same
        // position, and its build-time item matches what it binds.
        return position;
    }


    public class RadioViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set only when a RadioModel is bound, and stays null for ad rows.
         */
        public RadioModel radioModel;
        public TextSwitcher switcherAudienceCounter;
        public TextView item_name_radio;
        public FloatingActionButton boutonPlay;
        public ImageView imgLogoRadio;
        public View deleteView;
        public ImageButton btnLike;


        public RadioViewHolder(View itemView, Object object) {
            super(itemView);


            // Ad rows get no view references here, because bindView fills them with the ad view
            // instead.
            if (object instanceof RadioModel) {
                item_name_radio = (TextView) this.itemView.findViewById(R.id.rv_item_name_radio);
                boutonPlay = (FloatingActionButton) this.itemView.findViewById(R.id.boutonPlay);
                btnLike = (ImageButton) this.itemView.findViewById(R.id.btnLike);
                imgLogoRadio = (ImageView) this.itemView.findViewById(R.id.imgLogoRadio);
                deleteView = this.itemView.findViewById(R.id.delete_layout);
                switcherAudienceCounter = (TextSwitcher) this.itemView.findViewById(R.id.audienceRadioCounter);
            }
        }

        public void bindView(final Object object) {

            if (object instanceof RadioModel) {
                // A new card is inflated on every bind, so the references found below always point
                // to fresh views.
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ViewGroup newView = null;

                if (StringUtils.equals(typeFragment, MainActivity.FRAGMENT_FAVORI)) {
                    newView = (ViewGroup) inflater.inflate(R.layout.card_view_favori, parent, false);
                } else {
                    newView = (ViewGroup) inflater.inflate(R.layout.card_view_radio, parent, false);
                }


                final ViewGroup holderView = (ViewGroup) this.itemView;
                // Only the card's first child is kept and moved into the holder, replacing
                // whatever the holder showed before.
                View childAt = newView.getChildAt(0);

                if (holderView.getChildCount() > 0) {
                    holderView.removeAllViews();
                }

                // Android refuses to add a view that still has a parent, so it is first detached
                // from the inflated wrapper.
                if (childAt.getParent() != null) {
                    ((ViewGroup) childAt.getParent()).removeView(childAt);
                }

                holderView.addView(childAt);
                if (object instanceof RadioModel) {
                    // The references are looked up again because the views found at construction
                    // were removed with removeAllViews.
                    item_name_radio = (TextView) this.itemView.findViewById(R.id.rv_item_name_radio);
                    boutonPlay = (FloatingActionButton) this.itemView.findViewById(R.id.boutonPlay);
                    btnLike = (ImageButton) this.itemView.findViewById(R.id.btnLike);
                    imgLogoRadio = (ImageView) this.itemView.findViewById(R.id.imgLogoRadio);
                    deleteView = this.itemView.findViewById(R.id.delete_layout);
                    switcherAudienceCounter = (TextSwitcher) this.itemView.findViewById(R.id.audienceRadioCounter);
                }

                // Listeners are set after the lookup so they attach to the views now on screen.
                RecyclerAdapterRadio.this.setupClickableViews(this, object);
                radioModel = (RadioModel) object;
                String auditeurs = radioModel.getNombreAudience() + " auditeurs ";
                // The count is set without animation. RadioItemAnimator animates later changes to
                // it.
                this.switcherAudienceCounter.setCurrentText(auditeurs);
                this.item_name_radio.setText(radioModel.getNomRadio());
                this.imgLogoRadio.setImageResource(radioModel.getLogoRadio());
                int resId = R.drawable.ic_media_play;
                if (radioModel.getPlayingRadio()) {
                    resId = R.drawable.ic_media_pause;
                }
                this.boutonPlay.setImageResource(resId);

                // A null liked flag leaves the layout's default heart icon.
                if (radioModel.getRadioLiked() != null) {
                    if (btnLike != null) {
                        if (radioModel.getRadioLiked()) {
                            btnLike.setImageResource(R.drawable.ic_heart_red);
                        } else {
                            btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                        }
                    }

                }

            } else {
                final ViewGroup holderView = (ViewGroup) this.itemView;

                if (holderView.getChildCount() > 0) {
                    holderView.removeAllViews();
                }

                // The same ad view object can move between holders, so it is detached from its
                // previous parent before being added here.
                if (object instanceof AdView) {
                    AdView adView = (AdView) object;
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }

                    holderView.addView(adView);
                } else if (object instanceof com.facebook.ads.AdView) {
                    com.facebook.ads.AdView adViewFb = (com.facebook.ads.AdView) object;

                    if (adViewFb.getParent() != null) {
                        ((ViewGroup) adViewFb.getParent()).removeView(adViewFb);
                    }

                    holderView.addView(adViewFb);
                }
            }

        }


        /**
         * Returns null for ad rows, so the click listeners and the animator use it only on radio
         * rows.
         */
        public RadioModel getRadioItem() {
            return radioModel;
        }


        public TextSwitcher getSwitcherAudienceCounter() {
            return switcherAudienceCounter;
        }
    }
}
