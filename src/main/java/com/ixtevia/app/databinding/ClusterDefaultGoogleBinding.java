/*
 * Wraps the cluster_default_google layout, a FrameLayout with a single count text view, in a
 * binding object. inflate produces the root and bind resolves tv_count from it. With only one
 * required child there is no labelled block, and the missing-id check names tv_count directly.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ClusterDefaultGoogleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCount;

  private ClusterDefaultGoogleBinding(@NonNull FrameLayout rootView, @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClusterDefaultGoogleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClusterDefaultGoogleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here with attach set to false lets layout params come from parent while
    // inflate still returns the inflated root. If attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.cluster_default_google, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClusterDefaultGoogleBinding bind(@NonNull View rootView) {
    TextView tvCount = ViewBindings.findChildViewById(rootView, R.id.tv_count);
    if (tvCount == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_count);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ClusterDefaultGoogleBinding((FrameLayout) rootView, tvCount);
  }
}
