/*
 * Gives the send-measurements screen typed references to the views in its layout, so screen code
 * can reach them without its own id lookups. A caller either inflates the layout through one of
 * the inflate overloads, which hand the new root to bind, or passes a view tree inflated elsewhere
 * straight to bind. bind looks up each required child by id in a fixed order and stops at the
 * first one that is absent, throwing an exception that names it. Only when all are found does it
 * build an instance through the private constructor. The header child is wrapped in its own
 * MainHeaderBinding rather than kept as a raw view.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.InputFormView;
import com.ixtevia.app.view.common.SpinnerFormView;

public final class FragmentSendMeasurementsBinding implements ViewBinding {
  /**
   * Outer view of the inflated layout and the value getRoot returns. bind takes it from its
   * argument, not from an id lookup.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout codeSendLayout;

  /**
   * Binding for the included header layout rather than the header view itself; the header's own
   * children are reached through its fields.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final InputFormView ifAddress;

  @NonNull
  public final InputFormView ifCodeView;

  @NonNull
  public final InputFormView ifComments;

  @NonNull
  public final InputFormView ifEmail;

  @NonNull
  public final InputFormView ifFio;

  @NonNull
  public final InputFormView ifPhone;

  @NonNull
  public final AppCompatButton ifSendCodeBtn;

  @NonNull
  public final AppCompatButton ifSendCodeToPhoneBtn;

  @NonNull
  public final SpinnerFormView ifType;

  @NonNull
  public final AppCompatImageView ivCheckbox;

  @NonNull
  public final AppCompatImageView ivLocation;

  @NonNull
  public final AppCompatTextView ivSendBtn;

  @NonNull
  public final FrameLayout lProgressBard;

  @NonNull
  public final LinearLayout llPersonalData;

  @NonNull
  public final LinearLayout phoneLayout;

  /**
   * Same object as rootView, exposed publicly. bind casts its one rootView argument and passes it
   * as both.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final AppCompatTextView sendPhoneCodeTimeTv;

  @NonNull
  public final AppCompatTextView tvPhoto;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  /**
   * Private, so instances come only from bind, after each looked-up view has been checked for
   * null. Arguments are stored as given.
   */
  private FragmentSendMeasurementsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout codeSendLayout, @NonNull MainHeaderBinding header,
      @NonNull InputFormView ifAddress, @NonNull InputFormView ifCodeView,
      @NonNull InputFormView ifComments, @NonNull InputFormView ifEmail,
      @NonNull InputFormView ifFio, @NonNull InputFormView ifPhone,
      @NonNull AppCompatButton ifSendCodeBtn, @NonNull AppCompatButton ifSendCodeToPhoneBtn,
      @NonNull SpinnerFormView ifType, @NonNull AppCompatImageView ivCheckbox,
      @NonNull AppCompatImageView ivLocation, @NonNull AppCompatTextView ivSendBtn,
      @NonNull FrameLayout lProgressBard, @NonNull LinearLayout llPersonalData,
      @NonNull LinearLayout phoneLayout, @NonNull FrameLayout root,
      @NonNull RecyclerView rvFiles, @NonNull AppCompatTextView sendPhoneCodeTimeTv,
      @NonNull AppCompatTextView tvPhoto, @NonNull AppCompatTextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.codeSendLayout = codeSendLayout;
    this.header = header;
    this.ifAddress = ifAddress;
    this.ifCodeView = ifCodeView;
    this.ifComments = ifComments;
    this.ifEmail = ifEmail;
    this.ifFio = ifFio;
    this.ifPhone = ifPhone;
    this.ifSendCodeBtn = ifSendCodeBtn;
    this.ifSendCodeToPhoneBtn = ifSendCodeToPhoneBtn;
    this.ifType = ifType;
    this.ivCheckbox = ivCheckbox;
    this.ivLocation = ivLocation;
    this.ivSendBtn = ivSendBtn;
    this.lProgressBard = lProgressBard;
    this.llPersonalData = llPersonalData;
    this.phoneLayout = phoneLayout;
    this.root = root;
    this.rvFiles = rvFiles;
    this.sendPhoneCodeTimeTv = sendPhoneCodeTimeTv;
    this.tvPhoto = tvPhoto;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  /**
   * Returns the outer FrameLayout, which is the view to hand to whatever hosts this screen.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the root gets no container
   * LayoutParams and is left unattached.
   */
  @NonNull
  public static FragmentSendMeasurementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentSendMeasurementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while a non-null parent still
    // supplies LayoutParams. Attaching by hand below means bind always receives the layout's own
    // root, because inflating with attachment would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_send_measurements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view must be the root of fragment_send_measurements and a FrameLayout. Otherwise the cast
   * part-way through throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static FragmentSendMeasurementsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Each step stores its id before searching, so after any break id holds the first absent id in
    // this order. For example, if only if_email is absent, the five lookups from code_send_layout
    // to if_comments succeed and the break leaves id equal to R.id.if_email.
    missingId: {
      id = R.id.code_send_layout;
      LinearLayout codeSendLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeSendLayout == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The lookup above only proves the header exists. Resolving the views inside it is left to
      // MainHeaderBinding.bind.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.if_address;
      InputFormView ifAddress = ViewBindings.findChildViewById(rootView, id);
      if (ifAddress == null) {
        break missingId;
      }

      id = R.id.if_code_view;
      InputFormView ifCodeView = ViewBindings.findChildViewById(rootView, id);
      if (ifCodeView == null) {
        break missingId;
      }

      id = R.id.if_comments;
      InputFormView ifComments = ViewBindings.findChildViewById(rootView, id);
      if (ifComments == null) {
        break missingId;
      }

      id = R.id.if_email;
      InputFormView ifEmail = ViewBindings.findChildViewById(rootView, id);
      if (ifEmail == null) {
        break missingId;
      }

      id = R.id.if_fio;
      InputFormView ifFio = ViewBindings.findChildViewById(rootView, id);
      if (ifFio == null) {
        break missingId;
      }

      id = R.id.if_phone;
      InputFormView ifPhone = ViewBindings.findChildViewById(rootView, id);
      if (ifPhone == null) {
        break missingId;
      }

      id = R.id.if_send_code_btn;
      AppCompatButton ifSendCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (ifSendCodeBtn == null) {
        break missingId;
      }

      id = R.id.if_send_code_to_phone_btn;
      AppCompatButton ifSendCodeToPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (ifSendCodeToPhoneBtn == null) {
        break missingId;
      }

      id = R.id.if_type;
      SpinnerFormView ifType = ViewBindings.findChildViewById(rootView, id);
      if (ifType == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      AppCompatImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_location;
      AppCompatImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_sendBtn;
      AppCompatTextView ivSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivSendBtn == null) {
        break missingId;
      }

      id = R.id.l_progressBard;
      FrameLayout lProgressBard = ViewBindings.findChildViewById(rootView, id);
      if (lProgressBard == null) {
        break missingId;
      }

      id = R.id.ll_personal_data;
      LinearLayout llPersonalData = ViewBindings.findChildViewById(rootView, id);
      if (llPersonalData == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      // The root needs no lookup because it is rootView itself. The cast runs here, before
      // rv_files is searched, so a non-FrameLayout root fails at this point even if later views
      // are missing.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.send_phone_code_time_tv;
      AppCompatTextView sendPhoneCodeTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoneCodeTimeTv == null) {
        break missingId;
      }

      id = R.id.tv_photo;
      AppCompatTextView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_privacyPolicy;
      AppCompatTextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new FragmentSendMeasurementsBinding((FrameLayout) rootView, codeSendLayout,
          binding_header, ifAddress, ifCodeView, ifComments, ifEmail, ifFio, ifPhone,
          ifSendCodeBtn, ifSendCodeToPhoneBtn, ifType, ivCheckbox, ivLocation, ivSendBtn,
          lProgressBard, llPersonalData, phoneLayout, root, rvFiles, sendPhoneCodeTimeTv, tvPhoto,
          tvPrivacyPolicy);
    }
    // Turns the saved numeric id into its full resource name, so the message names the view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
