/*
 * Binds four views of the spinner_form layout, whose contents are inflated straight into a parent
 * supplied by the caller, which then becomes the binding's root. bind finds the alert icon,
 * spinner, title and background views below that root by id. The ids spinner, tv_title and v_bg
 * are also used by RepeaterModelSpinnerBinding. This binding differs from that one only in the
 * layout it inflates and in looking up iv_alert first.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class SpinnerFormBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate or the view given to bind; typed as plain View because the
   * layout provides no root of its own.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivAlert;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vBg;

  private SpinnerFormBinding(@NonNull View rootView, @NonNull AppCompatImageView ivAlert,
      @NonNull AppCompatSpinner spinner, @NonNull AppCompatTextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.ivAlert = ivAlert;
    this.spinner = spinner;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is not enforced at run time; without it, a null parent
    // would reach inflate and bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching inflate adds the views into parent, so parent, not the returned view, is what gets
    // bound.
    inflater.inflate(R.layout.spinner_form, parent);
    return bind(parent);
  }

  @NonNull
  public static SpinnerFormBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // iv_alert is looked up first, so a parent lacking both it and the spinner reports iv_alert.
      id = R.id.iv_alert;
      AppCompatImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // No cast is made, so any view that contains all four ids can serve as the root.
      return new SpinnerFormBinding(rootView, ivAlert, spinner, tvTitle, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
