package tn.app.microradio.tools;

import java.util.Locale;

/**
 * Mise en forme des durées affichées.
 */
public class TimeFormatUtil {

    /**
     * Le compteur d'enregistrement avance toutes les 10 ms : 6000 centièmes donnent "01:00".
     *
     * @param centiemes temps écoulé en centièmes de seconde
     * @return le temps sous la forme "mm:ss"
     */
    public static String toDisplayString(int centiemes) {
        int secondes = centiemes / 100;
        return String.format(Locale.US, "%02d:%02d", secondes / 60, secondes % 60);
    }
}
