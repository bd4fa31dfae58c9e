/*
 * Wraps the snackbar_item_custom_layout tree so callers get its plain clickableView, check icon
 * and message text without repeated lookups. inflate builds the tree detached, optionally adds it
 * to a parent, and hands the root to bind. bind resolves the three children by id and returns a
 * binding rooted at a ConstraintLayout, or throws NullPointerException naming the first id it
 * could not find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class SnackbarItemCustomLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; must be a ConstraintLayout for bind to succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View clickableView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvMessage;

  private SnackbarItemCustomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View clickableView, @NonNull ImageView ivCheck, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.clickableView = clickableView;
    this.ivCheck = ivCheck;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarItemCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached with no parent, so the caller decides where the snackbar content
    // is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarItemCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added with addView after
    // inflation.
    View root = inflater.inflate(R.layout.snackbar_item_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarItemCustomLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // These ids use camelCase resource names, so a failure message shows for example id/ivCheck
      // rather than a snake_case name.
      id = R.id.clickableView;
      View clickableView = ViewBindings.findChildViewById(rootView, id);
      if (clickableView == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three children were found; a root of another
      // class throws ClassCastException instead of the missing-id error.
      return new SnackbarItemCustomLayoutBinding((ConstraintLayout) rootView, clickableView, ivCheck,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
