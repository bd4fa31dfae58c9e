/*
 * Binds the new_alert_dialog layout, looking up its own *_new IDs, which are distinct from those
 * used by MyAlertDialogBinding. inflate builds the FrameLayout-rooted tree, attaches it on
 * request, and delegates to bind. bind resolves title, message and the two button text views in a
 * fixed order and either returns a binding with all four set or throws.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

/**
 * Classe responsável por controlar o NewAlertDialog
 */
public final class NewAlertDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnCancelNew;

  @NonNull
  public final AppCompatTextView btnOkNew;

  @NonNull
  public final AppCompatTextView tvMessageNew;

  @NonNull
  public final AppCompatTextView tvTitleNew;

  /**
   * Only bind calls this, after confirming that each view exists.
   */
  private NewAlertDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView btnCancelNew, @NonNull AppCompatTextView btnOkNew,
      @NonNull AppCompatTextView tvMessageNew, @NonNull AppCompatTextView tvTitleNew) {
    this.rootView = rootView;
    this.btnCancelNew = btnCancelNew;
    this.btnOkNew = btnOkNew;
    this.tvMessageNew = tvMessageNew;
    this.tvTitleNew = tvTitleNew;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching gives the root parent-based layout params. addView
   * then runs only for a true attachToParent, which requires parent to be non-null.
   */
  @NonNull
  public static NewAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order is btn_cancel_new, btn_ok_new, tv_message_new, tv_title_new; the first one
   * missing stops the sequence and is named in the exception.
   */
  @NonNull
  public static NewAlertDialogBinding bind(@NonNull View rootView) {
    // Set before every lookup, so a break leaves it pointing at the view that was not found.
    int id;
    missingId: {
      id = R.id.btn_cancel_new;
      AppCompatTextView btnCancelNew = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelNew == null) {
        break missingId;
      }

      id = R.id.btn_ok_new;
      AppCompatTextView btnOkNew = ViewBindings.findChildViewById(rootView, id);
      if (btnOkNew == null) {
        break missingId;
      }

      id = R.id.tv_message_new;
      AppCompatTextView tvMessageNew = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageNew == null) {
        break missingId;
      }

      id = R.id.tv_title_new;
      AppCompatTextView tvTitleNew = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNew == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a FrameLayout.
      return new NewAlertDialogBinding((FrameLayout) rootView, btnCancelNew, btnOkNew, tvMessageNew,
          tvTitleNew);
    }
    // Reached only by a break; the numeric ID becomes a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
