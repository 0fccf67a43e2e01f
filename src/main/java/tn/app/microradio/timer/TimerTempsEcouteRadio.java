package tn.app.microradio.timer;

/**
 * Mesure le temps d'écoute d'une radio. Appelé depuis des threads de travail, d'où la
 * synchronisation. Après stop le temps de la séance terminée reste lisible jusqu'au prochain start.
 */
public class TimerTempsEcouteRadio {

    private String nomRadioRecorTemps = "";
    private long debut;
    // 0 tant que la mesure est en cours
    private long fin;

    public synchronized void start(String nomRadio) {
        nomRadioRecorTemps = nomRadio;
        debut = System.currentTimeMillis();
        fin = 0;
    }

    public synchronized void stop() {
        if (debut != 0 && fin == 0) {
            fin = System.currentTimeMillis();
        }
    }

    public synchronized String getNomRadioRecorTemps() {
        return nomRadioRecorTemps;
    }

    public synchronized long getTempsEcouteEnSeconde() {
        if (debut == 0) {
            return 0;
        }
        return ((fin == 0 ? System.currentTimeMillis() : fin) - debut) / 1000;
    }
}
