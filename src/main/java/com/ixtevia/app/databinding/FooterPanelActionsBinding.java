/*
 * Binds the footer_panel_actions layout, a LinearLayout with two buttons for sending feedback and
 * measurements. Callers inflate it or bind an existing root. bind looks up send_feedback and then
 * send_measurements, and only a root containing both yields an instance. The same two ids also
 * appear in FooterPanelMonitorBinding, and each binding searches only under its own root.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FooterPanelActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton sendFeedback;

  @NonNull
  public final AppCompatButton sendMeasurements;

  private FooterPanelActionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton sendFeedback, @NonNull AppCompatButton sendMeasurements) {
    this.rootView = rootView;
    this.sendFeedback = sendFeedback;
    this.sendMeasurements = sendMeasurements;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_panel_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelActionsBinding bind(@NonNull View rootView) {
    int id;
    // A break on the first lookup skips the second. The exception therefore names send_feedback
    // even if send_measurements is also missing.
    missingId: {
      id = R.id.send_feedback;
      AppCompatButton sendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (sendFeedback == null) {
        break missingId;
      }

      id = R.id.send_measurements;
      AppCompatButton sendMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (sendMeasurements == null) {
        break missingId;
      }

      // All constructor arguments are non-null at this point, matching the @NonNull fields.
      return new FooterPanelActionsBinding((LinearLayout) rootView, sendFeedback, sendMeasurements);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
