/*
 * Gives typed access to the cell_icon layout, a LinearLayout with an operator-name text view and
 * an image view. The inflate overloads inflate the layout, optionally add it to a parent, and then
 * hand the root to bind. bind looks up both children and fails fast if either is absent.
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

public final class CellIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvOperatorName;

  @NonNull
  public final AppCompatImageView vPoint;

  /**
   * Private, so instances only come from bind, which has already checked that every field is
   * non-null.
   */
  private CellIconBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvOperatorName, @NonNull AppCompatImageView vPoint) {
    this.rootView = rootView;
    this.tvOperatorName = tvOperatorName;
    this.vPoint = vPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellIconBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and whichever id is current at a break is the one reported. A
    // layout missing both views therefore reports only tv_operatorName.
    missingId: {
      id = R.id.tv_operatorName;
      AppCompatTextView tvOperatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperatorName == null) {
        break missingId;
      }

      id = R.id.v_point;
      AppCompatImageView vPoint = ViewBindings.findChildViewById(rootView, id);
      if (vPoint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new CellIconBinding((LinearLayout) rootView, tvOperatorName, vPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
