package tn.app.microradio.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import tn.app.microradio.model.RadioModel;

/**
 * Lecteur des flux radio de l'application, partagé par tous les écrans.
 */
public class RadioManager {

    private static RadioManager instance;
    private final Context context;
    private MediaPlayer mediaPlayer;

    private RadioManager(Context context) {
        this.context = context;
    }

    public static synchronized RadioManager with(Context context) {
        // un gestionnaire par application
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RadioManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Prépare le lecteur s'il n'existe pas encore.
     */
    public void bind() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        }
    }

    /**
     * Joue le flux de la radio quand son indicateur de lecture est levé, la radio précédente
     * s'arrête. Arrête la lecture quand l'indicateur est baissé ou que la radio est null.
     */
    public void playOrPause(RadioModel radioModel) {
        bind();
        mediaPlayer.reset();
        if (radioModel != null && radioModel.getPlayingRadio()) {
            try {
                mediaPlayer.setDataSource(radioModel.getUrlRadio());
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                Log.e("RadioManager", "flux illisible : " + radioModel.getUrlRadio(), e);
            }
        }
    }
}
