/*
 * Maps the single data-bound layout, activity_transition_contact, to its binding. getDataBinder
 * turns a layout id into an internal index through the lookup table, then checks the root view tag
 * before it builds the binding. getLayoutId and convertBrIdToString give the reverse lookups, by
 * tag and by variable id.
 */
package tn.app.microradio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tn.app.microradio.databinding.ActivityTransitionContactBindingImpl;

/**
 * What the data-binding compiler would generate for this module: maps the one bound layout to its
 * binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYTRANSITIONCONTACT = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transition_contact, LAYOUT_ACTIVITYTRANSITIONCONTACT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for any id not put in the static block, so every other
        // layout falls through to null.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) == LAYOUT_ACTIVITYTRANSITIONCONTACT) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // The root tag must name this layout with the suffix _0; a matching layout id with any
            // other tag throws instead of returning null.
            if ("layout/activity_transition_contact_0".equals(tag)) {
                return new ActivityTransitionContactBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_transition_contact is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_transition_contact_0".equals(tag) ? R.layout.activity_transition_contact : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Variable id 0 is "_all" and 1 is transition3Sample; any other id gives null.
        return localId == 0 ? "_all" : localId == 1 ? "transition3Sample" : null;
    }
}
