/*
 * Shows the saved radio recordings in a reversed vertical list and keeps that list in step with
 * the database, the recordings folder and event-bus messages. newInstance injects the DBHelper,
 * the MainActivity and the record map loaded from the database. onCreateView reads that map and
 * hands it to the adapter, so the injection must happen first. onCreate starts a FileObserver on
 * the recordings folder that forwards deletions to the adapter, and onDestroy stops it. While
 * resumed, the fragment routes rename, delete, share and search events to the adapter; searches
 * filter a snapshot of the map taken when a search starts.
 */
package tn.app.microradio.bottomFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tn.app.microradio.MainActivity;
import tn.app.microradio.R;
import tn.app.microradio.adapter.RecyclerFileViewerAdapter;
import tn.app.microradio.db.DBHelper;
import tn.app.microradio.db.RecordingItem;
import tn.app.microradio.event.radioRecord.CancelSearchRecordRadioEvent;
import tn.app.microradio.event.radioRecord.InitSearchRecordRadioFavoriEvent;
import tn.app.microradio.event.radioRecord.PartagerRecordEvent;
import tn.app.microradio.event.radioRecord.RenommerRecordEvent;
import tn.app.microradio.event.radioRecord.SearchRecordRadioEvent;
import tn.app.microradio.event.radioRecord.SupprimerRecordEvent;
import tn.app.microradio.menu.FeedContextMenu;
import tn.app.microradio.menu.FeedContextMenuManager;

public class EnregistrementFragment extends Fragment implements RecyclerFileViewerAdapter.OnFeedItemClickListener, FeedContextMenu.OnFeedContextMenuItemClickListener {
    private static final String LOG_TAG = "FileViewerFragment";

    private static final String ARG_POSITION = "position";
    private int position;
    private RecyclerView mRecyclerView;
    private RecyclerFileViewerAdapter adapterFileViewer;
    private DBHelper conDataBase;
    /**
     * Records keyed by their database id, loaded in newInstance and passed to the adapter in
     * onCreateView; addRecordRadio adds to this same map object.
     */
    private LinkedHashMap<Integer, Object> mapRecordsRadio;
    /**
     * Snapshot of the records taken when a search starts; every search filters this copy, and
     * cancelling hands it back to the adapter.
     */
    private LinkedHashMap<Integer, Object> cloneMapRecordsRadio;
    private MainActivity mainActivity;

    /**
     * Watches the recordings folder. Only DELETE events are acted on, and they ask the
     * adapter to drop the matching entry. FileObserver calls onEvent on its own thread, not the
     * main thread.
     */
    FileObserver observer;

    /**
     * Builds the observer for the given folder path; the path sent to the adapter is that folder,
     * a slash and the file name from the event, e.g. folder ".../microradio" and file "a.mp4" give
     * ".../microradio/a.mp4".
     */
    private FileObserver creerObserver(final String dossier) {
        return new FileObserver(dossier) // set up a file observer to watch this directory
            {
                @Override
                public void onEvent(int event, String file) {
                    if (event == FileObserver.DELETE) // only react to deleted files
                    {
                        String filePath = dossier + "/" + file;

                        Log.d(LOG_TAG, "File deleted [" + filePath + "]");

                        adapterFileViewer.removeOutOfApp(filePath);
                    }
                }
            };
    }

