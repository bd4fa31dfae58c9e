/*
 * Wraps the speed_history_item layout, whose only exposed view is its FrameLayout root. No child
 * is looked up by id, so bind cannot fail for a missing view; it fails only on a null root or a
 * root of another class.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixtevia.app.R;

public final class SpeedHistoryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SpeedHistoryItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, since no parent is passed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added with addView after
    // inflation.
    View root = inflater.inflate(R.layout.speed_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedHistoryItemBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at run time; the cast below then throws
    // ClassCastException if the root is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SpeedHistoryItemBinding((FrameLayout) rootView);
  }
}
