/*
 * Wraps the fragment_network_device_reference layout so callers reach its root and a nested header
 * binding without manual lookups. Both inflate overloads build the view tree and pass it to bind.
 * bind finds the header child, wraps it in a MainHeaderBinding and returns a new instance. If the
 * header child is absent, bind throws a NullPointerException naming the header id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentNetworkDeviceReferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MainHeaderBinding header;

  private FragmentNetworkDeviceReferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainHeaderBinding header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkDeviceReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkDeviceReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated layout root as the return value instead of the parent,
    // while a non-null parent still supplies LayoutParams. Attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_network_device_reference, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkDeviceReferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      // A missing header breaks out of the labeled block to the throw, with id still set to
      // R.id.header.
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentNetworkDeviceReferenceBinding((ConstraintLayout) rootView, binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
