/*
 * Binds the four views of the input_form layout, which is inflated straight into a parent supplied
 * by the caller. inflate adds the layout's content to that parent and then binds against the
 * parent, so getRoot returns the parent and the lookups search everything under it. bind accepts
 * any View with no cast and throws for the first of its four IDs that it cannot find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class InputFormBinding implements ViewBinding {
  /**
   * Typed as a plain View because the root is whatever container the content was added to, not a
   * view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatImageView ivAlert;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vBg;

  /**
   * Reached only from bind once all four views are found.
   */
  private InputFormBinding(@NonNull View rootView, @NonNull AppCompatEditText editText,
      @NonNull AppCompatImageView ivAlert, @NonNull AppCompatTextView tvTitle, @NonNull View vBg) {
    this.rootView = rootView;
    this.editText = editText;
    this.ivAlert = ivAlert;
    this.tvTitle = tvTitle;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static InputFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with a named
    // exception before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the inflated content to parent.
    inflater.inflate(R.layout.input_form, parent);
    // Binding parent instead of the inflate result makes parent the root, and the lookups cover
    // all of parent's descendants, including any views it already held.
    return bind(parent);
  }

  @NonNull
  public static InputFormBinding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.editText;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.iv_alert;
      AppCompatImageView ivAlert = ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      // rootView is stored as given with no cast, so any View type can act as the root.
      return new InputFormBinding(rootView, editText, ivAlert, tvTitle, vBg);
    }
    // id holds the first ID that failed, in the order editText, iv_alert, tv_title, v_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
