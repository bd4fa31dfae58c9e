/*
 * Holds typed references to the views of the picker_cell_item layout, built either by inflating
 * that layout or by binding a root that is already inflated. Both inflate overloads pass their
 * root to bind, which looks up each required child by ID and throws with the missing ID's resource
 * name rather than return a partial binding.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class PickerCellItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout rvBack;

  @NonNull
  public final ConstraintLayout rvLayout;

  @NonNull
  public final AppCompatTextView tvItem;

  private PickerCellItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout rvBack,
      @NonNull ConstraintLayout rvLayout, @NonNull AppCompatTextView tvItem) {
    this.rootView = rootView;
    this.rvBack = rvBack;
    this.rvLayout = rvLayout;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickerCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach false gives the root layout params from parent while
    // attachment is decided below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.picker_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerCellItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break still names the missing view, e.g. R.id.tv_item
    // when rv_back was found but tv_item was not.
    int id;
    missingId: {
      id = R.id.rv_back;
      FrameLayout rvBack = ViewBindings.findChildViewById(rootView, id);
      if (rvBack == null) {
        break missingId;
      }

      // rvLayout is the root itself, so no lookup is done; a root that is not a ConstraintLayout
      // fails here with a ClassCastException.
      ConstraintLayout rvLayout = (ConstraintLayout) rootView;

      id = R.id.tv_item;
      AppCompatTextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      return new PickerCellItemBinding((ConstraintLayout) rootView, rvBack, rvLayout, tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
