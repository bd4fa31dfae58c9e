/*
 * Wraps the layout_custom_snackbar layout, whose root is itself a CustomSnackbarView, so the
 * binding has no child fields and bind only checks and casts the root.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.CustomSnackbarView;

public final class LayoutCustomSnackbarBinding implements ViewBinding {
  @NonNull
  private final CustomSnackbarView rootView;

  private LayoutCustomSnackbarBinding(@NonNull CustomSnackbarView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CustomSnackbarView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_custom_snackbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomSnackbarBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null here: casting null succeeds, so
    // without this check the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a CustomSnackbarView.
    return new LayoutCustomSnackbarBinding((CustomSnackbarView) rootView);
  }
}
