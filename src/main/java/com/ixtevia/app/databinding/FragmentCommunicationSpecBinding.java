/*
 * Binds the fragment_communication_spec layout, a CardView root, to eight child views: five
 * AppCompatTextViews, one LinearLayout and two AppCompatImageViews. Both inflate overloads end in
 * bind, which looks the ids up one by one and builds the holder only when all eight are present.
 * The first id found missing stops the lookups and is reported by name in a NullPointerException.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentCommunicationSpecBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as AppCompatTextView, not a Button, so button-specific API is not available through this
   * field.
   */
  @NonNull
  public final AppCompatTextView btnCall;

  @NonNull
  public final AppCompatTextView btnCancel;

  /**
   * A LinearLayout container found directly by its own id. The two image-view fields are looked up
   * separately, not through it.
   */
  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final AppCompatImageView iconTelegram;

  @NonNull
  public final AppCompatImageView iconWhatsapp;

  @NonNull
  public final AppCompatTextView tvPhone;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitle2;

  private FragmentCommunicationSpecBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView btnCall, @NonNull AppCompatTextView btnCancel,
      @NonNull LinearLayout iconLayout, @NonNull AppCompatImageView iconTelegram,
      @NonNull AppCompatImageView iconWhatsapp, @NonNull AppCompatTextView tvPhone,
      @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvTitle2) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCancel = btnCancel;
    this.iconLayout = iconLayout;
    this.iconTelegram = iconTelegram;
    this.iconWhatsapp = iconWhatsapp;
    this.tvPhone = tvPhone;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommunicationSpecBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunicationSpecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the inflated root, which is then attached by hand only
    // when requested. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_communication_spec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommunicationSpecBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups follow the field order. For example, if only tv_title2 is missing, the first seven
    // succeed, id becomes R.id.tv_title2 and the constructor is never reached.
    missingId: {
      AppCompatTextView btnCall = ViewBindings.findChildViewById(rootView, R.id.btn_call);
      if (btnCall == null) {
        id = R.id.btn_call;
        break missingId;
      }
      AppCompatTextView btnCancel = ViewBindings.findChildViewById(rootView, R.id.btn_cancel);
      if (btnCancel == null) {
        id = R.id.btn_cancel;
        break missingId;
      }
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, R.id.icon_layout);
      if (iconLayout == null) {
        id = R.id.icon_layout;
        break missingId;
      }
      AppCompatImageView iconTelegram = ViewBindings.findChildViewById(rootView, R.id.icon_telegram);
      if (iconTelegram == null) {
        id = R.id.icon_telegram;
        break missingId;
      }
      AppCompatImageView iconWhatsapp = ViewBindings.findChildViewById(rootView, R.id.icon_whatsapp);
      if (iconWhatsapp == null) {
        id = R.id.icon_whatsapp;
        break missingId;
      }
      AppCompatTextView tvPhone = ViewBindings.findChildViewById(rootView, R.id.tv_phone);
      if (tvPhone == null) {
        id = R.id.tv_phone;
        break missingId;
      }
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }
      AppCompatTextView tvTitle2 = ViewBindings.findChildViewById(rootView, R.id.tv_title2);
      if (tvTitle2 == null) {
        id = R.id.tv_title2;
        break missingId;
      }
      // The cast requires the root to be a CardView; any other root type throws ClassCastException
      // here.
      return new FragmentCommunicationSpecBinding((CardView) rootView, btnCall, btnCancel, iconLayout,
          iconTelegram, iconWhatsapp, tvPhone, tvTitle, tvTitle2);
    }
    // getResourceName gives the id's package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
