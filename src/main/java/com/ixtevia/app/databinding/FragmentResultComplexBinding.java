/*
 * Exposes the views of the fragment_result_complex layout: text views, a divider, a list with its
 * title, and two included headers held as their own bindings. Inflation produces a root, detached
 * or attached to a parent, that goes straight to bind. bind resolves eight children by ID in a
 * fixed order. The holder is created only once all eight are found; the first missing one stops
 * the search and is named by resource name in a NullPointerException.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.ixtevia.app.R;

public final class FragmentResultComplexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView congratulations;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final MainHeaderBinding header;

  /**
   * Nested StatusHeaderBinding for the view with ID i_statusHeader, kept separate from the
   * MainHeaderBinding in header.
   */
  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  /**
   * RecyclerView found by ID repeatersList; bind requires it together with repeatersListTitle and
   * emptyTextView.
   */
  @NonNull
  public final RecyclerView repeatersList;

  @NonNull
  public final TextView repeatersListTitle;

  @NonNull
  public final TextView text;

  private FragmentResultComplexBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView congratulations, @NonNull MaterialDivider divider,
      @NonNull TextView emptyTextView, @NonNull MainHeaderBinding header,
      @NonNull StatusHeaderBinding iStatusHeader, @NonNull RecyclerView repeatersList,
      @NonNull TextView repeatersListTitle, @NonNull TextView text) {
    this.rootView = rootView;
    this.congratulations = congratulations;
    this.divider = divider;
    this.emptyTextView = emptyTextView;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.repeatersList = repeatersList;
    this.repeatersListTitle = repeatersListTitle;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultComplexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView afterwards sends both attached and
    // detached roots through the same bind call. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_result_complex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultComplexBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run congratulations, divider, emptyTextView, header, i_statusHeader, repeatersList,
    // repeatersListTitle, text, and id is set before each one. If only text is absent, all seven
    // earlier views are found and both header bindings are built, then the break leaves id equal
    // to R.id.text.
    missingId: {
      id = R.id.congratulations;
      TextView congratulations = ViewBindings.findChildViewById(rootView, id);
      if (congratulations == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider must be a MaterialDivider. Another view type under that ID fails the
      // assignment with ClassCastException instead of being reported as missing.
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Header bindings are created partway through the search, so a later failure discards them
      // along with the views already found.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      StatusHeaderBinding binding_iStatusHeader = StatusHeaderBinding.bind(iStatusHeader);

      id = R.id.repeatersList;
      RecyclerView repeatersList = ViewBindings.findChildViewById(rootView, id);
      if (repeatersList == null) {
        break missingId;
      }

      id = R.id.repeatersListTitle;
      TextView repeatersListTitle = ViewBindings.findChildViewById(rootView, id);
      if (repeatersListTitle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after every child check passes.
      return new FragmentResultComplexBinding((ConstraintLayout) rootView, congratulations, divider,
          emptyTextView, binding_header, binding_iStatusHeader, repeatersList, repeatersListTitle,
          text);
    }
    // Builds the exception text from the resource name of id, which after any break is the ID of
    // the first view found null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
