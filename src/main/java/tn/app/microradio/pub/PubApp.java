/*
 * Starts banner ad loading for list maps whose values mix list items with AdMob or Facebook ad
 * views, in display order. Ads load one at a time: each load starts from the loaded or failed
 * callback of the one before, so a chain walks the map at a fixed stride until the index passes
 * the end. The radio-list chain and the favourites chain use different stride constants.
 * recalculerPositionAds removes every ad entry from a map before handing it to addPub.
 */
package tn.app.microradio.pub;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tn.app.microradio.MainActivity;

public class PubApp {

    private MainActivity mainActivity;
    public final static String ADS_ADMOB = "ADS_ADMOB";
    public final static String ADS_FACEBOOK = "ADS_FACEBOOK";


    public PubApp(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Initialiase une application AdMob.
     */
    public void init(String s) {
        MobileAds.initialize(mainActivity, s);
    }

    /**
     * Loads the ad view at position itemPerAd in the map's key order, then the one
     * ITEM_PER_AD_RADIO + 1 positions later once that load ends either way. For example, with a
     * stride constant of 4 and a start of 4, loads run at 4, 9 and 14, and stop at the first index
     * not below the map's size. itemPerAd must not be negative.
     */
    public void loadBannerAds(final LinkedHashMap<String, Object> mapRadio, final int itemPerAd) {
        // Ends the chain, since an index equal to or past the size has no entry.
        if (itemPerAd >= mapRadio.size()) {
            return;
        }

        // The key array is rebuilt on each call, so entries added or removed between calls shift
        // which entry a later index lands on.
        Object ob = mapRadio.get(mapRadio.keySet().toArray()[itemPerAd]);
        // A value that is neither ad type starts no load and sets no listener, so no callback
        // comes and the chain stops here.
        if (ob instanceof AdView){
            AdView adView = (AdView) ob;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Success and failure both move on by the same stride, so a failed ad does not
                    // stop the ads after it.
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO + 1);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                            + " load the next banner ad in the items list.");
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO + 1);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }else if (ob instanceof com.facebook.ads.AdView){
            com.facebook.ads.AdView adView = (com.facebook.ads.AdView) ob;
            adView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("onError");
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO + 1);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    System.out.println("onAdLoaded");
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO + 1);
                }

                // Clicks and impressions are only printed and do not advance the chain.
                @Override
                public void onAdClicked(Ad ad) {
                    System.out.println("onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    System.out.println("onLoggingImpression");
                }
            });
            adView.loadAd();

        }
    }

    /**
     * Walks the favourites map the same way as loadBannerAds, stepping by
     * ITEM_PER_AD_RADIO_FAVORIS + 1 positions.
     */
    public void loadBannerAdsRadioFavori(final LinkedHashMap<String, Object> mapRadio, final int itemPerAd) {
        if (itemPerAd >= mapRadio.size()) {
            return;
        }
        Object ob = mapRadio.get(mapRadio.keySet().toArray()[itemPerAd]);
        if (ob instanceof AdView){
            AdView adView = (AdView) ob;
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    loadBannerAdsRadioFavori(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO_FAVORIS + 1);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainActivity", "The previous banner ad failed to load. Attempting to"
                            + " load the next banner ad in the items list.");
                    loadBannerAdsRadioFavori(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO_FAVORIS + 1);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }else if (ob instanceof com.facebook.ads.AdView){
            com.facebook.ads.AdView adView = (com.facebook.ads.AdView) ob;
            adView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO_FAVORIS + 1);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    System.out.println("onAdLoaded");
                    loadBannerAds(mapRadio, itemPerAd + MainActivity.ITEM_PER_AD_RADIO_FAVORIS + 1);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    System.out.println("onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    System.out.println("onLoggingImpression");
                }
            });
            adView.loadAd();

        }
    }

    /**
     * Removes every AdMob and Facebook ad view in place through the iterator, so the map is not
     * changed behind a running iteration, which would throw ConcurrentModificationException.
     */
    public LinkedHashMap<String, Object> recalculerPositionAds(LinkedHashMap<String, Object> mapRadio) {

        Iterator iter = mapRadio.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            if (mapEntry.getValue() instanceof AdView || mapEntry.getValue() instanceof com.facebook.ads.AdView)
                iter.remove();
        }
        // addPub returns the same map instance it is given, so the caller gets back the map it
        // passed in, now holding no ad views.
        return addPub(mapRadio, MainActivity.FRAGMENT_FAVORI);
    }

    public LinkedHashMap<String, Object> addPub(LinkedHashMap<String, Object> map, String s) {
        return map;
    }

}
