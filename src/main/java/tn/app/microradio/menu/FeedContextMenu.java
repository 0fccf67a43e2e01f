/*
 * Context menu view for one recording row. Rename, delete and share first hide the menu through
 * the FeedContextMenuManager singleton, then post an EventBus event with the bound row position
 * for a subscriber to act on. Cancel goes to the listener set by setOnFeedMenuItemClickListener.
 */
package tn.app.microradio.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import tn.app.microradio.R;
import tn.app.microradio.event.radioRecord.PartagerRecordEvent;
import tn.app.microradio.event.radioRecord.RenommerRecordEvent;
import tn.app.microradio.event.radioRecord.SupprimerRecordEvent;

/**
 * Menu contextuel d'un enregistrement : renommer, supprimer, partager, annuler.
 * Chaque action ferme le menu.
 */
public class FeedContextMenu extends LinearLayout {

    /**
     * Stays -1 until bindToItem is called, and events posted before that carry -1.
     */
    private int feedItem = -1;
    private OnFeedContextMenuItemClickListener onItemClickListener;

    public FeedContextMenu(Context context) {
        super(context);
        inflate(context, R.layout.view_feed_context_menu, this);
        findViewById(R.id.btn_menu_renommer).setOnClickListener(v -> {
            // Hiding first clears the manager's open menu, so its next toggle opens a new menu
            // instead of closing this one.
            FeedContextMenuManager.getInstance().hideContextMenu();
            demanderNouveauNom();
        });
        findViewById(R.id.btn_menu_supprimer).setOnClickListener(v -> {
            FeedContextMenuManager.getInstance().hideContextMenu();
            EventBus.getDefault().post(new SupprimerRecordEvent(feedItem));
        });
        findViewById(R.id.btn_menu_partager).setOnClickListener(v -> {
            FeedContextMenuManager.getInstance().hideContextMenu();
            EventBus.getDefault().post(new PartagerRecordEvent(feedItem));
        });
        // Only this button goes through the listener, which must be set before the click; the menu
        // is not hidden here.
        findViewById(R.id.btn_menu_annuler).setOnClickListener(v -> onItemClickListener.onCancelClick(feedItem));
    }

    /**
     * Le nouveau nom est saisi dans une boîte de dialogue ; un nom vide est refusé.
     */
    private void demanderNouveauNom() {
        final EditText editNom = new EditText(getContext());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.menu_record_renommer)
                .setView(editNom)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String nom = editNom.getText().toString();
                    // The dialog still closes after an empty name, so the user must open the menu
                    // again to retry.
                    if (nom.isEmpty()) {
                        Toast.makeText(getContext(), R.string.nom_enregist_obligatoire, Toast.LENGTH_SHORT).show();
                    } else {
                        // feedItem is read when OK is pressed, so the event carries the position
                        // bound when the menu was shown.
                        EventBus.getDefault().post(new RenommerRecordEvent(feedItem, nom));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void bindToItem(int feedItem) {
        this.feedItem = feedItem;
    }

    public void setOnFeedMenuItemClickListener(OnFeedContextMenuItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnFeedContextMenuItemClickListener {
        void onReportClick(int feedItem);

        void onSharePhotoClick(int feedItem);

        void onCopyShareUrlClick(int feedItem);

        void onCancelClick(int feedItem);
    }
}
