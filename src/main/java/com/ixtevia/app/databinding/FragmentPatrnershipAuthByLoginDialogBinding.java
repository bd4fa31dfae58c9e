/*
 * Binds the fragment_patrnership_auth_by_login_dialog layout, whose root is a CardView. The card
 * holds login and password InputFormView inputs, a send button, two progress bars, a close icon
 * and a title. Both inflate overloads end in bind, which resolves each child id in declaration
 * order. It constructs the binding only if all children are present, and otherwise throws a
 * NullPointerException naming the first absent id. Every field is final and assigned once in the
 * private constructor, so a binding does not change after creation.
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

public final class FragmentPatrnershipAuthByLoginDialogBinding implements ViewBinding {
  /**
   * getRoot returns this as a CardView, so callers can use card methods without casting.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final InputFormView authLogin;

  @NonNull
  public final InputFormView authPassword;

  @NonNull
  public final LinearLayout authPhoneLayout;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final AppCompatButton authSendLoginPasswordBtn;

  @NonNull
  public final ProgressBar detailsProgressBar;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has been checked
   * for null first.
   */
  private FragmentPatrnershipAuthByLoginDialogBinding(@NonNull CardView rootView,
      @NonNull InputFormView authLogin, @NonNull InputFormView authPassword,
      @NonNull LinearLayout authPhoneLayout, @NonNull ProgressBar authProgressBar,
      @NonNull AppCompatButton authSendLoginPasswordBtn, @NonNull ProgressBar detailsProgressBar,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.authLogin = authLogin;
    this.authPassword = authPassword;
    this.authPhoneLayout = authPhoneLayout;
    this.authProgressBar = authProgressBar;
    this.authSendLoginPasswordBtn = authSendLoginPasswordBtn;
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
   * With no parent, no LayoutParams are generated for the root from its layout_ attributes.
   */
  @NonNull
  public static FragmentPatrnershipAuthByLoginDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPatrnershipAuthByLoginDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the card itself as the return value rather than the parent, while the
    // parent still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_patrnership_auth_by_login_dialog, parent, false);
    // Setting attachToParent to true with a null parent fails at addView, so the two arguments
    // must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPatrnershipAuthByLoginDialogBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the throw below always reports the first id that was
    // not found.
    int id;
    missingId: {
      id = R.id.auth_login;
      // findChildViewById searches only below rootView, so the root card itself is never matched
      // by an id.
      InputFormView authLogin = ViewBindings.findChildViewById(rootView, id);
      if (authLogin == null) {
        break missingId;
      }

      id = R.id.auth_password;
      InputFormView authPassword = ViewBindings.findChildViewById(rootView, id);
      if (authPassword == null) {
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

      // Example: if auth_progressBar is found but auth_send_login_password_btn is not, the block
      // exits here with id equal to R.id.auth_send_login_password_btn. The message then names that
      // id.
      id = R.id.auth_send_login_password_btn;
      AppCompatButton authSendLoginPasswordBtn = ViewBindings.findChildViewById(rootView, id);
      if (authSendLoginPasswordBtn == null) {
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

      // Cast to CardView throws ClassCastException if the layout root is of another type. It runs
      // only once all eight children were found.
      return new FragmentPatrnershipAuthByLoginDialogBinding((CardView) rootView, authLogin,
          authPassword, authPhoneLayout, authProgressBar, authSendLoginPasswordBtn,
          detailsProgressBar, ivClose, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
