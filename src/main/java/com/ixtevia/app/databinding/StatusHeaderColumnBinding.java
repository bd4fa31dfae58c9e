/*
 * Binds the status_header_column layout, a LinearLayout with a name label, four stick images, an
 * off image and an on container. bind looks up the seven children in a fixed order and stops at
 * the first one that is absent, reporting its resource name. The binding is built only when all
 * seven are found. StatusHeaderRowBinding calls bind on each of its four included columns, so
 * changing an id in this layout affects every column of every row.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class StatusHeaderColumnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivStick1;

  @NonNull
  public final AppCompatImageView ivStick2;

  @NonNull
  public final AppCompatImageView ivStick3;

  @NonNull
  public final AppCompatImageView ivStick4;

  @NonNull
  public final AppCompatImageView ivStickOff;

  /**
   * Typed as LinearLayout rather than an image view. The lookup's result is assigned to this type,
   * so the layout must keep a LinearLayout under iv_stick_on, or binding fails with a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout ivStickOn;

  @NonNull
  public final AppCompatTextView tvName;

  private StatusHeaderColumnBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivStick1, @NonNull AppCompatImageView ivStick2,
      @NonNull AppCompatImageView ivStick3, @NonNull AppCompatImageView ivStick4,
      @NonNull AppCompatImageView ivStickOff, @NonNull LinearLayout ivStickOn,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivStick1 = ivStick1;
    this.ivStick2 = ivStick2;
    this.ivStick3 = ivStick3;
    this.ivStick4 = ivStick4;
    this.ivStickOff = ivStickOff;
    this.ivStickOn = ivStickOn;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusHeaderColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusHeaderColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_header_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusHeaderColumnBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. id is reassigned before each one, so on break it identifies the
    // first missing view rather than the last one tried.
    missingId: {
      id = R.id.iv_stick1;
      AppCompatImageView ivStick1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStick1 == null) {
        break missingId;
      }

      id = R.id.iv_stick2;
      AppCompatImageView ivStick2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStick2 == null) {
        break missingId;
      }

      id = R.id.iv_stick3;
      AppCompatImageView ivStick3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStick3 == null) {
        break missingId;
      }

      id = R.id.iv_stick4;
      AppCompatImageView ivStick4 = ViewBindings.findChildViewById(rootView, id);
      if (ivStick4 == null) {
        break missingId;
      }

      id = R.id.iv_stick_off;
      AppCompatImageView ivStickOff = ViewBindings.findChildViewById(rootView, id);
      if (ivStickOff == null) {
        break missingId;
      }

      id = R.id.iv_stick_on;
      LinearLayout ivStickOn = ViewBindings.findChildViewById(rootView, id);
      if (ivStickOn == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new StatusHeaderColumnBinding((LinearLayout) rootView, ivStick1, ivStick2, ivStick3,
          ivStick4, ivStickOff, ivStickOn, tvName);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message names
    // the view. This line is only reached through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
