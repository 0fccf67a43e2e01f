package tn.app.microradio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

import tn.app.microradio.R;
import tn.app.microradio.activity.contact.Sample;

/**
 * Concrete binding. The layout has no binding expressions, so executeBindings has nothing to apply
 * to views.
 */
public class ActivityTransitionContactBindingImpl extends ActivityTransitionContactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to a slot in the bindings array. Slot 0 is the root, so ids start at 1.
        sViewsWithIds.put(R.id.toolbaruser, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.imgLogoRadio, 3);
        sViewsWithIds.put(R.id.mailuser, 4);
        sViewsWithIds.put(R.id.commentaireuser, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public ActivityTransitionContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots = the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityTransitionContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices here must match sViewsWithIds. With 0 observable fields, onFieldChange
        // always reports no change.
        super(bindingComponent, root, 0
                , (MaterialEditText) bindings[5]
                , (ImageView) bindings[3]
                , (MaterialEditText) bindings[4]
                , (TextView) bindings[2]
                , (Toolbar) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A nonzero dirty flag makes hasPendingBindings true until the first executeBindings
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags between setters and the rebind.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable this binding accepts; any other id returns false.
        if (1 == variableId) {
            setTransition3Sample((Sample) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTransition3Sample(@Nullable Sample Transition3Sample) {
        // Only stored; no rebind is requested, since executeBindings reads nothing from it.
        this.mTransition3Sample = Transition3Sample;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are cleared under the lock; dirtyFlags is read, but no view depends on it.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
