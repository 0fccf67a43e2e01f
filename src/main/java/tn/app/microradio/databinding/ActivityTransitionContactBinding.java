package tn.app.microradio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

import tn.app.microradio.R;
import tn.app.microradio.activity.contact.Sample;

/**
 * Binding for layout activity_transition_contact: one final field per view with an id, plus the
 * transition3Sample variable.
 */
public abstract class ActivityTransitionContactBinding extends ViewDataBinding {
  @NonNull
  public final MaterialEditText commentaireuser;

  @NonNull
  public final ImageView imgLogoRadio;

  @NonNull
  public final MaterialEditText mailuser;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbaruser;

  /**
   * Holds the value passed to setTransition3Sample; the concrete setter only stores it.
   */
  @Bindable
  protected Sample mTransition3Sample;

  /**
   * Views arrive already looked up. _localFieldCount is the number of observable fields watched
   * for changes.
   */
  protected ActivityTransitionContactBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialEditText commentaireuser, ImageView imgLogoRadio,
      MaterialEditText mailuser, TextView title, Toolbar toolbaruser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentaireuser = commentaireuser;
    this.imgLogoRadio = imgLogoRadio;
    this.mailuser = mailuser;
    this.title = title;
    this.toolbaruser = toolbaruser;
  }

  public abstract void setTransition3Sample(@Nullable Sample transition3Sample);

  @Nullable
  public Sample getTransition3Sample() {
    return mTransition3Sample;
  }

  @NonNull
  public static ActivityTransitionContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; the overloads that take a component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTransitionContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTransitionContactBinding>inflateInternal(inflater, R.layout.activity_transition_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTransitionContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTransitionContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the view is created detached from any parent.
    return ViewDataBinding.<ActivityTransitionContactBinding>inflateInternal(inflater, R.layout.activity_transition_contact, null, false, component);
  }

  public static ActivityTransitionContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTransitionContactBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for an existing view, so the view
    // must come from this layout.
    return (ActivityTransitionContactBinding)bind(component, view, R.layout.activity_transition_contact);
  }
}
