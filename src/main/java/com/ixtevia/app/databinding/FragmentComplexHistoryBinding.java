/*
 * Gives typed access to the views of the fragment_complex_history layout so callers don't look
 * each one up again. Both inflate overloads load the layout and pass its root to bind. bind finds
 * each required child by id, binds the included header through MainHeaderBinding, and only then
 * calls the private constructor. The first absent id aborts binding with an exception, so any
 * instance holds all six children.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentComplexHistoryBinding implements ViewBinding {
  /**
   * getRoot returns this value. bind casts the view it receives to ConstraintLayout, so the
   * layout's top element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btDelete;

  /**
   * This is the nested binding of the included header, not the include's raw view, so the header's
   * own children are reached through it.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final LinearLayout lFooter;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final AppCompatTextView sendMeasurements;

  @NonNull
  public final AppCompatTextView tvIsEmptyList;

  private FragmentComplexHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btDelete, @NonNull MainHeaderBinding header,
      @NonNull LinearLayout lFooter, @NonNull RecyclerView rvHistory,
      @NonNull AppCompatTextView sendMeasurements, @NonNull AppCompatTextView tvIsEmptyList) {
    this.rootView = rootView;
    this.btDelete = btDelete;
    this.header = header;
    this.lFooter = lFooter;
    this.rvHistory = rvHistory;
    this.sendMeasurements = sendMeasurements;
    this.tvIsEmptyList = tvIsEmptyList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplexHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes have no container to turn them into
    // layout params, and the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplexHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false so that the returned view is the
    // layout root rather than the parent. Attaching is then done by hand, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_complex_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplexHistoryBinding bind(@NonNull View rootView) {
    // This holds the id of the lookup in progress, so after any break it still names exactly the
    // child that was not found.
    int id;
    missingId: {
      id = R.id.bt_delete;
      AppCompatImageView btDelete = ViewBindings.findChildViewById(rootView, id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.l_footer;
      LinearLayout lFooter = ViewBindings.findChildViewById(rootView, id);
      if (lFooter == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.send_measurements;
      AppCompatTextView sendMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (sendMeasurements == null) {
        break missingId;
      }

      id = R.id.tv_isEmptyList;
      AppCompatTextView tvIsEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvIsEmptyList == null) {
        break missingId;
      }

      return new FragmentComplexHistoryBinding((ConstraintLayout) rootView, btDelete,
          binding_header, lFooter, rvHistory, sendMeasurements, tvIsEmptyList);
    }
    // Example: if bt_delete is absent, id still equals R.id.bt_delete and the message ends in
    // "com.ixtevia.app:id/bt_delete". Checks run in field order, so only the first absent id is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
