/*
 * Binds the three views of the input_form_v2 layout after it is inflated into a parent supplied by
 * the caller. As in the other form binding, inflate attaches the content to parent and then binds
 * parent itself, so getRoot returns parent. bind looks up each ID in order and returns the binding
 * or throws naming the first missing ID.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixtevia.app.R;

public final class InputFormV2Binding implements ViewBinding {
  /**
   * A plain View because the root is the caller's parent container, not a view declared in this
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputLayout enterEmailEtLayout;

  @NonNull
  public final TextInputEditText enterTextEt;

  @NonNull
  public final AppCompatButton sendCodeBtn;

  /**
   * Reached only from bind, so every field is set once all three lookups pass.
   */
  private InputFormV2Binding(@NonNull View rootView,
      @NonNull TextInputLayout enterEmailEtLayout, @NonNull TextInputEditText enterTextEt,
      @NonNull AppCompatButton sendCodeBtn) {
    this.rootView = rootView;
    this.enterEmailEtLayout = enterEmailEtLayout;
    this.enterTextEt = enterTextEt;
    this.sendCodeBtn = sendCodeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormV2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, since the annotation alone does not stop a null parent at run time;
    // without it the failure would come from a later call.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because parent is non-null, this overload adds the inflated content to parent and returns
    // parent.
    inflater.inflate(R.layout.input_form_v2, parent);
    // Binding parent means the lookups search all of its descendants, not only the views this
    // layout just added.
    return bind(parent);
  }

  @NonNull
  public static InputFormV2Binding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.enter_email_et_layout;
      TextInputLayout enterEmailEtLayout = ViewBindings.findChildViewById(rootView, id);
      if (enterEmailEtLayout == null) {
        break missingId;
      }

      id = R.id.enter_text_et;
      TextInputEditText enterTextEt = ViewBindings.findChildViewById(rootView, id);
      if (enterTextEt == null) {
        break missingId;
      }

      id = R.id.send_code_btn;
      AppCompatButton sendCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeBtn == null) {
        break missingId;
      }

      // No cast is applied to rootView, so unlike the layouts with a fixed root type, any View
      // type is accepted here.
      return new InputFormV2Binding(rootView, enterEmailEtLayout, enterTextEt, sendCodeBtn);
    }
    // id names the first missing view; if enter_text_et and send_code_btn are both absent, the
    // message names enter_text_et.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
