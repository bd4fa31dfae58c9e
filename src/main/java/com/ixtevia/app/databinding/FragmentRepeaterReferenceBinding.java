/*
 * Provides typed references into the fragment_repeater_reference layout: a header and three text
 * views. bind looks each one up under the given root in a fixed order and wraps the header in its
 * own binding. It then returns a holder with every field set, or throws a NullPointerException
 * carrying the missing ID's resource name.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentRepeaterReferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included header, created inside bind from the view with ID header.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatTextView privacyPolicyRepeater;

  @NonNull
  public final AppCompatTextView siteRepeater;

  @NonNull
  public final AppCompatTextView techSupportRepeater;

  private FragmentRepeaterReferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainHeaderBinding header, @NonNull AppCompatTextView privacyPolicyRepeater,
      @NonNull AppCompatTextView siteRepeater, @NonNull AppCompatTextView techSupportRepeater) {
    this.rootView = rootView;
    this.header = header;
    this.privacyPolicyRepeater = privacyPolicyRepeater;
    this.siteRepeater = siteRepeater;
    this.techSupportRepeater = techSupportRepeater;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeaterReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeaterReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent but false, so the root gets layout params matched to parent
    // without being attached. Attaching, when asked for, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_repeater_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeaterReferenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run header, privacy_policy_repeater, site_repeater, tech_support_repeater. With the
    // first two present and site_repeater absent, the break leaves id as R.id.site_repeater, and
    // tech_support_repeater is not searched.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.privacy_policy_repeater;
      AppCompatTextView privacyPolicyRepeater = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyRepeater == null) {
        break missingId;
      }

      id = R.id.site_repeater;
      AppCompatTextView siteRepeater = ViewBindings.findChildViewById(rootView, id);
      if (siteRepeater == null) {
        break missingId;
      }

      id = R.id.tech_support_repeater;
      AppCompatTextView techSupportRepeater = ViewBindings.findChildViewById(rootView, id);
      if (techSupportRepeater == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all children are found. A wrong root
      // type therefore shows up as ClassCastException rather than as a missing-ID error.
      return new FragmentRepeaterReferenceBinding((ConstraintLayout) rootView, binding_header,
          privacyPolicyRepeater, siteRepeater, techSupportRepeater);
    }
    // The message joins a fixed prefix with the resource name; in the case above it ends in
    // id/site_repeater.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
