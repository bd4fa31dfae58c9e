/*
 * Wraps the pro_sim_bottom_item layout, whose root FrameLayout is the only view it exposes;
 * inflate builds the tree, and bind checks and casts the root without looking up any children.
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

public final class ProSimBottomItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ProSimBottomItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSimBottomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSimBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_sim_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProSimBottomItemBinding bind(@NonNull View rootView) {
    // This explicit check is needed because no child lookup runs that could fail first; a null
    // root throws NullPointerException with the message rootView instead of reaching the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProSimBottomItemBinding((FrameLayout) rootView);
  }
}
