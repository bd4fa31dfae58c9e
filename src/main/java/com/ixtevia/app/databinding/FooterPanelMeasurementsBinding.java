/*
 * Gives typed access to the footer_panel_measurements layout, a LinearLayout holding buttons for
 * measurement history and for starting measurements. inflate creates the tree and, if asked, adds
 * it to parent. bind then resolves history_measurements and start_measurements in that order. It
 * returns a binding holding the root and both buttons, or throws naming the first absent id.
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

public final class FooterPanelMeasurementsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton historyMeasurements;

  @NonNull
  public final AppCompatButton startMeasurements;

  /**
   * Private, so the only way to get an instance is through bind, called directly or via inflate.
   */
  private FooterPanelMeasurementsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton historyMeasurements, @NonNull AppCompatButton startMeasurements) {
    this.rootView = rootView;
    this.historyMeasurements = historyMeasurements;
    this.startMeasurements = startMeasurements;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelMeasurementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelMeasurementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false so that the returned view is the LinearLayout
    // itself. Calling with attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.footer_panel_measurements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelMeasurementsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_measurements;
      AppCompatButton historyMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (historyMeasurements == null) {
        break missingId;
      }

      id = R.id.start_measurements;
      AppCompatButton startMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (startMeasurements == null) {
        break missingId;
      }

      return new FooterPanelMeasurementsBinding((LinearLayout) rootView, historyMeasurements,
          startMeasurements);
    }
    // getResourceName turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
