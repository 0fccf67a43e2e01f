/*
 * Runs custom change animations for the radio list. recordPreLayoutInformation keeps the String
 * payload given to notifyItemChanged, and animateChange reads it back. A like payload spins and
 * bounces the heart button, and a play payload rolls the audience counter from its last value to
 * its current one. Any other change goes to DefaultItemAnimator. Running heart animations are
 * tracked per holder, and a holder's change is reported finished only once its map entries are
 * gone. Station models are read from the map given to the constructor, looked up by station name.
 */
package tn.app.microradio.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tn.app.microradio.R;
import tn.app.microradio.model.RadioModel;

public class RadioItemAnimator extends DefaultItemAnimator {

    private static final DecelerateInterpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Tension 4 makes the scale-in pass well beyond full size before it settles back to 1.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);

    /**
     * Both maps are keyed by holder, and dispatchChangeFinishedIfAllAnimationsEnded waits while
     * the holder is a key in either one.
     */
    Map<RecyclerView.ViewHolder, AnimatorSet> likeAnimationsMap = new HashMap<>();
    Map<RecyclerView.ViewHolder, AnimatorSet> heartAnimationsMap = new HashMap<>();

    private int lastAddAnimatedItem = -2;

    /**
     * Maps station name to its row object, and updateLikesCounter reads audience counts from it.
     */
    private LinkedHashMap<String, Object> mapRadio;

    public RadioItemAnimator(LinkedHashMap<String, Object> mapRadio) {
        this.mapRadio = mapRadio;
    }

    @NonNull
    @Override
    public ItemHolderInfo recordPreLayoutInformation(@NonNull RecyclerView.State state, @NonNull RecyclerView.ViewHolder
            viewHolder, int changeFlags, @NonNull List<Object> payloads) {
        // Only a plain change with a String payload gets a FeedItemHolderInfo, and the first
        // String payload wins; anything else keeps the default info, so animateChange leaves it to
        // the default animation.
        if (changeFlags == FLAG_CHANGED) {
            for (Object payload : payloads) {
                if (payload instanceof String) {
                    return new FeedItemHolderInfo((String) payload);
                }
            }
        }

        return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
                                 @NonNull ItemHolderInfo preInfo, @NonNull ItemHolderInfo postInfo) {
        if (preInfo instanceof FeedItemHolderInfo) {
            FeedItemHolderInfo oldFeedInfo = (FeedItemHolderInfo) preInfo;
            // The cast assumes a String payload only ever comes from this adapter's rows, which
            // use RadioViewHolder.
            RecyclerAdapterRadio.RadioViewHolder radioViewHolder = (RecyclerAdapterRadio.RadioViewHolder) newHolder;
            if (RecyclerAdapterRadio.ACTION_LIKE_BUTTON_CLICKED.equals(oldFeedInfo.updateAction)) {
                animateHeartButton(radioViewHolder);
            }
            if (RecyclerAdapterRadio.ACTION_PLAY_RADIO.equals(oldFeedInfo.updateAction)) {
                // The counter reads the map entry for the bound station's name, not the holder's
                // own model.
                updateLikesCounter(radioViewHolder, radioViewHolder.getRadioItem().getNomRadio());
            }
            // Without a running heart animation the change is reported finished at once, so the
            // holder can be recycled again.
            dispatchChangeFinishedIfAllAnimationsEnded(radioViewHolder);
            // Returning false means RecyclerView won't call runPendingAnimations for this change,
            // because the heart animation has already started itself.
            return false;
        }
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    private void updateLikesCounter(RecyclerAdapterRadio.RadioViewHolder holder, String nomRadio) {
        // If the name is missing from the map, the counter is left as bound.
        RadioModel item = (RadioModel) mapRadio.get(nomRadio);
        if (item != null) {
            String oldAuditeurs = String.valueOf(item.getLastValueNbAudience()) + " auditeurs ";
            // setCurrentText shows the previous count with no animation, then setText animates to
            // the new one. For example, a last value of 12 and a current value of 13 show "12
            // auditeurs " and then switch to "13 auditeurs ".
            holder.switcherAudienceCounter.setCurrentText(oldAuditeurs);
            String newAuditeurs = String.valueOf(item.getNombreAudience()) + " auditeurs ";
            holder.switcherAudienceCounter.setText(newAuditeurs);
        }
    }

    private void animateHeartButton(final RecyclerAdapterRadio.RadioViewHolder holder) {
        // A heart animation still running on this holder is ended first, so its end is reported
        // once and does not remove the new one from the map.
        if (heartAnimationsMap.containsKey(holder)) {
            heartAnimationsMap.get(holder).end();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The full 0 to 360 turn leaves the button at its starting angle, so repeated clicks don't
        // accumulate rotation.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(holder.btnLike, "rotation", 0f, 360f);
        rotationAnim.setDuration(300);
        rotationAnim.setInterpolator(ACCCELERATE_INTERPOLATOR);
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.btnLike, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.btnLike, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        // A single listener is enough because both scale animators start and run for the same 300
        // ms. Its start callback fires only after the rotation, so the icon swaps as the bounce
        // begins.
        bounceAnimY.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationStart(Animator animation) {
                // The model is the one bound to the holder: its adapter position may be gone or
                // stale once the list changed during the rotation.
                final RadioModel model = holder.getRadioItem();
                if (model.getRadioLiked() != null) {
                    if (model.getRadioLiked()) {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                    } else {
                        holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The entry is removed before the check, otherwise the holder would still count as
                // animating and never be reported finished.
                heartAnimationsMap.remove(holder);
                dispatchChangeFinishedIfAllAnimationsEnded(holder);
            }
        });
        // The rotation runs first for 300 ms, then both scales run together, so the whole effect
        // takes 600 ms.
        animatorSet.play(bounceAnimX).with(bounceAnimY).after(rotationAnim);
        animatorSet.start();
        // The map entry keeps the holder counted as busy until onAnimationEnd removes it.
        heartAnimationsMap.put(holder, animatorSet);
    }

    private void dispatchChangeFinishedIfAllAnimationsEnded(RecyclerAdapterRadio.RadioViewHolder holder) {
        if (likeAnimationsMap.containsKey(holder) || heartAnimationsMap.containsKey(holder)) {
            return;
        }
        // Tells RecyclerView the change on this holder is done, which frees the holder for reuse.
        dispatchAnimationFinished(holder);
    }



    /**
     * Carries the payload string from pre-layout to animateChange.
     */
    public static class FeedItemHolderInfo extends ItemHolderInfo {

        public String updateAction;

        public FeedItemHolderInfo(String updateAction) {
            this.updateAction = updateAction;
        }
    }
}
