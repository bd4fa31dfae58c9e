/*
 * Binds the cell_detail_dialog layout, a FrameLayout holding three included sections, into typed
 * fields so callers reach its views without repeated lookups. Callers either inflate the layout
 * through one of the inflate overloads, which both end in bind, or pass an already inflated root
 * straight to bind. bind finds each section by id and wraps it in that section's own binding type.
 * It constructs the object only once all three sections are present, and otherwise throws an
 * exception naming the first id it could not find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class CellDetailDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProCellItemNewBinding lBody;

  @NonNull
  public final ProSimBottomItemBinding lBottom;

  @NonNull
  public final ProSimTopItemBinding lTop;

  private CellDetailDialogBinding(@NonNull FrameLayout rootView, @NonNull ProCellItemNewBinding lBody,
      @NonNull ProSimBottomItemBinding lBottom, @NonNull ProSimTopItemBinding lTop) {
    this.rootView = rootView;
    this.lBody = lBody;
    this.lBottom = lBottom;
    this.lTop = lTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // parent, which is the view bind needs. parent still supplies layout params, and attaching is
    // done by hand in the next step.
    View root = inflater.inflate(R.layout.cell_detail_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view that was missing. For example, if l_body is found but
    // l_bottom is not, id is R.id.l_bottom, l_top is never searched, and the message names
    // l_bottom.
    missingId: {
      id = R.id.l_body;
      View lBody = ViewBindings.findChildViewById(rootView, id);
      if (lBody == null) {
        break missingId;
      }
      ProCellItemNewBinding binding_lBody = ProCellItemNewBinding.bind(lBody);

      id = R.id.l_bottom;
      View lBottom = ViewBindings.findChildViewById(rootView, id);
      if (lBottom == null) {
        break missingId;
      }
      ProSimBottomItemBinding binding_lBottom = ProSimBottomItemBinding.bind(lBottom);

      id = R.id.l_top;
      View lTop = ViewBindings.findChildViewById(rootView, id);
      if (lTop == null) {
        break missingId;
      }
      ProSimTopItemBinding binding_lTop = ProSimTopItemBinding.bind(lTop);

      return new CellDetailDialogBinding((FrameLayout) rootView, binding_lBody, binding_lBottom,
          binding_lTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
