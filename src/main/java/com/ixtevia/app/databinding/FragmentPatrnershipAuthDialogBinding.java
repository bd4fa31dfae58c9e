/*
 * Binds the fragment_patrnership_auth_dialog layout, a CardView holding a single phone
 * InputFormView, a send-code button, two progress bars, a close icon and a title. Either inflate
 * overload creates the tree and calls bind. bind resolves each child in a fixed order and builds
 * the immutable binding only when none is missing. Otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.InputFormView;

public final class FragmentPatrnershipAuthDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot with its CardView type, so no cast is needed by callers.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final InputFormView authPhone;

  @NonNull
  public final LinearLayout authPhoneLayout;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final AppCompatButton authSendCodeToPhoneBtn;

  @NonNull
  public final ProgressBar detailsProgressBar;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so every instance passes through bind's null checks before its fields are set.
   */
  private FragmentPatrnershipAuthDialogBinding(@NonNull CardView rootView,
      @NonNull InputFormView authPhone, @NonNull LinearLayout authPhoneLayout,
      @NonNull ProgressBar authProgressBar, @NonNull AppCompatButton authSendCodeToPhoneBtn,
      @NonNull ProgressBar detailsProgressBar, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.authPhone = authPhone;
    this.authPhoneLayout = authPhoneLayout;
    this.authProgressBar = authProgressBar;
    this.authSendCodeToPhoneBtn = authSendCodeToPhoneBtn;
    this.detailsProgressBar = detailsProgressBar;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no LayoutParams from its layout_ attributes until it is added
   * to a container.
   */
  @NonNull
  public static FragmentPatrnershipAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatrnershipAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the return value is the card, not the parent. Attaching is handled
    // by the check below.
    View root = inflater.inflate(R.layout.fragment_patrnership_auth_dialog, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatrnershipAuthDialogBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching, so after a break it holds exactly the id that
    // failed.
    int id;
    missingId: {
      id = R.id.auth_phone;
      // Searches rootView's descendants only; an id on the root card would not be found here.
      InputFormView authPhone = ViewBindings.findChildViewById(rootView, id);
      if (authPhone == null) {
        break missingId;
      }

      id = R.id.auth_phone_layout;
      LinearLayout authPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (authPhoneLayout == null) {
        break missingId;
      }

      id = R.id.auth_progressBar;
      ProgressBar authProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (authProgressBar == null) {
        break missingId;
      }

      // Example: with auth_phone, auth_phone_layout and auth_progressBar present but this button
      // absent, the block exits with id equal to R.id.auth_send_code_to_phone_btn.
      id = R.id.auth_send_code_to_phone_btn;
      AppCompatButton authSendCodeToPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (authSendCodeToPhoneBtn == null) {
        break missingId;
      }

      id = R.id.details_progressBar;
      ProgressBar detailsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailsProgressBar == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The CardView cast runs after all seven lookups succeed and throws ClassCastException if
      // the root is some other view type.
      return new FragmentPatrnershipAuthDialogBinding((CardView) rootView, authPhone,
          authPhoneLayout, authProgressBar, authSendCodeToPhoneBtn, detailsProgressBar, ivClose,
          tvTitle);
    }
    // The resource name makes the message point at the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
