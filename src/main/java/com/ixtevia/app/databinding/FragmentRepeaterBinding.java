/*
 * Binds the fragment_repeater layout, which holds a header, a footer panel, an empty-list
 * container, a text view and a RecyclerView. inflate creates the root and then bind resolves five
 * children by ID. It turns the footer and header into their own binding objects. The holder is
 * built only when every child is found; otherwise a NullPointerException names the first missing
 * ID.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentRepeaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested FooterPanelRepeaterBinding built from the view with ID footer, the first child bind
   * checks.
   */
  @NonNull
  public final FooterPanelRepeaterBinding footer;

  @NonNull
  public final MainHeaderBinding header;

  /**
   * Found by ID ll_isEmptyList and stored as a LinearLayout. A view of another type under that ID
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayout llIsEmptyList;

  @NonNull
  public final AppCompatTextView referenceTv;

  @NonNull
  public final RecyclerView rvRepeaterList;

  private FragmentRepeaterBinding(@NonNull ConstraintLayout rootView,
      @NonNull FooterPanelRepeaterBinding footer, @NonNull MainHeaderBinding header,
      @NonNull LinearLayout llIsEmptyList, @NonNull AppCompatTextView referenceTv,
      @NonNull RecyclerView rvRepeaterList) {
    this.rootView = rootView;
    this.footer = footer;
    this.header = header;
    this.llIsEmptyList = llIsEmptyList;
    this.referenceTv = referenceTv;
    this.rvRepeaterList = rvRepeaterList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true leads to parent.addView, so a null parent must be paired with false.
    View root = inflater.inflate(R.layout.fragment_repeater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeaterBinding bind(@NonNull View rootView) {
    int id;
    // Checks run footer, header, ll_isEmptyList, reference_tv, rv_repeaterList, and id is set just
    // before each lookup so that after a break it identifies the null view. For example, a layout
    // lacking reference_tv still binds footer and header, then breaks with id equal to
    // R.id.reference_tv.
    missingId: {
      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      FooterPanelRepeaterBinding binding_footer = FooterPanelRepeaterBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.ll_isEmptyList;
      LinearLayout llIsEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (llIsEmptyList == null) {
        break missingId;
      }

      id = R.id.reference_tv;
      AppCompatTextView referenceTv = ViewBindings.findChildViewById(rootView, id);
      if (referenceTv == null) {
        break missingId;
      }

      id = R.id.rv_repeaterList;
      RecyclerView rvRepeaterList = ViewBindings.findChildViewById(rootView, id);
      if (rvRepeaterList == null) {
        break missingId;
      }

      return new FragmentRepeaterBinding((ConstraintLayout) rootView, binding_footer,
          binding_header, llIsEmptyList, referenceTv, rvRepeaterList);
    }
    // Reached only through a break, since the block's only normal exit is the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
