package tn.app.microradio.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;

/**
 * Outils communs aux écrans de l'application.
 */
public class Tools {

    /**
     * Requête de publicité commune aux bannières et aux interstitiels.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Ouvre la page de l'application dans le store. The market scheme opens the store app. If
     * nothing handles it, the web page is the fallback.
     */
    public static void ouvrirPageStore(Activity activity) {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // Pas d'application Play Store : ouverture de la page dans le navigateur
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
