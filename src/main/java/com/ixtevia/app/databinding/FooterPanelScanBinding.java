/*
 * Holds typed references into the footer_panel_scan layout: its LinearLayout root and the single
 * button found under it. Both inflate overloads funnel into bind, so a layout that lacks the
 * button fails in the same place whichever entry point is used.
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

public final class FooterPanelScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton scanRepeaterBle;

  private FooterPanelScanBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton scanRepeaterBle) {
    this.rootView = rootView;
    this.scanRepeaterBle = scanRepeaterBle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_panel_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelScanBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      AppCompatButton scanRepeaterBle = ViewBindings.findChildViewById(rootView, R.id.scan_repeater_ble);
      // When the button is absent, its id is kept and the block is left. For example, a layout
      // without it yields a NullPointerException naming that id's resource name.
      if (scanRepeaterBle == null) {
        id = R.id.scan_repeater_ble;
        break missingId;
      }

      return new FooterPanelScanBinding((LinearLayout) rootView, scanRepeaterBle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
