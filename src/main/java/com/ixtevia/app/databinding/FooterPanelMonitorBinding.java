/*
 * Binds the footer_panel_monitor layout, a LinearLayout with three buttons: send feedback, send
 * measurements and switch mode. Both inflate overloads hand the inflated root to bind, which finds
 * the three buttons in field order through a labelled block. The binding is built only when every
 * lookup succeeds. It shares the send_feedback and send_measurements ids with
 * FooterPanelActionsBinding, and each lookup is scoped to this binding's own root.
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

public final class FooterPanelMonitorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton sendFeedback;

  @NonNull
  public final AppCompatButton sendMeasurements;

  @NonNull
  public final AppCompatButton switchMode;

  private FooterPanelMonitorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton sendFeedback, @NonNull AppCompatButton sendMeasurements,
      @NonNull AppCompatButton switchMode) {
    this.rootView = rootView;
    this.sendFeedback = sendFeedback;
    this.sendMeasurements = sendMeasurements;
    this.switchMode = switchMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_panel_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelMonitorBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view. With send_feedback present but send_measurements
    // missing, id ends as R.id.send_measurements, switch_mode is never searched, and the exception
    // names send_measurements.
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

      id = R.id.switch_mode;
      AppCompatButton switchMode = ViewBindings.findChildViewById(rootView, id);
      if (switchMode == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayout.
      return new FooterPanelMonitorBinding((LinearLayout) rootView, sendFeedback, sendMeasurements,
          switchMode);
    }
    // Reached only through a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
