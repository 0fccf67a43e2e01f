package tn.app.microradio.data;

import com.google.android.gms.ads.AdView;

import java.util.LinkedHashMap;
import java.util.Map;

import tn.app.microradio.R;
import tn.app.microradio.model.RadioModel;

/**
 * Static helpers over an ordered map keyed by radio name. Values are RadioModel or ad views, and
 * "position" always means the index in the map's insertion order, ads included.
 */
public class DataRadio {
    public static LinkedHashMap<String,Object> getAllRadioModel(){
        LinkedHashMap<String,Object> data = new LinkedHashMap<>();
        // Each row is {name, stream URL, drawable id as text}. The id is parsed back with
        // Integer.valueOf, so the third column must stay a valid int.
        String radios[][] = {
                {"Mosaique FM", "http://radio.mosaiquefm.net:8000/mosalive", String.valueOf(R.drawable.mosaique)},
                {"Shems FM", "http://stream6.tanitweb.com/shems", String.valueOf(R.drawable.shemsfm)},
                {"Radio Jawhara FM", "http://streaming2.toutech.net:8000/jawharafm", String.valueOf(R.drawable.jawharafm)},
                {"Radio IFM", "https://live.ifm.tn/radio/8000/ifmlive?1585267848", String.valueOf(R.drawable.radioifm)},
                {"Radio Zitouna", "https://stream6.tanitweb.com/zitounafm", String.valueOf(R.drawable.zitouna)},
                {"Radio Nationale Tunisienne", "http://rtstream.tanitweb.com/nationale", String.valueOf(R.drawable.nationaletunisienne)},
                {"Radio Express 103.6", "http://expressfm.ice.infomaniak.ch/expressfm-64.mp3", String.valueOf(R.drawable.express)},
                {"Knooz FM", "http://streaming.knoozfm.net:8000/knoozfm", String.valueOf(R.drawable.knoozfm)},
                {"Radio Sfax", "http://rtstream.tanitweb.com/sfax", String.valueOf(R.drawable.sfax)},
                {"Radio Sabra FM", "http://stream6.tanitweb.com/sabrafm", String.valueOf(R.drawable.sabrafm)},
                {"Diwan FM", "https://stream6.tanitweb.com/diwanfm", String.valueOf(R.drawable.diwanfm)},
                {"Radio Jeunes", "http://rtstream.tanitweb.com/jeunes", String.valueOf(R.drawable.jeunes)},
                {"Radio monastir", "http://rtstream.tanitweb.com/monastir", String.valueOf(R.drawable.monastir)},
                {"Rdio RTCI", "http://rtstream.tanitweb.com/rtci", String.valueOf(R.drawable.rtci)},
                {"Radio Quran", "http://5.135.194.225:8000/live", String.valueOf(R.drawable.quran)},
                {"Radio Kef", "http://rtstream.tanitweb.com/kef", String.valueOf(R.drawable.kef)},
                {"Radio Gafsa", "http://rtstream.tanitweb.com/gafsa", String.valueOf(R.drawable.gafsa)},
                {"Radio Culturelle", "http://rtstream.tanitweb.com/culturelle", String.valueOf(R.drawable.culturelle)},
                {"Radio Tataouine", "http://rtstream.tanitweb.com/tataouine", String.valueOf(R.drawable.tataouine)},
                {"Radio Misk", "http://178.32.253.134:8000/stream", String.valueOf(R.drawable.misk)},
                {"Radio Med Tunisie", "http://stream6.tanitweb.com/radiomed", String.valueOf(R.drawable.med)},
                {"Radio Ulysse", "http://188.165.79.152:9990/;", String.valueOf(R.drawable.ulysse)},
                {"Nejma FM", "http://188.166.109.186:8000/stream", String.valueOf(R.drawable.nejma)},
                {"Radio Karama FM 100", "http://serveur.wanastream.com:64900/stream/1/", String.valueOf(R.drawable.karamafm)},
                {"Radio Oxygene 90", "http://radiooxygenefm.ice.infomaniak.ch/radiooxygenefm-64.mp3", String.valueOf(R.drawable.oxygene90)},
                {"Mosaique FM Tounsi", "http://radio.mosaiquefm.net:8000/mosatounsi", String.valueOf(R.drawable.mosaiquefmtounsi)},
                {"Mosaique FM Tarab", "http://radio.mosaiquefm.net:8000/mosatarab", String.valueOf(R.drawable.mosaiquetarab)},
                {"Mosaique FM Gold", "https://radio.mosaiquefm.net/mosagold", String.valueOf(R.drawable.mosaiquefmgold)},
                {"Mosaique FM DJ", "http://radio.mosaiquefm.net:8000/mosadj", String.valueOf(R.drawable.mosaiquefmdj)},
                {"Radio Babnet Tunisie", "http://51.83.16.212:8080/stream/1/", String.valueOf(R.drawable.babnettunisie)},
                {"Nougoum FM", "http://ice31.securenetsystems.net/NOGOUM", String.valueOf(R.drawable.nougoumfm)},
                {"Radio Shems Charki", "http://stream6.tanitweb.com/shems", String.valueOf(R.drawable.shemscharki)},
                {"Surf Rock", "http://205.134.253.103:9996/stream/1/", String.valueOf(R.drawable.surfrock)}
        };
        for (int i = 0; i < radios.length; i++) {
            // Every radio starts out not playing.
            RadioModel radioModel = new RadioModel(radios[i][0], radios[i][1],Integer.valueOf(radios[i][2]),false);
            // The name is the key. A duplicate name replaces the earlier model but keeps the
            // earlier slot, and rows keep their listed order.
            data.put(radioModel.getNomRadio(),radioModel);
        }

        return data;
    }

