/*
 * Gives typed access to the fragment_cell_info layout: its ConstraintLayout root and the one text
 * view with id tv_detailInfo. Whether the layout is inflated here or passed in, bind is where the
 * view is found, and a missing view ends in an exception rather than a null field.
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

public final class FragmentCellInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvDetailInfo;

  private FragmentCellInfoBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentCellInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCellInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the inflater gets false. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_cell_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCellInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      AppCompatTextView tvDetailInfo = ViewBindings.findChildViewById(rootView, R.id.tv_detailInfo);
      if (tvDetailInfo == null) {
        id = R.id.tv_detailInfo;
        break missingId;
      }

      return new FragmentCellInfoBinding((ConstraintLayout) rootView, tvDetailInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Built from the resource name of the id recorded before the break, so the message says which
    // view was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
