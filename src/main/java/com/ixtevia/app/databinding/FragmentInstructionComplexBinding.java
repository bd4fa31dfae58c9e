/*
 * Gives typed access to the views of the fragment_instruction_complex layout. Both inflate
 * overloads build the view tree and pass its root to bind, which looks up each required child by
 * id, turns the two header views into their own binding objects and calls the private constructor.
 * A missing child ends binding with a NullPointerException naming its id, so any returned instance
 * has every field filled.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentInstructionComplexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton back;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  @NonNull
  public final LinearLayout partnerContainer;

  @NonNull
  public final LinearLayout regularContainer;

  @NonNull
  public final AppCompatButton startMeasurements;

  private FragmentInstructionComplexBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton back, @NonNull MainHeaderBinding header,
      @NonNull StatusHeaderBinding iStatusHeader, @NonNull LinearLayout partnerContainer,
      @NonNull LinearLayout regularContainer, @NonNull AppCompatButton startMeasurements) {
    this.rootView = rootView;
    this.back = back;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.partnerContainer = partnerContainer;
    this.regularContainer = regularContainer;
    this.startMeasurements = startMeasurements;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstructionComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstructionComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout params from the parent without
    // attaching; attaching is done by hand next, so bind always gets the layout's own root.
    // attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_instruction_complex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstructionComplexBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Ids are checked in the order below and the first absent one wins: if back exists but header
    // does not, id holds R.id.header at the break.
    missingId: {
      id = R.id.back;
      AppCompatButton back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding headerBinding = MainHeaderBinding.bind(header);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      StatusHeaderBinding iStatusHeaderBinding = StatusHeaderBinding.bind(iStatusHeader);

      id = R.id.partnerContainer;
      LinearLayout partnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (partnerContainer == null) {
        break missingId;
      }

      id = R.id.regularContainer;
      LinearLayout regularContainer = ViewBindings.findChildViewById(rootView, id);
      if (regularContainer == null) {
        break missingId;
      }

      id = R.id.start_measurements;
      AppCompatButton startMeasurements = ViewBindings.findChildViewById(rootView, id);
      if (startMeasurements == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentInstructionComplexBinding((ConstraintLayout) rootView, back, headerBinding,
          iStatusHeaderBinding, partnerContainer, regularContainer, startMeasurements);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with getResourceName's package:type/entry form, for
    // example ending in id/header.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
