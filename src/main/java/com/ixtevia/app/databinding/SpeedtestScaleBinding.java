/*
 * Binds the speedtest_scale tree, a FrameLayout root holding an indicator image and a view of the
 * app's MaskableFrameLayout class. inflate builds the tree and passes its root to bind, which
 * looks up iv_indicator and then v_mask. The instance is built only when both are found; otherwise
 * bind throws NullPointerException naming the first missing id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.MaskableFrameLayout;

public final class SpeedtestScaleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivIndicator;

  /**
   * Typed as the app's own MaskableFrameLayout; a view of another class under v_mask makes the
   * lookup's assignment throw ClassCastException.
   */
  @NonNull
  public final MaskableFrameLayout vMask;

  private SpeedtestScaleBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivIndicator, @NonNull MaskableFrameLayout vMask) {
    this.rootView = rootView;
    this.ivIndicator = ivIndicator;
    this.vMask = vMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedtestScaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached and its layout params are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedtestScaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added with addView only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.speedtest_scale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedtestScaleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // iv_indicator is checked first, so when both views are absent the message names iv_indicator.
    missingId: {
      id = R.id.iv_indicator;
      AppCompatImageView ivIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicator == null) {
        break missingId;
      }

      id = R.id.v_mask;
      MaskableFrameLayout vMask = ViewBindings.findChildViewById(rootView, id);
      if (vMask == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed.
      return new SpeedtestScaleBinding((FrameLayout) rootView, ivIndicator, vMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
