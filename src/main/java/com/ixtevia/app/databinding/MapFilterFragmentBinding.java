/*
 * Binds the map_filter_fragment layout, a ConstraintLayout root with a btn_save text view, an
 * included header and the rv_filter RecyclerView. bind looks up btn_save, then header, then
 * rv_filter. The header view is wrapped with MainHeaderBinding.bind before rv_filter is checked,
 * and the holder keeps that nested binding rather than the raw header view.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class MapFilterFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnSave;

  /**
   * Holds the binding built from the header view, not the view itself.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final RecyclerView rvFilter;

  private MapFilterFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnSave, @NonNull MainHeaderBinding header,
      @NonNull RecyclerView rvFilter) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.header = header;
    this.rvFilter = rvFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_filter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFilterFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_save;
      AppCompatTextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because it is passed to MainHeaderBinding.bind, which runs before
      // rv_filter is looked up; any failure inside that call surfaces before the rv_filter check.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.rv_filter;
      // Assigned to RecyclerView, so a view with this ID of another type throws ClassCastException
      // instead of the missing-view message.
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, id);
      if (rvFilter == null) {
        break missingId;
      }

      return new MapFilterFragmentBinding((ConstraintLayout) rootView, btnSave, binding_header,
          rvFilter);
    }
    // id is the first ID that resolved to no view: btn_save, header or rv_filter, in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
