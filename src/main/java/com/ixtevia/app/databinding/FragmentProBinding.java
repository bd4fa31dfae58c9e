/*
 * Binds the fragment_pro layout. The layout has nested footer and header bindings, location and
 * permissions containers each paired with a button, and a RecyclerView. Both inflate overloads
 * create the view tree and call bind, which looks up the children in a fixed order. The instance
 * is built only once every child has been found, so all fields of a returned binding are non-null.
 * The first child that is absent ends the lookups and is named in a NullPointerException.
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

public final class FragmentProBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a FooterPanelMonitorBinding, a different footer type from the FooterPanelScanBinding
   * used by the network devices screen.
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
  public final RecyclerView rvPro;

  /**
   * Private, so bind's null checks always precede construction.
   */
  private FragmentProBinding(@NonNull ConstraintLayout rootView,
      @NonNull FooterPanelMonitorBinding footer, @NonNull MainHeaderBinding header,
      @NonNull AppCompatButton locationButton, @NonNull LinearLayout locationContainer,
      @NonNull AppCompatButton permissionsButton, @NonNull LinearLayout permissionsContainer,
      @NonNull RecyclerView rvPro) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
    this.locationButton = locationButton;
    this.locationContainer = locationContainer;
    this.permissionsButton = permissionsButton;
    this.permissionsContainer = permissionsContainer;
    this.rvPro = rvPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root's layout_ attributes produce no LayoutParams until the view is added
   * somewhere.
   */
  @NonNull
  public static FragmentProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflated root is returned instead of the parent, and the parent, if
    // any, still provides LayoutParams.
    View root = inflater.inflate(R.layout.fragment_pro, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, which is what the error message reports after a
    // break.
    int id;
    missingId: {
      id = R.id.footer;
      // findChildViewById searches below rootView, so the footer must be a descendant, not the
      // root.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is wrapped only after the null check, so FooterPanelMonitorBinding.bind never
      // receives null.
      FooterPanelMonitorBinding binding_footer = FooterPanelMonitorBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is likewise checked before MainHeaderBinding.bind wraps it.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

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

      // Example: with both location views present but permissionsButton absent, the block exits
      // here with id equal to R.id.permissionsButton.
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

      id = R.id.rv_pro;
      RecyclerView rvPro = ViewBindings.findChildViewById(rootView, id);
      if (rvPro == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentProBinding((ConstraintLayout) rootView, binding_footer, binding_header,
          locationButton, locationContainer, permissionsButton, permissionsContainer, rvPro);
    }
    // getResourceName yields the id's package:type/entry name, so the failure points at the exact
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
