/*
 * Lists saved recordings from a LinkedHashMap keyed by record id; a row's position is the index of
 * its key in the map's iteration order. Rename, delete and share take a position and keep the file
 * on disk, the database row and the map in step before notifying the RecyclerView. One MediaPlayer
 * plays at a time, with itemEnLecture marking the playing item, and starting a file posts an event
 * that stops live radio. removeOutOfApp handles files deleted by other apps and moves to the UI
 * thread before it touches the map.
 */
package tn.app.microradio.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.db.RecordingItem;
import tn.app.microradio.event.radio.ArreterEcouteRadioEvent;
import tn.app.microradio.tools.TimeFormatUtil;

/**
 * Adapter de la liste des enregistrements (RecordingItem par id). La position d'une ligne est
 * l'index de sa clé dans la map. Un appui sur une ligne lit le fichier, un second l'arrête.
 */
public class RecyclerFileViewerAdapter extends RecyclerView.Adapter<RecyclerFileViewerAdapter.RecordViewHolder> {
    private static final String LOG_TAG = "FileViewerAdapter";

    private MainActivity mainActivity;
    private Context mContext;
    /**
     * Shared with the caller: replace changes this instance instead of swapping it, and each value
     * is cast to RecordingItem.
     */
    private LinkedHashMap<Integer, Object> mapRecords;
    private DBHelper conDataBase;
    private OnFeedItemClickListener onFeedItemClickListener;
    private MediaPlayer mediaPlayer;
    private RecordingItem itemEnLecture;

    public RecyclerFileViewerAdapter(MainActivity mainActivity, Context context, LinearLayoutManager layoutManager, LinkedHashMap<Integer, Object> mapRecords, DBHelper conDataBase) {
        this.mainActivity = mainActivity;
        this.mContext = context;
        this.mapRecords = mapRecords;
        this.conDataBase = conDataBase;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        RecordingItem item = getItem(position);
        holder.nomRecord.setText(item.getName());
        // length est en ms, toDisplayString attend des centièmes
        holder.dureeRecord.setText(TimeFormatUtil.toDisplayString(item.getLength() / 10));
    }

    @Override
    public int getItemCount() {
        return mapRecords.size();
    }

    private RecordingItem getItem(int position) {
        // Copies the keys to an array on every call, so each lookup costs O(n); for keys [7, 3,
        // 9], position 2 returns the item with id 9.
        return (RecordingItem) mapRecords.get(mapRecords.keySet().toArray()[position]);
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    /**
     * Clears and refills the same map instance, as RecyclerAdapterRadio.replace does.
     */
    public void replace(LinkedHashMap<Integer, Object> records) {
        mapRecords.clear();
        notifyDataSetChanged();
        mapRecords.putAll(records);
    }

    /**
     * Renomme le fichier (même dossier) puis la ligne en base et dans la liste.
     */
    public void renameRecord(int position, String nom) {
        RecordingItem item = getItem(position);
        File fichier = new File(item.getFilePath());
        // The new name keeps the original folder and always gets a .mp3 extension; if renameTo
        // fails, the database and the list stay unchanged.
        File fichierRenomme = new File(fichier.getParent(), nom + ".mp3");
        if (fichier.renameTo(fichierRenomme)) {
            conDataBase.getRecordRadioDpo().renameItem(item, nom, fichierRenomme.getAbsolutePath());
            item.setName(nom);
            item.setFilePath(fichierRenomme.getAbsolutePath());
            notifyItemChanged(position);
        }
    }

    public void removeRecord(int position) {
        RecordingItem item = getItem(position);
        new File(item.getFilePath()).delete();
        conDataBase.getRecordRadioDpo().removeItemWithId(item.getId());
        // getId() autoboxes to Integer, so this removes by key and not by position.
        mapRecords.remove(item.getId());
        notifyItemRemoved(position);
    }

    public void partagerRecord(int position) {
        Intent partage = new Intent(Intent.ACTION_SEND);
        // un fichier passe à une autre application par le FileProvider déclaré dans le manifeste
        partage.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(getItem(position).getFilePath())));
        // Grants the receiving app read access to the content URI built above.
        partage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        partage.setType("audio/mpeg");
        mContext.startActivity(Intent.createChooser(partage, mContext.getText(R.string.record_partager_titre)));
    }

    /**
     * Appelée par le FileObserver sur son propre thread : la ligne du fichier supprimé hors de
     * l'application est retirée sur le thread UI.
     */
    public void removeOutOfApp(final String filePath) {
        mainActivity.runOnUiThread(() -> {
            Object[] ids = mapRecords.keySet().toArray();
            // The loop index equals the adapter position because positions follow key order; only
            // the first row with that path is removed.
            for (int i = 0; i < ids.length; i++) {
                RecordingItem item = (RecordingItem) mapRecords.get(ids[i]);
                if (item.getFilePath().equals(filePath)) {
                    conDataBase.getRecordRadioDpo().removeItemWithId(item.getId());
                    mapRecords.remove(ids[i]);
                    notifyItemRemoved(i);
                    return;
                }
            }
        });
    }

    /**
     * Lit l'enregistrement, ou l'arrête s'il est déjà en lecture ; la radio en direct est arrêtée.
     */
    private void lireOuArreter(RecordingItem item) {
        // Compares by identity. A tap on the row already playing only stops it; a tap on any other
        // row stops the current player and starts the new one.
        boolean dejaEnLecture = item == itemEnLecture;
        arreterLecture();
        if (dejaEnLecture) {
            return;
        }
        EventBus.getDefault().post(new ArreterEcouteRadioEvent());
        mediaPlayer = new MediaPlayer();
        itemEnLecture = item;
        // When the file ends, the player is released and no row stays marked, so the next tap on
        // that row starts it again.
        mediaPlayer.setOnCompletionListener(mp -> arreterLecture());
        try {
            mediaPlayer.setDataSource(item.getFilePath());
            // prepare runs synchronously; if setDataSource or prepare fails, the failure is logged
            // and the partly built player is released.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e(LOG_TAG, "lecture impossible", e);
            arreterLecture();
        }
    }

    private void arreterLecture() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field lets lireOuArreter create a new player on the next start.
            mediaPlayer = null;
        }
        itemEnLecture = null;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView nomRecord;
        public TextView dureeRecord;
        public ImageButton btnMore;

        public RecordViewHolder(View itemView) {
            super(itemView);
            nomRecord = (TextView) itemView.findViewById(R.id.record_name_text);
            dureeRecord = (TextView) itemView.findViewById(R.id.record_length_text);
            btnMore = (ImageButton) itemView.findViewById(R.id.btn_more_record);
            // getAdapterPosition is read at click time, so the position stays right after rows
            // above are removed.
            btnMore.setOnClickListener(v -> onFeedItemClickListener.onMoreClick(v, getAdapterPosition()));
            itemView.setOnClickListener(v -> lireOuArreter(getItem(getAdapterPosition())));
        }
    }

    /**
     * Clic sur le bouton "plus" d'une ligne.
     */
    public interface OnFeedItemClickListener {
        void onMoreClick(View v, int position);
    }
}
