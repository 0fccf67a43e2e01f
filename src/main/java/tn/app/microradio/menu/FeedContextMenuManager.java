package tn.app.microradio.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Ouvre un seul menu contextuel à la fois, posé sur la vue racine de l'activité à côté de la
 * ligne qui l'ouvre.
 */
public class FeedContextMenuManager {

    private static FeedContextMenuManager instance;

    private FeedContextMenu contextMenuView;

    public static FeedContextMenuManager getInstance() {
        if (instance == null) {
            instance = new FeedContextMenuManager();
        }
        return instance;
    }

    /**
     * Ouvre le menu de la ligne, ou le ferme s'il est déjà ouvert.
     */
    public void toggleContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
        if (contextMenuView == null) {
            showContextMenuFromView(openingView, feedItem, listener);
        } else {
            hideContextMenu();
        }
    }

    private void showContextMenuFromView(View openingView, int feedItem, FeedContextMenu.OnFeedContextMenuItemClickListener listener) {
        contextMenuView = new FeedContextMenu(openingView.getContext());
        contextMenuView.bindToItem(feedItem);
        contextMenuView.setOnFeedMenuItemClickListener(listener);
        ViewGroup racine = (ViewGroup) openingView.getRootView().findViewById(android.R.id.content);
        racine.addView(contextMenuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // le menu s'aligne à droite du bouton, juste en dessous
        contextMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] positionVue = new int[2];
        int[] positionRacine = new int[2];
        openingView.getLocationInWindow(positionVue);
        racine.getLocationInWindow(positionRacine);
        contextMenuView.setTranslationX(Math.max(0, positionVue[0] - positionRacine[0] + openingView.getWidth() - contextMenuView.getMeasuredWidth()));
        contextMenuView.setTranslationY(positionVue[1] - positionRacine[1] + openingView.getHeight());
    }

    public void hideContextMenu() {
        if (contextMenuView != null) {
            ((ViewGroup) contextMenuView.getParent()).removeView(contextMenuView);
            contextMenuView = null;
        }
    }
}
