/*
 * Holds direct references to the views of the fragment_speed_history layout: a delete button, a
 * footer container, an included header, a history list and two text views. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds each child by id, builds the instance
 * only when all six are present, and otherwise throws with the missing view's resource name. Only
 * the header is wrapped in its own binding type; the other fields are plain views.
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

public final class FragmentSpeedHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btDelete;

  /**
   * Here footer is a plain LinearLayout, unlike the nested binding under the same id in
   * FragmentSpeedBinding, so its children get no fields of their own.
   */
  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final AppCompatTextView startMeasurements;

  @NonNull
  public final AppCompatTextView tvIsEmptyList;

  private FragmentSpeedHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btDelete, @NonNull LinearLayout footer,
      @NonNull MainHeaderBinding header, @NonNull RecyclerView rvHistory,
      @NonNull AppCompatTextView startMeasurements, @NonNull AppCompatTextView tvIsEmptyList) {
    this.rootView = rootView;
    this.btDelete = btDelete;
    this.footer = footer;
    this.header = header;
    this.rvHistory = rvHistory;
    this.startMeasurements = startMeasurements;
    this.tvIsEmptyList = tvIsEmptyList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static FragmentSpeedHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speed_history, parent, false);
    // When attachToParent is true, parent must be non-null; this is the only path where the root
    // is added to a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeedHistoryBinding bind(@NonNull View rootView) {
    // Holds the id last looked up, so the exception names the first view not found.
    int id;
    missingId: {
      id = R.id.bt_delete;
      AppCompatImageView btDelete = ViewBindings.findChildViewById(rootView, id);
      if (btDelete == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is built only after its view is found; if a later lookup fails, it is
      // discarded.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.start_measurements;
      AppCompatTextView startMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (startMeasurements == null) {
        break missingId;
      }

      id = R.id.tv_isEmptyList;
      AppCompatTextView tvIsEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvIsEmptyList == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-id error.
      return new FragmentSpeedHistoryBinding((ConstraintLayout) rootView, btDelete, footer,
          binding_header, rvHistory, startMeasurements, tvIsEmptyList);
    }
    // Reached only through a break. If the list is absent, for example, the message names
    // rv_history rather than its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
