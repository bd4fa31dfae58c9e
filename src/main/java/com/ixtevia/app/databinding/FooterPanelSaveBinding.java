/*
 * Wraps the footer_panel_save layout, whose root is a LinearLayout holding one button, so callers
 * get that button as a typed field instead of looking it up themselves. Callers either inflate the
 * layout here or pass an existing root to bind. Both paths end in bind, which finds the button and
 * builds the holder, or throws if the button is absent.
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

public final class FooterPanelSaveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton saveRepeaterData;

  private FooterPanelSaveBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton saveRepeaterData) {
    this.rootView = rootView;
    this.saveRepeaterData = saveRepeaterData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterPanelSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterPanelSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it.
    // Attaching is done by hand below, so with attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.footer_panel_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterPanelSaveBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      AppCompatButton saveRepeaterData = ViewBindings.findChildViewById(rootView, R.id.save_repeater_data);
      if (saveRepeaterData == null) {
        id = R.id.save_repeater_data;
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a LinearLayout.
      return new FooterPanelSaveBinding((LinearLayout) rootView, saveRepeaterData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
