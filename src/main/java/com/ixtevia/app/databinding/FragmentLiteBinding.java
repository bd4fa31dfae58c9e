/*
 * Gives typed access to the views of the fragment_lite layout: a footer and a header, each exposed
 * as its own binding, two button-and-container pairs and a RecyclerView. Inflation and binding
 * follow one path: inflate builds the tree, bind finds the seven children by id in a fixed order,
 * and only then is the private constructor called. The first child that is absent aborts with a
 * NullPointerException carrying its resource name, so no partly filled instance is ever returned.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentLiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built from the footer view; the footer View itself is not kept as a field.
   */
  @NonNull
  public final FooterPanelMonitorBinding footer;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatButton locationButton;

  @NonNull
  public final LinearLayout locationContainer;

  @NonNull
  public final AppCompatButton permissionsButton;

  @NonNull
  public final LinearLayout permissionsContainer;

  @NonNull
  public final RecyclerView rvLite;

  private FragmentLiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull FooterPanelMonitorBinding footer, @NonNull MainHeaderBinding header,
      @NonNull AppCompatButton locationButton, @NonNull LinearLayout locationContainer,
      @NonNull AppCompatButton permissionsButton, @NonNull LinearLayout permissionsContainer,
      @NonNull RecyclerView rvLite) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
    this.locationButton = locationButton;
    this.locationContainer = locationContainer;
    this.permissionsButton = permissionsButton;
    this.permissionsContainer = permissionsContainer;
    this.rvLite = rvLite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added with addView afterwards,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_lite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiteBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // If rv_lite is the only missing child, the six lookups before it and both nested bindings are
    // done and then dropped, and the exception names rv_lite.
    missingId: {
      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Nested bindings are created as soon as their view is found, before later ids are checked.
      FooterPanelMonitorBinding footerBinding = FooterPanelMonitorBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding headerBinding = MainHeaderBinding.bind(header);

      id = R.id.locationButton;
      AppCompatButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.permissionsButton;
      AppCompatButton permissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionsButton == null) {
        break missingId;
      }

      id = R.id.permissionsContainer;
      LinearLayout permissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionsContainer == null) {
        break missingId;
      }

      id = R.id.rv_lite;
      RecyclerView rvLite = ViewBindings.findChildViewById(rootView, id);
      if (rvLite == null) {
        break missingId;
      }

      // Argument order must follow the constructor; locationButton and permissionsButton, and
      // likewise the two containers, share a type, so swapping them would compile but attach the
      // wrong views.
      return new FragmentLiteBinding((ConstraintLayout) rootView, footerBinding, headerBinding,
          locationButton, locationContainer, permissionsButton, permissionsContainer, rvLite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
