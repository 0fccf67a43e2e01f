package tn.app.microradio.activity.contact;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Participants d'une transition de scene qui ne gardent que les vues presentes.
 */
public class TransitionHelper {

    /**
     * Returns the status bar background when includeStatusBar, the navigation bar background,
     * then the given pairs; missing views and null pairs are left out.
     */
    @SuppressWarnings("unchecked")
    public static Pair<View, String>[] createSafeTransitionParticipants(Activity activity, boolean includeStatusBar, Pair... otherParticipants) {
        View decor = activity.getWindow().getDecorView();
        List<Pair> participants = new ArrayList<>();
        if (includeStatusBar) {
            participants.add(Pair.create(decor.findViewById(android.R.id.statusBarBackground), Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
        }
        participants.add(Pair.create(decor.findViewById(android.R.id.navigationBarBackground), Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
        if (otherParticipants != null) {
            Collections.addAll(participants, otherParticipants);
        }
        List<Pair> presents = new ArrayList<>();
        for (Pair pair : participants) {
            if (pair != null && pair.first != null) {
                presents.add(pair);
            }
        }
        return presents.toArray(new Pair[0]);
    }
}
