/*
 * Connects the active_cell_icon layout to typed fields: inflate builds the view tree and hands its
 * root to bind, which looks up the operator-name text view and the point view by id. bind either
 * returns a binding holding both views or throws naming the first id it could not find. Callers
 * can also skip inflate and call bind on a root that is already inflated.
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

public final class ActiveCellIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvOperatorName;

  @NonNull
  public final View vPoint;

  private ActiveCellIconBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvOperatorName, @NonNull View vPoint) {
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
  public static ActiveCellIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActiveCellIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout parameters and the view is not added to
    // it. When attachToParent is true the root is added by hand below, so a null parent is only
    // allowed together with false.
    View root = inflater.inflate(R.layout.active_cell_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActiveCellIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_operatorName;
      AppCompatTextView tvOperatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperatorName == null) {
        break missingId;
      }

      id = R.id.v_point;
      View vPoint = ViewBindings.findChildViewById(rootView, id);
      if (vPoint == null) {
        break missingId;
      }

      return new ActiveCellIconBinding((LinearLayout) rootView, tvOperatorName, vPoint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
