/*
 * Binds the views of one screen layout to typed, non-null fields in a single pass. Either inflate
 * overload builds the layout and hands its root to bind. bind finds each view by ID and wraps the
 * two included layouts in their own bindings. A missing view stops the lookup and throws with that
 * view's resource name.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixtevia.app.R;

/**
 * Holds the views of fragment_repeater_details; the layout is written from what its screen uses.
 */
public final class FragmentRepeaterDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar detailsProgressBar;

  @NonNull
  public final View disableRv;

  /**
   * The included header layout, reached through its own binding rather than as a bare View.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final RepeaterDetailsHeaderBinding infoHeader;

  @NonNull
  public final RecyclerView rvRepeaterDetailsList;

  /**
   * Only bind calls this, after every view has been found, so no field is null.
   */
  private FragmentRepeaterDetailsBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar detailsProgressBar, @NonNull View disableRv, @NonNull MainHeaderBinding header, @NonNull RepeaterDetailsHeaderBinding infoHeader, @NonNull RecyclerView rvRepeaterDetailsList) {
    this.rootView = rootView;
    this.detailsProgressBar = detailsProgressBar;
    this.disableRv = disableRv;
    this.header = header;
    this.infoHeader = infoHeader;
    this.rvRepeaterDetailsList = rvRepeaterDetailsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeaterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeaterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root even when a parent is
    // given. The parent is still passed so the root gets its layout parameters from it. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_repeater_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeaterDetailsBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept, so a missing one can be named.
    int id;
    // A break out of this labelled block skips the return and reaches the throw, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.details_progressBar;
      ProgressBar detailsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailsProgressBar == null) {
        break missingId;
      }

      id = R.id.disable_rv;
      View disableRv = ViewBindings.findChildViewById(rootView, id);
      if (disableRv == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.info_header;
      View infoHeader = ViewBindings.findChildViewById(rootView, id);
      if (infoHeader == null) {
        break missingId;
      }
      RepeaterDetailsHeaderBinding binding_infoHeader = RepeaterDetailsHeaderBinding.bind(infoHeader);

      id = R.id.rv_repeaterDetailsList;
      RecyclerView rvRepeaterDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (rvRepeaterDetailsList == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentRepeaterDetailsBinding((ConstraintLayout) rootView, detailsProgressBar, disableRv, binding_header, binding_infoHeader, rvRepeaterDetailsList);
    }
    // Example: without the header view, the message ends with a name of the form
    // package:id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
