package tn.app.microradio.tools;

import android.content.res.Resources;

/**
 * Conversions entre dp et pixels selon la densité de l'écran.
 */
public class Utils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
