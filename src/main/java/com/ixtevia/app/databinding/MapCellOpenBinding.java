/*
 * Holds typed references into the map_cell_open layout, a ConstraintLayout root with five text
 * views, the tv_detailInfo LinearLayout and the v_point image view. Inflating passes the tree to
 * bind, which checks tv_1 to tv_5, then tv_detailInfo, then v_point, and stops at the first ID
 * that has no view. The private constructor runs only when all seven are present, so every public
 * field is non-null from then on.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class MapCellOpenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tv1;

  @NonNull
  public final AppCompatTextView tv2;

  @NonNull
  public final AppCompatTextView tv3;

  @NonNull
  public final AppCompatTextView tv4;

  @NonNull
  public final AppCompatTextView tv5;

  @NonNull
  public final LinearLayout tvDetailInfo;

  @NonNull
  public final AppCompatImageView vPoint;

  private MapCellOpenBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView tv1,
      @NonNull AppCompatTextView tv2, @NonNull AppCompatTextView tv3,
      @NonNull AppCompatTextView tv4, @NonNull AppCompatTextView tv5,
      @NonNull LinearLayout tvDetailInfo, @NonNull AppCompatImageView vPoint) {
    this.rootView = rootView;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tvDetailInfo = tvDetailInfo;
    this.vPoint = vPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCellOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params; callers that need them should
    // use the three-argument overload with a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCellOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; the explicit addView below keeps the
    // returned root as the inflated layout even when attaching.
    View root = inflater.inflate(R.layout.map_cell_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCellOpenBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_1;
      AppCompatTextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      AppCompatTextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_3;
      AppCompatTextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv_4;
      AppCompatTextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      AppCompatTextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv_detailInfo;
      // Unlike the text views, this ID must resolve to a LinearLayout; a view of another type with
      // the same ID throws ClassCastException on assignment.
      LinearLayout tvDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailInfo == null) {
        break missingId;
      }

      id = R.id.v_point;
      AppCompatImageView vPoint = ViewBindings.findChildViewById(rootView, id);
      if (vPoint == null) {
        break missingId;
      }

      return new MapCellOpenBinding((ConstraintLayout) rootView, tv1, tv2, tv3, tv4, tv5,
          tvDetailInfo, vPoint);
    }
    // id still holds the failing lookup; for example, a layout lacking only v_point passes all six
    // earlier checks and then reports v_point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
