/*
 * Wraps the distance_view layout, a ConstraintLayout with a single detail-info text view. The
 * inflate overloads differ only in whether a parent is given and attached. Both end in bind, which
 * checks that tv_detailInfo exists before building the object.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class DistanceViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvDetailInfo;

  private DistanceViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvDetailInfo) {
    this.rootView = rootView;
    this.tvDetailInfo = tvDetailInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistanceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistanceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated ConstraintLayout rather than parent because attach is false here.
    // Attaching happens in the next step, and only when asked.
    View root = inflater.inflate(R.layout.distance_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistanceViewBinding bind(@NonNull View rootView) {
    // The lookup is by id under rootView, so bind also works on a view tree inflated elsewhere, as
    // long as it contains tv_detailInfo.
    AppCompatTextView tvDetailInfo = ViewBindings.findChildViewById(rootView, R.id.tv_detailInfo);
    if (tvDetailInfo == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_detailInfo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DistanceViewBinding((ConstraintLayout) rootView, tvDetailInfo);
  }
}
