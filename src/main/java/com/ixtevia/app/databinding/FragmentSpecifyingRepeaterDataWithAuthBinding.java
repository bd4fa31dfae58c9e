/*
 * Gives the repeater-details screen with authentication typed access to the views in its layout.
 * These include text inputs, a scroll view, a progress bar, a repeater-model spinner and three
 * included panels. The inflate overloads inflate the layout and pass its root to bind, and bind
 * can also be called on a tree inflated elsewhere. bind resolves each required child by id in a
 * fixed order and wraps the two footers and the header in their own binding classes. It throws as
 * soon as one child is absent, naming that child in the message. Only a full set of views reaches
 * the private constructor, so each looked-up view field is non-null.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.ixtevia.app.R;
import com.ixtevia.app.view.common.InputFormViewV2;
import com.ixtevia.app.view.common.RepeaterModelSpinnerView;

public final class FragmentSpecifyingRepeaterDataWithAuthBinding implements ViewBinding {
  /**
   * Outer ConstraintLayout of the layout. Unlike the other fields it is not found by id; it is
   * bind's argument, cast. This binding has no separate public root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout checkboxLayout;

  @NonNull
  public final LinearLayout confirmCodeLayout;

  @NonNull
  public final LinearLayout deviceFieldContainer;

  @NonNull
  public final TextInputEditText deviceNameEditText;

  @NonNull
  public final ScrollView deviceScrollView;

  @NonNull
  public final InputFormViewV2 emailView;

  @NonNull
  public final InputFormViewV2 enterCodeView;

  /**
   * Binding for the panel included under R.id.footer, held instead of the raw view so its inner
   * views are reachable.
   */
  @NonNull
  public final FooterPanelRepeaterBinding footer;

  /**
   * A second footer of a different panel type, also kept as its own binding. bind treats both
   * footers as required.
   */
  @NonNull
  public final FooterPanelSaveBinding footerSecond;

  /**
   * Binding for the included header, built the same way as the two footers.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatImageView ivCheckbox;

  @NonNull
  public final AppCompatEditText locationEditText;

  @NonNull
  public final ProgressBar pgProgressBar;

  @NonNull
  public final LinearLayout registerNewRepeaterLayout;

  @NonNull
  public final AppCompatTextView sendCodeToMailTimeTv;

  @NonNull
  public final RepeaterModelSpinnerView spinnerRepeaterType;

  @NonNull
  public final AppCompatTextView tvCheckboxTitle;

  @NonNull
  public final AppCompatTextView tvCode;

  @NonNull
  public final AppCompatTextView tvCodeTitle;

  @NonNull
  public final AppCompatTextView tvEmailTitle;

  @NonNull
  public final AppCompatTextView tvEnterCodeTitle;

  @NonNull
  public final AppCompatTextView tvLinkWithSpecial;

  @NonNull
  public final AppCompatTextView tvSendCodeEmail;

  @NonNull
  public final AppCompatTextView tvTitle1;

  /**
   * Private, so instances come only from bind once every lookup has succeeded. The arguments are
   * stored unchanged.
   */
  private FragmentSpecifyingRepeaterDataWithAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout checkboxLayout, @NonNull LinearLayout confirmCodeLayout,
      @NonNull LinearLayout deviceFieldContainer, @NonNull TextInputEditText deviceNameEditText,
      @NonNull ScrollView deviceScrollView, @NonNull InputFormViewV2 emailView,
      @NonNull InputFormViewV2 enterCodeView, @NonNull FooterPanelRepeaterBinding footer,
      @NonNull FooterPanelSaveBinding footerSecond, @NonNull MainHeaderBinding header,
      @NonNull AppCompatImageView ivCheckbox, @NonNull AppCompatEditText locationEditText,
      @NonNull ProgressBar pgProgressBar, @NonNull LinearLayout registerNewRepeaterLayout,
      @NonNull AppCompatTextView sendCodeToMailTimeTv,
      @NonNull RepeaterModelSpinnerView spinnerRepeaterType,
      @NonNull AppCompatTextView tvCheckboxTitle, @NonNull AppCompatTextView tvCode,
      @NonNull AppCompatTextView tvCodeTitle, @NonNull AppCompatTextView tvEmailTitle,
      @NonNull AppCompatTextView tvEnterCodeTitle, @NonNull AppCompatTextView tvLinkWithSpecial,
      @NonNull AppCompatTextView tvSendCodeEmail, @NonNull AppCompatTextView tvTitle1) {
    this.rootView = rootView;
    this.checkboxLayout = checkboxLayout;
    this.confirmCodeLayout = confirmCodeLayout;
    this.deviceFieldContainer = deviceFieldContainer;
    this.deviceNameEditText = deviceNameEditText;
    this.deviceScrollView = deviceScrollView;
    this.emailView = emailView;
    this.enterCodeView = enterCodeView;
    this.footer = footer;
    this.footerSecond = footerSecond;
    this.header = header;
    this.ivCheckbox = ivCheckbox;
    this.locationEditText = locationEditText;
    this.pgProgressBar = pgProgressBar;
    this.registerNewRepeaterLayout = registerNewRepeaterLayout;
    this.sendCodeToMailTimeTv = sendCodeToMailTimeTv;
    this.spinnerRepeaterType = spinnerRepeaterType;
    this.tvCheckboxTitle = tvCheckboxTitle;
    this.tvCode = tvCode;
    this.tvCodeTitle = tvCodeTitle;
    this.tvEmailTitle = tvEmailTitle;
    this.tvEnterCodeTitle = tvEnterCodeTitle;
    this.tvLinkWithSpecial = tvLinkWithSpecial;
    this.tvSendCodeEmail = tvSendCodeEmail;
    this.tvTitle1 = tvTitle1;
  }

  /**
   * Returns the outer ConstraintLayout, which is the view to hand to whatever hosts this screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no container LayoutParams, and the root is left
   * unattached.
   */
  @NonNull
  public static FragmentSpecifyingRepeaterDataWithAuthBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it.
   */
  @NonNull
  public static FragmentSpecifyingRepeaterDataWithAuthBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching the view while a non-null parent still supplies
    // LayoutParams. The manual addView below keeps the value passed to bind as the layout root
    // rather than the parent that inflate would return on attachment.
    View root = inflater.inflate(R.layout.fragment_specifying_repeater_data_with_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be a ConstraintLayout, but the cast runs only at the final return. So a wrong
   * root type shows up as ClassCastException only after every child has been found; a missing
   * child is reported first.
   */
  @NonNull
  public static FragmentSpecifyingRepeaterDataWithAuthBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each step records its id before the search, so a break leaves id holding the first absent id
    // in this order. If only tv_code were absent, all eighteen lookups from checkbox_layout to
    // tv_checkbox_title would succeed first, and id would be R.id.tv_code.
    missingId: {
      id = R.id.checkbox_layout;
      LinearLayout checkboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkboxLayout == null) {
        break missingId;
      }

      id = R.id.confirm_code_layout;
      LinearLayout confirmCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmCodeLayout == null) {
        break missingId;
      }

      id = R.id.device_field_container;
      LinearLayout deviceFieldContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceFieldContainer == null) {
        break missingId;
      }

      id = R.id.device_name_editText;
      TextInputEditText deviceNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameEditText == null) {
        break missingId;
      }

      id = R.id.device_scrollView;
      ScrollView deviceScrollView = ViewBindings.findChildViewById(rootView, id);
      if (deviceScrollView == null) {
        break missingId;
      }

      id = R.id.email_view;
      InputFormViewV2 emailView = ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.enter_code_view;
      InputFormViewV2 enterCodeView = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeView == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The found view is passed to the footer panel's own bind, which resolves the views inside
      // that included layout.
      FooterPanelRepeaterBinding binding_footer = FooterPanelRepeaterBinding.bind(footer);

      id = R.id.footerSecond;
      View footerSecond = ViewBindings.findChildViewById(rootView, id);
      if (footerSecond == null) {
        break missingId;
      }
      // Bound separately from the first footer because the two panels use different binding
      // classes.
      FooterPanelSaveBinding binding_footerSecond = FooterPanelSaveBinding.bind(footerSecond);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound only after both footers are found, so a missing footer is reported
      // before a missing header.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.iv_checkbox;
      AppCompatImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.location_editText;
      AppCompatEditText locationEditText = ViewBindings.findChildViewById(rootView, id);
      if (locationEditText == null) {
        break missingId;
      }

      id = R.id.pg_progressBar;
      ProgressBar pgProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pgProgressBar == null) {
        break missingId;
      }

      id = R.id.register_new_repeater_layout;
      LinearLayout registerNewRepeaterLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerNewRepeaterLayout == null) {
        break missingId;
      }

      id = R.id.send_code_to_mail_time_tv;
      AppCompatTextView sendCodeToMailTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeToMailTimeTv == null) {
        break missingId;
      }

      id = R.id.spinner_repeater_type;
      RepeaterModelSpinnerView spinnerRepeaterType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRepeaterType == null) {
        break missingId;
      }

      id = R.id.tv_checkbox_title;
      AppCompatTextView tvCheckboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckboxTitle == null) {
        break missingId;
      }

      id = R.id.tv_code;
      AppCompatTextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_code_title;
      AppCompatTextView tvCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_email_title;
      AppCompatTextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tv_enter_code_title;
      AppCompatTextView tvEnterCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterCodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_link_with_special;
      AppCompatTextView tvLinkWithSpecial = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkWithSpecial == null) {
        break missingId;
      }

      id = R.id.tv_send_code_email;
      AppCompatTextView tvSendCodeEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCodeEmail == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      AppCompatTextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      // Reached only when every child lookup above returned a view. The nested bindings are passed
      // in place of their raw views.
      return new FragmentSpecifyingRepeaterDataWithAuthBinding((ConstraintLayout) rootView,
          checkboxLayout, confirmCodeLayout, deviceFieldContainer, deviceNameEditText,
          deviceScrollView, emailView, enterCodeView, binding_footer, binding_footerSecond,
          binding_header, ivCheckbox, locationEditText, pgProgressBar, registerNewRepeaterLayout,
          sendCodeToMailTimeTv, spinnerRepeaterType, tvCheckboxTitle, tvCode, tvCodeTitle,
          tvEmailTitle, tvEnterCodeTitle, tvLinkWithSpecial, tvSendCodeEmail, tvTitle1);
    }
    // Turns the recorded numeric id into its full resource name, so the exception says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
