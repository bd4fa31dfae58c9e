/*
 * Gives typed access to the five views of one history_adapter_item row, which has a FrameLayout
 * root. The inflate overloads build the row and pass its root to bind, and bind finds each view by
 * ID in a fixed order. bind either returns an instance with all references set or throws, naming
 * the first ID it could not find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class HistoryAdapterItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivCheckbox;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvSendStatus;

  @NonNull
  public final AppCompatTextView tvSim;

  /**
   * Reached only from bind, once all five lookups have succeeded.
   */
  private HistoryAdapterItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivArrow, @NonNull AppCompatImageView ivCheckbox,
      @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvSendStatus,
      @NonNull AppCompatTextView tvSim) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivCheckbox = ivCheckbox;
    this.tvDate = tvDate;
    this.tvSendStatus = tvSendStatus;
    this.tvSim = tvSim;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row gets no layout params from a container, so sizes given for the
    // row's root in the layout file are not applied until a parent supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToRoot false, the row gets layout params from parent but is not
    // added to it; a RecyclerView passed as parent adds item views itself.
    View root = inflater.inflate(R.layout.history_adapter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryAdapterItemBinding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    // A null lookup breaks out of this block to the single error path, with id set to the ID that
    // failed.
    missingId: {
      id = R.id.iv_arrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_checkbox;
      AppCompatImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_sendStatus;
      AppCompatTextView tvSendStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSendStatus == null) {
        break missingId;
      }

      id = R.id.tv_sim;
      AppCompatTextView tvSim = ViewBindings.findChildViewById(rootView, id);
      if (tvSim == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose root has another type throws
      // ClassCastException here.
      return new HistoryAdapterItemBinding((FrameLayout) rootView, ivArrow, ivCheckbox, tvDate,
          tvSendStatus, tvSim);
    }
    // Only the first missing ID is reported; if tv_date and tv_sim are both absent, the message
    // names tv_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
