/*
 * Binds the pro_val layout, a LinearLayout holding a title and a data text view; larger bindings
 * also use it to wrap included rows they find by id. bind looks up the two text views and reuses
 * the root itself as tvVal3. It fails with a NullPointerException that names the first absent id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ProValBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvData;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Same object as rootView, so tvVal3 and getRoot() return one LinearLayout; it is not found by a
   * child lookup.
   */
  @NonNull
  public final LinearLayout tvVal3;

  private ProValBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvData,
      @NonNull AppCompatTextView tvTitle, @NonNull LinearLayout tvVal3) {
    this.rootView = rootView;
    this.tvData = tvData;
    this.tvTitle = tvTitle;
    this.tvVal3 = tvVal3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProValBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProValBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_val, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProValBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // tv_data is checked before tv_title, so when both are absent the message names tv_data.
      id = R.id.tv_data;
      AppCompatTextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so no missing-id check applies; a root that
      // is not a LinearLayout throws ClassCastException here.
      LinearLayout tvVal3 = (LinearLayout) rootView;

      return new ProValBinding((LinearLayout) rootView, tvData, tvTitle, tvVal3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
