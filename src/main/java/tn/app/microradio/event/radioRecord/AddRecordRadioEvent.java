/*
 * Event that carries one RecordingItem, the recording just added, read back through getRecordItem;
 * it counts as a radio action through EventRadioAction.
 */
package tn.app.microradio.event.radioRecord;

import tn.app.microradio.db.RecordingItem;
import tn.app.microradio.event.EventRadioAction;

/**
 * Evenement d'ajout d'un enregistrement de radio
 */
public class AddRecordRadioEvent implements EventRadioAction {
    private RecordingItem recordItem;

    public AddRecordRadioEvent(RecordingItem recordItem) {
        this.recordItem = recordItem;
    }

    public RecordingItem getRecordItem() {
        return recordItem;
    }
}
