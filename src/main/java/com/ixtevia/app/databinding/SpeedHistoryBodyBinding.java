/*
 * Binds the speed_history_body tree, a FrameLayout root holding eight named views: seven text
 * views and one plain separator view. inflate builds the tree and passes its root to bind, which
 * looks up each id in a fixed order and builds the instance only once all eight are found. Callers
 * read and set values through the public fields; the binding itself only holds the references.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class SpeedHistoryBodyBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind requires a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView network;

  @NonNull
  public final AppCompatTextView ping;

  @NonNull
  public final View separator2;

  @NonNull
  public final AppCompatTextView sim;

  @NonNull
  public final AppCompatTextView speedIn;

  @NonNull
  public final AppCompatTextView speedOut;

  @NonNull
  public final AppCompatTextView titleSpeedIn;

  @NonNull
  public final AppCompatTextView titleSpeedOut;

  private SpeedHistoryBodyBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView network,
      @NonNull AppCompatTextView ping, @NonNull View separator2, @NonNull AppCompatTextView sim,
      @NonNull AppCompatTextView speedIn, @NonNull AppCompatTextView speedOut,
      @NonNull AppCompatTextView titleSpeedIn, @NonNull AppCompatTextView titleSpeedOut) {
    this.rootView = rootView;
    this.network = network;
    this.ping = ping;
    this.separator2 = separator2;
    this.sim = sim;
    this.speedIn = speedIn;
    this.speedOut = speedOut;
    this.titleSpeedIn = titleSpeedIn;
    this.titleSpeedOut = titleSpeedOut;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedHistoryBodyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and its XML layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedHistoryBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given; the root is added separately only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.speed_history_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedHistoryBodyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in the order network, ping, separator2, sim, speed_in, speed_out,
    // title_speed_in, title_speed_out. If two views are absent, say sim and speed_out, only sim is
    // reported, because the break at sim skips every later lookup.
    missingId: {
      id = R.id.network;
      // findChildViewById returns a generic type, so if the layout declares a class under this id
      // that is not an AppCompatTextView, the assignment throws ClassCastException instead of
      // taking the missing-id path.
      AppCompatTextView network = ViewBindings.findChildViewById(rootView, id);
      if (network == null) {
        break missingId;
      }

      id = R.id.ping;
      AppCompatTextView ping = ViewBindings.findChildViewById(rootView, id);
      if (ping == null) {
        break missingId;
      }

      id = R.id.separator2;
      // Typed as plain View, so any view class under this id satisfies the lookup.
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.sim;
      AppCompatTextView sim = ViewBindings.findChildViewById(rootView, id);
      if (sim == null) {
        break missingId;
      }

      id = R.id.speed_in;
      AppCompatTextView speedIn = ViewBindings.findChildViewById(rootView, id);
      if (speedIn == null) {
        break missingId;
      }

      id = R.id.speed_out;
      AppCompatTextView speedOut = ViewBindings.findChildViewById(rootView, id);
      if (speedOut == null) {
        break missingId;
      }

      id = R.id.title_speed_in;
      AppCompatTextView titleSpeedIn = ViewBindings.findChildViewById(rootView, id);
      if (titleSpeedIn == null) {
        break missingId;
      }

      id = R.id.title_speed_out;
      AppCompatTextView titleSpeedOut = ViewBindings.findChildViewById(rootView, id);
      if (titleSpeedOut == null) {
        break missingId;
      }

      // Argument order must follow the constructor; six of the eight views share one type, so a
      // swap would compile and bind the wrong view.
      return new SpeedHistoryBodyBinding((FrameLayout) rootView, network, ping, separator2, sim,
          speedIn, speedOut, titleSpeedIn, titleSpeedOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
