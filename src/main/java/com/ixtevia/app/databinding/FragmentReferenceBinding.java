/*
 * Gives typed access to the fragment_reference layout: a header, a RecyclerView and three text
 * views. Callers either inflate, which hands the new root to bind, or call bind on an existing
 * root. bind checks the children in a fixed order and stops at the first absent one. A returned
 * instance therefore holds all five references.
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

public final class FragmentReferenceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the included header view rather than the raw View.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatTextView privacyPolicy;

  @NonNull
  public final RecyclerView rvProperty;

  @NonNull
  public final AppCompatTextView site;

  @NonNull
  public final AppCompatTextView techSupport;

  private FragmentReferenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull MainHeaderBinding header, @NonNull AppCompatTextView privacyPolicy,
      @NonNull RecyclerView rvProperty, @NonNull AppCompatTextView site,
      @NonNull AppCompatTextView techSupport) {
    this.rootView = rootView;
    this.header = header;
    this.privacyPolicy = privacyPolicy;
    this.rvProperty = rvProperty;
    this.site = site;
    this.techSupport = techSupport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run header, privacy_policy, rv_property, site, tech_support. If header and
    // privacy_policy are found but rv_property is not, the block breaks with id equal to
    // R.id.rv_property, and site and tech_support are never searched.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is made as soon as its view is found, before the remaining checks, so a
      // later missing view throws it away.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.privacy_policy;
      AppCompatTextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.rv_property;
      RecyclerView rvProperty = ViewBindings.findChildViewById(rootView, id);
      if (rvProperty == null) {
        break missingId;
      }

      id = R.id.site;
      AppCompatTextView site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      id = R.id.tech_support;
      AppCompatTextView techSupport = ViewBindings.findChildViewById(rootView, id);
      if (techSupport == null) {
        break missingId;
      }

      return new FragmentReferenceBinding((ConstraintLayout) rootView, binding_header,
          privacyPolicy, rvProperty, site, techSupport);
    }
    // getResourceName turns the stored int into its package:type/entry name, so the exception text
    // names the view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
