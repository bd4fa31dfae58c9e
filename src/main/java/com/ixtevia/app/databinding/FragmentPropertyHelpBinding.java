/*
 * Wraps the fragment_property_help layout so callers reach its header and list through typed
 * fields instead of their own lookups. Either inflate overload passes its new root to bind. bind
 * finds each required child by ID and throws with the missing ID's resource name if one is absent.
 * Only when both children are found does it build the holder, whose getRoot returns the top
 * ConstraintLayout.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentPropertyHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a MainHeaderBinding built from the view with ID header, so the header's own children are
   * reached through it rather than through a plain View.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final RecyclerView rvProperty;

  private FragmentPropertyHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainHeaderBinding header, @NonNull RecyclerView rvProperty) {
    this.rootView = rootView;
    this.header = header;
    this.rvProperty = rvProperty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPropertyHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPropertyHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but false, so it gives the root layout params suited to parent
    // without adding it. attachToParent true then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_property_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPropertyHelpBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so a break leaves id naming the first child not
    // found. For example, with header present but rv_property absent, id ends as R.id.rv_property.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.rv_property;
      RecyclerView rvProperty = ViewBindings.findChildViewById(rootView, id);
      if (rvProperty == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPropertyHelpBinding((ConstraintLayout) rootView, binding_header,
          rvProperty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
