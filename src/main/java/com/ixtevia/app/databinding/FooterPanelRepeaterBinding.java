/*
 * Wraps the footer_panel_repeater layout, a LinearLayout with one button to connect a repeater.
 * inflate creates the view and passes it to bind. Because bind needs only connect_repeater, it
 * checks that single id directly instead of using a labelled block.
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

public final class FooterPanelRepeaterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton connectRepeater;

  private FooterPanelRepeaterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton connectRepeater) {
    this.rootView = rootView;
    this.connectRepeater = connectRepeater;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelRepeaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelRepeaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach set to false keeps the return value as the inflated LinearLayout, which is what bind
    // casts. When attachToParent is true the next step adds it to parent, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.footer_panel_repeater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelRepeaterBinding bind(@NonNull View rootView) {
    AppCompatButton connectRepeater = ViewBindings.findChildViewById(rootView, R.id.connect_repeater);
    if (connectRepeater == null) {
      // The message reads "Missing required view with ID:" followed by the full resource name of
      // connect_repeater.
      String missingId = rootView.getResources().getResourceName(R.id.connect_repeater);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FooterPanelRepeaterBinding((LinearLayout) rootView, connectRepeater);
  }
}
