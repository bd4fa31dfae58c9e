/*
 * Wraps the map_cell_list layout: a ConstraintLayout root with a single required LinearLayout
 * child, tv_detailInfo. The inflate overloads build the tree and call bind, which returns the
 * holder if that child is found and otherwise throws naming its ID.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class MapCellListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout tvDetailInfo;

  private MapCellListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout tvDetailInfo) {
    this.rootView = rootView;
    this.tvDetailInfo = tvDetailInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapCellListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapCellListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_cell_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapCellListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_detailInfo;
      // The result is assigned to a LinearLayout, so a view with this ID of another type fails
      // here with ClassCastException, not with the missing-view message.
      LinearLayout tvDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailInfo == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new MapCellListBinding((ConstraintLayout) rootView, tvDetailInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // With only one lookup, the message can name only tv_detailInfo.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
