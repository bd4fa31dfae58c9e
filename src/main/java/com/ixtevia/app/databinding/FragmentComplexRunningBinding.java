/*
 * Gives typed access to the fifteen required children of fragment_complex_running. Among them are
 * two FragmentContainerView hosts, four FrameLayouts, one list, three text views and the included
 * header. inflate loads the layout and hands the root to bind, which checks each id in a fixed
 * order and binds the header through MainHeaderBinding on the way. The private constructor
 * receives the views only after every check has passed. Nothing is cached between calls: each bind
 * repeats all lookups on the view it is given.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentComplexRunningBinding implements ViewBinding {
  /**
   * This is kept private and exposed only through getRoot, which narrows the ViewBinding return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btFilter;

  @NonNull
  public final AppCompatImageView btStop;

  @NonNull
  public final FrameLayout callDialog;

  @NonNull
  public final FrameLayout fNeedcall;

  @NonNull
  public final FrameLayout fStartRunning;

  /**
   * Here the footer is a plain LinearLayout, not a nested binding, so code that needs its children
   * must find them itself.
   */
  @NonNull
  public final LinearLayout footer;

  /**
   * Only the container view is held here. Nothing in this class adds fragments to it or looks them
   * up.
   */
  @NonNull
  public final FragmentContainerView frNeedcall;

  @NonNull
  public final FragmentContainerView frStartRunning;

  /**
   * The included header arrives as its own binding, already checked for its children by
   * MainHeaderBinding.bind.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatButton historyMeasurements;

  @NonNull
  public final RecyclerView rvComplex;

  @NonNull
  public final FrameLayout startComplexDialog;

  @NonNull
  public final AppCompatTextView tvEmptyList;

  @NonNull
  public final AppCompatTextView tvFilterCount;

  @NonNull
  public final AppCompatTextView tvTimer;

  /**
   * Parameters follow the same id order that bind checks in. Adding a view therefore means
   * inserting it at the matching place in the fields, this list, bind and the final constructor
   * call.
   */
  private FragmentComplexRunningBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btFilter, @NonNull AppCompatImageView btStop,
      @NonNull FrameLayout callDialog, @NonNull FrameLayout fNeedcall,
      @NonNull FrameLayout fStartRunning, @NonNull LinearLayout footer,
      @NonNull FragmentContainerView frNeedcall, @NonNull FragmentContainerView frStartRunning,
      @NonNull MainHeaderBinding header, @NonNull AppCompatButton historyMeasurements,
      @NonNull RecyclerView rvComplex, @NonNull FrameLayout startComplexDialog,
      @NonNull AppCompatTextView tvEmptyList, @NonNull AppCompatTextView tvFilterCount,
      @NonNull AppCompatTextView tvTimer) {
    this.rootView = rootView;
    this.btFilter = btFilter;
    this.btStop = btStop;
    this.callDialog = callDialog;
    this.fNeedcall = fNeedcall;
    this.fStartRunning = fStartRunning;
    this.footer = footer;
    this.frNeedcall = frNeedcall;
    this.frStartRunning = frStartRunning;
    this.header = header;
    this.historyMeasurements = historyMeasurements;
    this.rvComplex = rvComplex;
    this.startComplexDialog = startComplexDialog;
    this.tvEmptyList = tvEmptyList;
    this.tvFilterCount = tvFilterCount;
    this.tvTimer = tvTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplexRunningBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent and no attach. The caller adds getRoot() to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplexRunningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which is what bind and
    // getRoot expect. Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_complex_running, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplexRunningBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the exception path always reports the id whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.bt_filter;
      AppCompatImageView btFilter = ViewBindings.findChildViewById(rootView, id);
      if (btFilter == null) {
        break missingId;
      }

      id = R.id.bt_stop;
      AppCompatImageView btStop = ViewBindings.findChildViewById(rootView, id);
      if (btStop == null) {
        break missingId;
      }

      id = R.id.call_dialog;
      FrameLayout callDialog = ViewBindings.findChildViewById(rootView, id);
      if (callDialog == null) {
        break missingId;
      }

      id = R.id.f_needcall;
      FrameLayout fNeedcall = ViewBindings.findChildViewById(rootView, id);
      if (fNeedcall == null) {
        break missingId;
      }

      id = R.id.f_start_running;
      FrameLayout fStartRunning = ViewBindings.findChildViewById(rootView, id);
      if (fStartRunning == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.fr_needcall;
      // findChildViewById is generic, so a view with this id that is not a FragmentContainerView
      // throws ClassCastException at this assignment rather than breaking out.
      FragmentContainerView frNeedcall = ViewBindings.findChildViewById(rootView, id);
      if (frNeedcall == null) {
        break missingId;
      }

      id = R.id.fr_start_running;
      FragmentContainerView frStartRunning = ViewBindings.findChildViewById(rootView, id);
      if (frStartRunning == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Any exception thrown inside the header's own bind propagates from here, before the lookups
      // for history_measurements and the later ids run.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.history_measurements;
      AppCompatButton historyMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (historyMeasurements == null) {
        break missingId;
      }

      id = R.id.rv_complex;
      RecyclerView rvComplex = ViewBindings.findChildViewById(rootView, id);
      if (rvComplex == null) {
        break missingId;
      }

      id = R.id.start_complex_dialog;
      FrameLayout startComplexDialog = ViewBindings.findChildViewById(rootView, id);
      if (startComplexDialog == null) {
        break missingId;
      }

      id = R.id.tv_emptyList;
      AppCompatTextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      id = R.id.tv_filterCount;
      AppCompatTextView tvFilterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCount == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      AppCompatTextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // Arguments are positional, and several neighbours share a type: callDialog, fNeedcall and
      // fStartRunning are all FrameLayout, and tvEmptyList, tvFilterCount and tvTimer are all
      // AppCompatTextView. Swapping two of them still compiles but silently mislabels the views.
      return new FragmentComplexRunningBinding((ConstraintLayout) rootView, btFilter, btStop,
          callDialog, fNeedcall, fStartRunning, footer, frNeedcall, frStartRunning, binding_header,
          historyMeasurements, rvComplex, startComplexDialog, tvEmptyList, tvFilterCount, tvTimer);
    }
    // Example: if only tv_timer is absent, all fourteen earlier lookups and the header bind have
    // already run, and the message ends in "com.ixtevia.app:id/tv_timer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
