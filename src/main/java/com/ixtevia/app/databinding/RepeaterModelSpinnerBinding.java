/*
 * Binds four views of the repeater_model_spinner layout, whose contents are inflated straight into
 * a parent supplied by the caller instead of under a root of their own. That parent then serves as
 * the binding's root, and bind finds the image, spinner, title and background views below it by
 * id. Callers must therefore call inflate with the container that should hold these views, and
 * afterwards use that container, not a separate subtree, as getRoot.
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

public final class RepeaterModelSpinnerBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate or whatever view was passed to bind; it is typed as plain
   * View because no layout root of a fixed class exists.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivMoreModel;

  @NonNull
  public final AppCompatSpinner spinner;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vBg;

  private RepeaterModelSpinnerBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivMoreModel, @NonNull AppCompatSpinner spinner,
      @NonNull AppCompatTextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.ivMoreModel = ivMoreModel;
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
  public static RepeaterModelSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because @NonNull is only an annotation and is not enforced at run time;
    // without this, a null parent would reach inflate and bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so its return value is not
    // kept and parent itself is bound.
    inflater.inflate(R.layout.repeater_model_spinner, parent);
    return bind(parent);
  }

  @NonNull
  public static RepeaterModelSpinnerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.iv_more_model;
      AppCompatImageView ivMoreModel = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreModel == null) {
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

      // No cast is made here, so any view that contains all four ids can be bound.
      return new RepeaterModelSpinnerBinding(rootView, ivMoreModel, spinner, tvTitle, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
