/*
 * Looks up every view of one screen layout by ID and holds them as typed, non-null fields. These
 * include the name and location fields, a model spinner, two code rows, a progress bar, a header
 * and two footer panels. inflate builds the layout and passes its root to bind. bind finds all
 * thirteen views in a fixed order and wraps the three included layouts in their own bindings. Any
 * missing view ends the lookup and throws with its resource name, so an instance is either
 * complete or never made.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.ixtevia.app.R;
import com.ixtevia.app.view.common.RepeaterModelSpinnerView;

/**
 * Holds the views of fragment_specifying_repeater_data; the layout is written from what its screen uses.
 */
public final class FragmentSpecifyingRepeaterDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The name field is a TextInputEditText, while location uses an AppCompatEditText. Each field's
   * type must match the class the layout declares for that ID.
   */
  @NonNull
  public final TextInputEditText deviceNameEditText;

  @NonNull
  public final ScrollView deviceScrollViewData;

  /**
   * footer and footerSecond wrap two different included layouts, each through its own binding
   * class.
   */
  @NonNull
  public final FooterPanelRepeaterBinding footer;

  @NonNull
  public final FooterPanelSaveBinding footerSecond;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatEditText locationEditTextData;

  @NonNull
  public final ProgressBar pgProgressBarData;

  @NonNull
  public final LinearLayout repeaterConnectCodeLayout;

  @NonNull
  public final LinearLayout repeaterDeviceKeyLayout;

  @NonNull
  public final AppCompatTextView resettingRepeater;

  /**
   * The app's own spinner class, so the layout must declare that class under this ID.
   */
  @NonNull
  public final RepeaterModelSpinnerView spinnerRepeaterTypeData;

  @NonNull
  public final AppCompatTextView tvConnectCode;

  @NonNull
  public final AppCompatTextView tvDeviceKey;

  /**
   * Only bind calls this, once all thirteen views are found.
   */
  private FragmentSpecifyingRepeaterDataBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText deviceNameEditText, @NonNull ScrollView deviceScrollViewData, @NonNull FooterPanelRepeaterBinding footer, @NonNull FooterPanelSaveBinding footerSecond, @NonNull MainHeaderBinding header, @NonNull AppCompatEditText locationEditTextData, @NonNull ProgressBar pgProgressBarData, @NonNull LinearLayout repeaterConnectCodeLayout, @NonNull LinearLayout repeaterDeviceKeyLayout, @NonNull AppCompatTextView resettingRepeater, @NonNull RepeaterModelSpinnerView spinnerRepeaterTypeData, @NonNull AppCompatTextView tvConnectCode, @NonNull AppCompatTextView tvDeviceKey) {
    this.rootView = rootView;
    this.deviceNameEditText = deviceNameEditText;
    this.deviceScrollViewData = deviceScrollViewData;
    this.footer = footer;
    this.footerSecond = footerSecond;
    this.header = header;
    this.locationEditTextData = locationEditTextData;
    this.pgProgressBarData = pgProgressBarData;
    this.repeaterConnectCodeLayout = repeaterConnectCodeLayout;
    this.repeaterDeviceKeyLayout = repeaterDeviceKeyLayout;
    this.resettingRepeater = resettingRepeater;
    this.spinnerRepeaterTypeData = spinnerRepeaterTypeData;
    this.tvConnectCode = tvConnectCode;
    this.tvDeviceKey = tvDeviceKey;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpecifyingRepeaterDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout parameters from a container until it is
    // added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpecifyingRepeaterDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled with addView rather than by the inflater, so the returned root is
    // the layout's own root in both cases. A true value with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_specifying_repeater_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpecifyingRepeaterDataBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept, so a missing one can be named.
    int id;
    // Views are looked up in field order, and the first missing one stops the rest. The message
    // therefore names only one view even when several are missing.
    missingId: {
      id = R.id.device_name_editText;
      TextInputEditText deviceNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameEditText == null) {
        break missingId;
      }

      id = R.id.device_scrollView_data;
      ScrollView deviceScrollViewData = ViewBindings.findChildViewById(rootView, id);
      if (deviceScrollViewData == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The binding_ prefix keeps the raw included View apart from the binding built on it.
      FooterPanelRepeaterBinding binding_footer = FooterPanelRepeaterBinding.bind(footer);

      id = R.id.footerSecond;
      View footerSecond = ViewBindings.findChildViewById(rootView, id);
      if (footerSecond == null) {
        break missingId;
      }
      FooterPanelSaveBinding binding_footerSecond = FooterPanelSaveBinding.bind(footerSecond);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.location_editText_data;
      AppCompatEditText locationEditTextData = ViewBindings.findChildViewById(rootView, id);
      if (locationEditTextData == null) {
        break missingId;
      }

      id = R.id.pg_progressBar_data;
      ProgressBar pgProgressBarData = ViewBindings.findChildViewById(rootView, id);
      if (pgProgressBarData == null) {
        break missingId;
      }

      id = R.id.repeater_connect_code_layout;
      LinearLayout repeaterConnectCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeaterConnectCodeLayout == null) {
        break missingId;
      }

      id = R.id.repeater_device_key_layout;
      LinearLayout repeaterDeviceKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeaterDeviceKeyLayout == null) {
        break missingId;
      }

      id = R.id.resetting_repeater;
      AppCompatTextView resettingRepeater = ViewBindings.findChildViewById(rootView, id);
      if (resettingRepeater == null) {
        break missingId;
      }

      id = R.id.spinner_repeater_type_data;
      // A view of another class under this ID makes this assignment throw ClassCastException
      // instead of the missing-view error.
      RepeaterModelSpinnerView spinnerRepeaterTypeData = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRepeaterTypeData == null) {
        break missingId;
      }

      id = R.id.tv_connect_code;
      AppCompatTextView tvConnectCode = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectCode == null) {
        break missingId;
      }

      id = R.id.tv_device_key;
      AppCompatTextView tvDeviceKey = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceKey == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed, and the root must be a ConstraintLayout
      // for this cast to pass.
      return new FragmentSpecifyingRepeaterDataBinding((ConstraintLayout) rootView, deviceNameEditText, deviceScrollViewData, binding_footer, binding_footerSecond, binding_header, locationEditTextData, pgProgressBarData, repeaterConnectCodeLayout, repeaterDeviceKeyLayout, resettingRepeater, spinnerRepeaterTypeData, tvConnectCode, tvDeviceKey);
    }
    // Example: without the tv_device_key view, the message ends with a name of the form
    // package:id/tv_device_key.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
