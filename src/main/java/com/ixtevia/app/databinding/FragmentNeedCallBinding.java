/*
 * Gives typed access to the views of the fragment_need_call layout: a FrameLayout root with two
 * buttons, an image view and three text views. The inflate overloads build the tree and hand it to
 * bind, which finds the six children by id in a fixed order and only then calls the private
 * constructor; unlike the map and lite bindings, no nested bindings are built. A missing child
 * aborts with a NullPointerException naming its id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentNeedCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnCell;

  @NonNull
  public final AppCompatButton btnFlightMode;

  @NonNull
  public final AppCompatImageView ivExit;

  @NonNull
  public final AppCompatTextView tvMainText;

  @NonNull
  public final AppCompatTextView tvText1;

  @NonNull
  public final AppCompatTextView tvText2;

  /**
   * Only bind calls this, so every argument is a non-null view found under the same root.
   */
  private FragmentNeedCallBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnCell, @NonNull AppCompatButton btnFlightMode,
      @NonNull AppCompatImageView ivExit, @NonNull AppCompatTextView tvMainText,
      @NonNull AppCompatTextView tvText1, @NonNull AppCompatTextView tvText2) {
    this.rootView = rootView;
    this.btnCell = btnCell;
    this.btnFlightMode = btnFlightMode;
    this.ivExit = ivExit;
    this.tvMainText = tvMainText;
    this.tvText1 = tvText1;
    this.tvText2 = tvText2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNeedCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNeedCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params; attachment is manual below and throws on a
    // null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_need_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNeedCallBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // With every view present except tv_text2, five lookups succeed before the break, and the
    // message ends in id/tv_text2.
    missingId: {
      id = R.id.btn_cell;
      AppCompatButton btnCell = ViewBindings.findChildViewById(rootView, id);
      if (btnCell == null) {
        break missingId;
      }

      id = R.id.btn_flightMode;
      AppCompatButton btnFlightMode = ViewBindings.findChildViewById(rootView, id);
      if (btnFlightMode == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      AppCompatImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.tv_mainText;
      AppCompatTextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tv_text1;
      AppCompatTextView tvText1 = ViewBindings.findChildViewById(rootView, id);
      if (tvText1 == null) {
        break missingId;
      }

      id = R.id.tv_text2;
      AppCompatTextView tvText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvText2 == null) {
        break missingId;
      }

      // tvMainText, tvText1 and tvText2 share a type, as do the two buttons, so a change in
      // argument order would compile but bind the wrong views; a root that is not a FrameLayout
      // fails the cast.
      return new FragmentNeedCallBinding((FrameLayout) rootView, btnCell, btnFlightMode, ivExit,
          tvMainText, tvText1, tvText2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
