/*
 * Binds the status_header_row layout: four included columns with ids i_2g to i_5g, each bound as a
 * StatusHeaderColumnBinding, plus a name label and a number label. StatusHeaderBinding calls bind
 * once per row, so each row owns four column bindings. Lookups go include by include, binding each
 * column as soon as it is found. The first missing id ends the call with a NullPointerException.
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

public final class StatusHeaderRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final StatusHeaderColumnBinding i2g;

  @NonNull
  public final StatusHeaderColumnBinding i3g;

  @NonNull
  public final StatusHeaderColumnBinding i4g;

  @NonNull
  public final StatusHeaderColumnBinding i5g;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSimNumber;

  private StatusHeaderRowBinding(@NonNull LinearLayout rootView,
      @NonNull StatusHeaderColumnBinding i2g, @NonNull StatusHeaderColumnBinding i3g,
      @NonNull StatusHeaderColumnBinding i4g, @NonNull StatusHeaderColumnBinding i5g,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvSimNumber) {
    this.rootView = rootView;
    this.i2g = i2g;
    this.i3g = i3g;
    this.i4g = i4g;
    this.i5g = i5g;
    this.tvName = tvName;
    this.tvSimNumber = tvSimNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_header_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusHeaderRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.i_2g;
      View i2g = ViewBindings.findChildViewById(rootView, id);
      if (i2g == null) {
        break missingId;
      }
      // Delegation happens at once. A column missing one of its own views throws from the column's
      // bind with the inner id, before the later includes are checked.
      StatusHeaderColumnBinding binding_i2g = StatusHeaderColumnBinding.bind(i2g);

      id = R.id.i_3g;
      View i3g = ViewBindings.findChildViewById(rootView, id);
      if (i3g == null) {
        break missingId;
      }
      StatusHeaderColumnBinding binding_i3g = StatusHeaderColumnBinding.bind(i3g);

      id = R.id.i_4g;
      View i4g = ViewBindings.findChildViewById(rootView, id);
      if (i4g == null) {
        break missingId;
      }
      StatusHeaderColumnBinding binding_i4g = StatusHeaderColumnBinding.bind(i4g);

      id = R.id.i_5g;
      View i5g = ViewBindings.findChildViewById(rootView, id);
      if (i5g == null) {
        break missingId;
      }
      StatusHeaderColumnBinding binding_i5g = StatusHeaderColumnBinding.bind(i5g);

      // tv_name also names a view inside every column layout. The lookup returns the first match
      // while walking the row's children in order, so reordering the layout can change which label
      // this field holds.
      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_simNumber;
      AppCompatTextView tvSimNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSimNumber == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException here, even after all children were found.
      return new StatusHeaderRowBinding((LinearLayout) rootView, binding_i2g, binding_i3g,
          binding_i4g, binding_i5g, tvName, tvSimNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
