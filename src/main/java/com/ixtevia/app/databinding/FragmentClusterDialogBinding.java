/*
 * Gives typed access to the fragment_cluster_dialog layout: a FrameLayout root holding an image
 * view and a RecyclerView. Callers obtain an instance only through inflate or bind, since the
 * constructor is private, and every instance has both views set.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentClusterDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivExit;

  @NonNull
  public final RecyclerView rvStations;

  private FragmentClusterDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivExit, @NonNull RecyclerView rvStations) {
    this.rootView = rootView;
    this.ivExit = ivExit;
    this.rvStations = rvStations;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClusterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClusterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root itself and not the
    // parent; bind needs that root.
    View root = inflater.inflate(R.layout.fragment_cluster_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClusterDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // iv_exit is checked before rv_stations, so when both are absent the exception names iv_exit.
    missingId: {
      AppCompatImageView ivExit = ViewBindings.findChildViewById(rootView, R.id.iv_exit);
      if (ivExit == null) {
        id = R.id.iv_exit;
        break missingId;
      }
      RecyclerView rvStations = ViewBindings.findChildViewById(rootView, R.id.rv_stations);
      if (rvStations == null) {
        id = R.id.rv_stations;
        break missingId;
      }
      return new FragmentClusterDialogBinding((FrameLayout) rootView, ivExit, rvStations);
    }
    // The int id recorded at the break becomes its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