    /**
     * Only position goes into the arguments Bundle; the database, the activity and the record map
     * are kept in plain fields set through the setters.
     */
    public static EnregistrementFragment newInstance (int position, DBHelper conDataBase, MainActivity mainActivity){
        EnregistrementFragment enregistrementFragment = new EnregistrementFragment();
        enregistrementFragment.setConDataBase(conDataBase);
        enregistrementFragment.setMainActivity(mainActivity);
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        enregistrementFragment.setArguments(args);
        enregistrementFragment.setMapRecordsRadio(conDataBase.getRecordRadioDpo().getAllRecordRadio());
        return enregistrementFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        position = args.getInt(ARG_POSITION);
        // Recordings live in a "microradio" subfolder of the app's external Music directory.
        File dossierRecords = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "microradio");
        dossierRecords.mkdirs(); // un dossier absent ne peut pas être surveillé
        observer = creerObserver(dossierRecords.getPath());
        // Watching begins in onCreate and ends in onDestroy, so it spans the fragment's whole
        // life, not only the life of its view.
        observer.startWatching(); //start the recording observer
    }

    @Override
    public void onDestroy() {
        observer.stopWatching();
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_enregistrement, container, false);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerViewRecord);
        TextView textviewEmpty = (TextView) root.findViewById(R.id.textviewaucunrecord);
        // Visibilities change only when there is at least one record; with an empty map the
        // layout's own defaults stay in place.
        if (mapRecordsRadio.size() > 0){
            textviewEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// vertical layout
        // With a reversed vertical layout, the last adapter position is drawn at the top of the
        // list.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapterFileViewer = new RecyclerFileViewerAdapter(mainActivity, getActivity(), mLayoutManager, mapRecordsRadio, conDataBase);
        adapterFileViewer.setOnFeedItemClickListener(this);
        mRecyclerView.setAdapter(adapterFileViewer);

        return root;
    }

    @Override
    public void onMoreClick(View v, int itemPosition) {
        // This fragment is passed as the menu listener, so onCancelClick below is what hides the
        // menu again.
        FeedContextMenuManager.getInstance().toggleContextMenuFromView(v, itemPosition, this);
    }

    @Override
    public void onSharePhotoClick(int feedItem) {

    }

    @Override
    public void onCopyShareUrlClick(int feedItem) {

    }

    @Override
    public void onCancelClick(int feedItem) {
        FeedContextMenuManager.getInstance().hideContextMenu();
    }

    @Override
    public void onReportClick(int feedItem) {

    }

    public void setConDataBase(DBHelper conDataBase) {
        this.conDataBase = conDataBase;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is paired with onResume, so events posted while the fragment is paused
        // never reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Inserts the row, then reads it back at index equal to the map's previous size, e.g. with 3
     * records in memory getItemAt(3) fetches the fourth row. This relies on the database order
     * matching the map and the map holding every row; the item is then stored under its database
     * id.
     */
    public void addRecordRadio(RecordingItem item) {
        conDataBase.getRecordRadioDpo().addRecording(item.getName(), item.getFilePath(), item.getLength());
        RecordingItem newItem = conDataBase.getRecordRadioDpo().getItemAt(mapRecordsRadio.size());
        mapRecordsRadio.put(newItem.getId(), newItem);
    }

    @Subscribe
    public void onEvent(RenommerRecordEvent renommerRecordEvent) {
        adapterFileViewer.renameRecord(renommerRecordEvent.getPosition(), renommerRecordEvent.getValue());
    }

    @Subscribe
    public void onEvent(SupprimerRecordEvent supprimerRecordEvent) {
        adapterFileViewer.removeRecord(supprimerRecordEvent.getPosition());
    }

    @Subscribe
    public void onEvent(PartagerRecordEvent partagerRecordEvent) {
        adapterFileViewer.partagerRecord(partagerRecordEvent.getPosition());
    }

    @Subscribe
    public void onEvent(InitSearchRecordRadioFavoriEvent initSearchRecordRadioFavoriEvent) {
        // Marks the start of a search; later search events filter this snapshot, not the live map.
        cloneMapRecordsRadio = cloneMapRecordRadio();
    }

    @Subscribe
    public void onEvent(SearchRecordRadioEvent searchRecordRadioEvent) {
        LinkedHashMap<Integer, Object> newMapRecord = new LinkedHashMap<>();
        for (Map.Entry<Integer, Object> entry : cloneMapRecordsRadio.entrySet()) {
            RecordingItem recordingItem = (RecordingItem) entry.getValue();
            if (recordingItem.getName().toLowerCase().contains(searchRecordRadioEvent.getQuery().toLowerCase())) {
                newMapRecord.put(recordingItem.getId(), recordingItem);
            }
        }
        adapterFileViewer.replace(newMapRecord);
    }

    @Subscribe
    public void onEvent(CancelSearchRecordRadioEvent cancelSearchRecordRadioEvent) {
        adapterFileViewer.replace(cloneMapRecordsRadio);
    }

    /**
     * Shallow copy: a new map that holds the same RecordingItem objects, each keyed by its getId.
     */
    private LinkedHashMap<Integer, Object> cloneMapRecordRadio() {
        LinkedHashMap<Integer, Object> newMapRecordRadio = new LinkedHashMap<>();
        for (Map.Entry<Integer, Object> entry : mapRecordsRadio.entrySet()) {
            RecordingItem recordingItem = (RecordingItem) entry.getValue();
            newMapRecordRadio.put(recordingItem.getId(), recordingItem);
        }
        return newMapRecordRadio;
    }

    public void setMapRecordsRadio(LinkedHashMap<Integer, Object> mapRecordsRadio) {
        this.mapRecordsRadio = mapRecordsRadio;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
