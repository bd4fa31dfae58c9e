/*
 * Wraps the fragment_complex_filter layout, a ConstraintLayout root, exposing a text view, a
 * RecyclerView and a nested MainHeaderBinding for the header view. Inflation paths lead to bind,
 * which checks btn_save, then header, then rv_filter, stopping at the first absent id.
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

public final class FragmentComplexFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnSave;

  /**
   * A nested binding built by MainHeaderBinding.bind from the view with id header, not a View
   * itself.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final RecyclerView rvFilter;

  private FragmentComplexFilterBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentComplexFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplexFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; false keeps the return value the inflated root for
    // bind.
    View root = inflater.inflate(R.layout.fragment_complex_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplexFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      AppCompatTextView btnSave = ViewBindings.findChildViewById(rootView, R.id.btn_save);
      if (btnSave == null) {
        id = R.id.btn_save;
        break missingId;
      }
      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      // The header view is bound into its own binding right after it is found, before rv_filter is
      // looked up. A missing rv_filter is therefore reported only after this call has run.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);
      RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, R.id.rv_filter);
      if (rvFilter == null) {
        id = R.id.rv_filter;
        break missingId;
      }
      return new FragmentComplexFilterBinding((ConstraintLayout) rootView, btnSave, binding_header,
          rvFilter);
    }
    // For example, with rv_filter absent, id holds R.id.rv_filter and the message ends in its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
