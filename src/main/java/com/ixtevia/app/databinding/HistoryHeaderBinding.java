/*
 * Wraps the history_header layout, whose FrameLayout root holds a single checkbox that is found by
 * ID. inflate builds the tree and hands its root to bind, which returns the binding or throws
 * naming the missing ID.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class HistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox checkboxHistory;

  /**
   * Private, so an instance exists only after bind has found the checkbox.
   */
  private HistoryHeaderBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkboxHistory) {
    this.rootView = rootView;
    this.checkboxHistory = checkboxHistory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root that bind expects;
    // attaching, when requested, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryHeaderBinding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    // With a single lookup, the labeled block still gives the same shape as the larger bindings: a
    // break leads to the error and success returns early.
    missingId: {
      id = R.id.checkboxHistory;
      CheckBox checkboxHistory = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHistory == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new HistoryHeaderBinding((FrameLayout) rootView, checkboxHistory);
    }
    // Reached only when the checkbox is missing, so the message always names checkboxHistory.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
