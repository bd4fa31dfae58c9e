/*
 * Gives typed access to the six named children of the more_repeater_popup_layout layout, whose
 * root is a ConstraintLayout. inflate creates the tree, optionally attaches it, and hands the root
 * to bind. bind looks up each child by ID and either returns a binding with every field filled or
 * throws, naming the first missing ID.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class MoreRepeaterPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivMoreHoriz;

  @NonNull
  public final View separator1;

  @NonNull
  public final AppCompatTextView tvEditData;

  @NonNull
  public final AppCompatTextView tvHelp;

  @NonNull
  public final AppCompatTextView tvLearnMore;

  @NonNull
  public final AppCompatTextView tvSendData;

  /**
   * Reachable only from bind, after every argument has been checked for null.
   */
  private MoreRepeaterPopupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivMoreHoriz, @NonNull View separator1,
      @NonNull AppCompatTextView tvEditData, @NonNull AppCompatTextView tvHelp,
      @NonNull AppCompatTextView tvLearnMore, @NonNull AppCompatTextView tvSendData) {
    this.rootView = rootView;
    this.ivMoreHoriz = ivMoreHoriz;
    this.separator1 = separator1;
    this.tvEditData = tvEditData;
    this.tvHelp = tvHelp;
    this.tvLearnMore = tvLearnMore;
    this.tvSendData = tvSendData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreRepeaterPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent without attaching, so the root's layout params come from that parent.
   * A true attachToParent then adds the root explicitly and requires parent to be non-null.
   */
  @NonNull
  public static MoreRepeaterPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_repeater_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because it is cast to that type once every lookup has
   * passed.
   */
  @NonNull
  public static MoreRepeaterPopupLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so a failed lookup leaves it naming that view for the error
    // message.
    int id;
    missingId: {
      id = R.id.iv_more_horiz;
      AppCompatImageView ivMoreHoriz = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreHoriz == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.tv_editData;
      AppCompatTextView tvEditData = ViewBindings.findChildViewById(rootView, id);
      if (tvEditData == null) {
        break missingId;
      }

      id = R.id.tv_help;
      AppCompatTextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_learnMore;
      AppCompatTextView tvLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnMore == null) {
        break missingId;
      }

      id = R.id.tv_sendData;
      AppCompatTextView tvSendData = ViewBindings.findChildViewById(rootView, id);
      if (tvSendData == null) {
        break missingId;
      }

      // All six children were found by this point; an absent one would have broken out before this
      // return.
      return new MoreRepeaterPopupLayoutBinding((ConstraintLayout) rootView, ivMoreHoriz,
          separator1, tvEditData, tvHelp, tvLearnMore, tvSendData);
    }
    // Reached only by a break; the ID is converted to its resource name, so the message names the
    // layout entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