    /**
     * Clears the playing flag on every radio. Entries that are not RadioModel, such as ads, are
     * left as they are.
     */
    public static void stopAllRadio(LinkedHashMap<String, Object> linkedHashMaps) {
        for (Map.Entry<String, Object> data : linkedHashMaps.entrySet()) {
            if (data.getValue() instanceof RadioModel) {
                ((RadioModel) data.getValue()).setPlayingRadio(false);
            }
        }
    }

    /**
     * Same as above, but the radio whose name equals radioModel's keeps its flag. The match is by
     * name, not identity, and radioModel must be non-null.
     */
    public static void stopAllRadio(LinkedHashMap<String, Object> linkedHashMaps, RadioModel radioModel) {
        for (Map.Entry<String, Object> data : linkedHashMaps.entrySet()) {
            if (data.getValue() instanceof RadioModel) {
                RadioModel radioModelData = (RadioModel) data.getValue();
                if (!radioModelData.getNomRadio().equals(radioModel.getNomRadio()))
                    radioModelData.setPlayingRadio(false);
            }
        }
    }

    /**
     * Flips only this radio's playing flag and always marks its item for a UI refresh. Other
     * radios are untouched, and null is ignored.
     */
    public static void playOrStopRadio(RadioModel radioModel) {
        if (radioModel == null) {
            return;
        }
        if (radioModel.getPlayingRadio()) {
            radioModel.setPlayingRadio(false);
            radioModel.setUpdateItemIhm(true);

        } else {
            radioModel.setPlayingRadio(true);
            radioModel.setUpdateItemIhm(true);
        }
    }

    /**
     * Returns the first playing radio in map order, or null when none is playing or the map is
     * empty.
     */
    public static RadioModel getCurrentPlayRadio(LinkedHashMap<String, Object> linkedHashMap) {
        RadioModel radioModel = null;
        for (Map.Entry<String, Object> data : linkedHashMap.entrySet()) {
            if (data.getValue() instanceof RadioModel) {
                radioModel = (RadioModel) data.getValue();
                if (radioModel.getPlayingRadio()) {
                    break;
                }
                // Reset so that a non-playing last radio is not returned when the loop ends.
                radioModel = null;
            }
        }
        return radioModel;
    }

    /**
     * The index counts every entry, ads included, so it can be passed to getRadioModelAtPosition.
     * Returns -1 when no radio has that name.
     */
    public static int getPositionRadio(String nameRadio, LinkedHashMap<String, Object> linkedHashMap) {
        int positionReturn = -1;
        // A key snapshot is taken on each call, so each lookup is linear in the map size.
        Object[] listKey = linkedHashMap.keySet().toArray();
        for (int i = 0; i < listKey.length; i++) {
            Object data = linkedHashMap.get(listKey[i]);
            if (data instanceof RadioModel) {
                if (((RadioModel) data).getNomRadio().equals(nameRadio)) {
                    positionReturn = i;
                    break;
                }
            }
        }

        return positionReturn;
    }

    /**
     * position must be within 0..size-1, or the array index throws. Returns the raw entry, which
     * may be an ad.
     */
    public static Object getRadioModelAtPosition(LinkedHashMap<String, Object> linkedHashMap, int position) {

        Object[] key = linkedHashMap.keySet().toArray();
        return linkedHashMap.get(key[position]);

    }
    /**
     * Returns the entry before the playing one, stepping over one ad: playing at 5 with an ad at 4
     * gives entry 3. Returns null when nothing is playing or the playing radio is first; there is
     * no wrap to the end.
     */
    public static RadioModel getRadioPlayingPrev(LinkedHashMap<String, Object> finalListRadio) {
        RadioModel radioPlay = null;
        Object radioReturn = null;
        int nPosition = 0;
        radioPlay = getCurrentPlayRadio(finalListRadio);
        if(radioPlay != null){
            nPosition = getPositionRadio(radioPlay.getNomRadio(),finalListRadio);
            if (nPosition != 0) {
                radioReturn = getRadioModelAtPosition(finalListRadio, nPosition - 1);
                // Skip over an ad entry placed between radios
                if (radioReturn instanceof AdView || radioReturn instanceof com.facebook.ads.AdView) {
                    radioReturn = getRadioModelAtPosition(finalListRadio, nPosition - 2);
                }
            }
        }
        // If the step still lands on an ad, falls back to the first entry.
        if(radioReturn instanceof AdView || radioReturn instanceof com.facebook.ads.AdView){
           radioReturn = getRadioModelAtPosition(finalListRadio, 0);
        }
        return (RadioModel) radioReturn;
    }

    /**
     * Mirror of the previous method: playing at 5 with an ad at 6 gives entry 7. Returns null when
     * nothing is playing or the playing radio is last.
     */
    public static RadioModel getRadioPlayingNext(LinkedHashMap<String, Object> finalListRadio) {
        RadioModel radioPlay = null;
        Object radioReturn = null;
        int nPosition = 0;
        radioPlay = getCurrentPlayRadio(finalListRadio);
        if(radioPlay != null){
            nPosition = getPositionRadio(radioPlay.getNomRadio(),finalListRadio);
            // size-1 is the last index, so a next step from there would run past the end.
            if (nPosition != finalListRadio.size() - 1) {
                radioReturn = getRadioModelAtPosition(finalListRadio, nPosition + 1);

                // Skip over an ad entry placed between radios
                if (radioReturn instanceof AdView || radioReturn instanceof com.facebook.ads.AdView) {
                    radioReturn = getRadioModelAtPosition(finalListRadio, nPosition + 2);
                }

            }
        }
        if(radioReturn instanceof AdView || radioReturn instanceof com.facebook.ads.AdView){
            radioReturn = getRadioModelAtPosition(finalListRadio, 0);
        }
        return (RadioModel) radioReturn;
    }

}
