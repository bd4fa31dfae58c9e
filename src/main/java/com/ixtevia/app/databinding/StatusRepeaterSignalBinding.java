/*
 * Binds the status_repeater_signal layout, a LinearLayout holding five signal_stick images, to
 * typed fields. Callers either inflate the layout through one of the two inflate overloads, which
 * both end in bind, or pass an already inflated view to bind directly. bind checks all five images
 * in order and builds the binding only when every one is present.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class StatusRepeaterSignalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five stick fields match signal_stick1 to signal_stick5 one to one. None is null on a
   * constructed binding, since the private constructor is only reached after every lookup
   * succeeds.
   */
  @NonNull
  public final AppCompatImageView signalStick1;

  @NonNull
  public final AppCompatImageView signalStick2;

  @NonNull
  public final AppCompatImageView signalStick3;

  @NonNull
  public final AppCompatImageView signalStick4;

  @NonNull
  public final AppCompatImageView signalStick5;

  private StatusRepeaterSignalBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView signalStick1, @NonNull AppCompatImageView signalStick2,
      @NonNull AppCompatImageView signalStick3, @NonNull AppCompatImageView signalStick4,
      @NonNull AppCompatImageView signalStick5) {
    this.rootView = rootView;
    this.signalStick1 = signalStick1;
    this.signalStick2 = signalStick2;
    this.signalStick3 = signalStick3;
    this.signalStick4 = signalStick4;
    this.signalStick5 = signalStick5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusRepeaterSignalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusRepeaterSignalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the later addView. parent is still handed to the inflater so
    // the root's layout params are created for it.
    View root = inflater.inflate(R.layout.status_repeater_signal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusRepeaterSignalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.signal_stick1;
      AppCompatImageView signalStick1 = ViewBindings.findChildViewById(rootView, id);
      if (signalStick1 == null) {
        break missingId;
      }

      id = R.id.signal_stick2;
      AppCompatImageView signalStick2 = ViewBindings.findChildViewById(rootView, id);
      if (signalStick2 == null) {
        break missingId;
      }

      id = R.id.signal_stick3;
      AppCompatImageView signalStick3 = ViewBindings.findChildViewById(rootView, id);
      if (signalStick3 == null) {
        break missingId;
      }

      id = R.id.signal_stick4;
      AppCompatImageView signalStick4 = ViewBindings.findChildViewById(rootView, id);
      if (signalStick4 == null) {
        break missingId;
      }

      id = R.id.signal_stick5;
      AppCompatImageView signalStick5 = ViewBindings.findChildViewById(rootView, id);
      if (signalStick5 == null) {
        break missingId;
      }

      return new StatusRepeaterSignalBinding((LinearLayout) rootView, signalStick1, signalStick2,
          signalStick3, signalStick4, signalStick5);
    }
    // Reached only by a break. id holds the first absent stick's id, for example signal_stick3
    // when sticks 1 and 2 were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
