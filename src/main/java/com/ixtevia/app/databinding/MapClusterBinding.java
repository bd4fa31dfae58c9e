/*
 * Binds the map_cluster layout, a LinearLayout root holding two text views, tv_count and
 * tv_operator_name. Inflation hands the tree to bind, which looks up tv_count first and then
 * tv_operator_name, returning the holder only when both exist.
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

public final class MapClusterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvOperatorName;

  private MapClusterBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvCount,
      @NonNull AppCompatTextView tvOperatorName) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.tvOperatorName = tvOperatorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapClusterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below when asked for, so bind
    // gets the inflated root.
    View root = inflater.inflate(R.layout.map_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapClusterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // Reached only after tv_count was found, so when both views are absent the error names
      // tv_count.
      id = R.id.tv_operator_name;
      AppCompatTextView tvOperatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperatorName == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a LinearLayout; another root type throws
      // ClassCastException.
      return new MapClusterBinding((LinearLayout) rootView, tvCount, tvOperatorName);
    }
    // id names whichever lookup broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
