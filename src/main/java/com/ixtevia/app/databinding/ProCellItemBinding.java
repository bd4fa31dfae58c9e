/*
 * Exposes typed references to the views of the pro_cell_item layout, including twelve nested
 * ProValBinding objects for the included rows l_val1 to l_val12. The inflate overloads inflate the
 * layout and hand the root to bind. bind resolves each required view in a fixed order and wraps
 * each included row through ProValBinding.bind. Only then does it call the private constructor.
 * The first ID that cannot be found stops binding with a NullPointerException that names that ID,
 * so callers never get a binding with a missing view.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.MaskableFrameLayout;

/**
 * Every field is final and assigned once in the constructor, so an instance stays tied to the view
 * tree it was built from.
 */
public final class ProCellItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout column1;

  @NonNull
  public final LinearLayout column2;

  @NonNull
  public final AppCompatImageView ivIndBg;

  /**
   * The lVal fields hold nested bindings rather than views and follow string order (1, 10, 11, 12,
   * 2, ...); the constructor parameters and the call in bind use the same order, so reordering one
   * without the others would swap rows.
   */
  @NonNull
  public final ProValBinding lVal1;

  @NonNull
  public final ProValBinding lVal10;

  @NonNull
  public final ProValBinding lVal11;

  @NonNull
  public final ProValBinding lVal12;

  @NonNull
  public final ProValBinding lVal2;

  @NonNull
  public final ProValBinding lVal3;

  @NonNull
  public final ProValBinding lVal4;

  @NonNull
  public final ProValBinding lVal5;

  @NonNull
  public final ProValBinding lVal6;

  @NonNull
  public final ProValBinding lVal7;

  @NonNull
  public final ProValBinding lVal8;

  @NonNull
  public final ProValBinding lVal9;

  @NonNull
  public final MaskableFrameLayout maskBottomIndicator;

  @NonNull
  public final AppCompatTextView maskBottomText;

  @NonNull
  public final MaskableFrameLayout maskTopIndicator;

  @NonNull
  public final AppCompatTextView maskTopText;

  /**
   * proCellLayout is the same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final FrameLayout proCellLayout;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final View separator2;

  @NonNull
  public final AppCompatTextView tvCellName;

  @NonNull
  public final AppCompatTextView tvCellType;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvParam1;

  /**
   * Private, so bind is the only path shown that builds an instance, and every looked-up argument
   * has passed its null check first.
   */
  private ProCellItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout column1,
      @NonNull LinearLayout column2, @NonNull AppCompatImageView ivIndBg,
      @NonNull ProValBinding lVal1, @NonNull ProValBinding lVal10, @NonNull ProValBinding lVal11,
      @NonNull ProValBinding lVal12, @NonNull ProValBinding lVal2, @NonNull ProValBinding lVal3,
      @NonNull ProValBinding lVal4, @NonNull ProValBinding lVal5, @NonNull ProValBinding lVal6,
      @NonNull ProValBinding lVal7, @NonNull ProValBinding lVal8, @NonNull ProValBinding lVal9,
      @NonNull MaskableFrameLayout maskBottomIndicator,
      @NonNull AppCompatTextView maskBottomText,
      @NonNull MaskableFrameLayout maskTopIndicator, @NonNull AppCompatTextView maskTopText,
      @NonNull FrameLayout proCellLayout, @NonNull LinearLayout row1, @NonNull View separator2,
      @NonNull AppCompatTextView tvCellName, @NonNull AppCompatTextView tvCellType,
      @NonNull AppCompatTextView tvError, @NonNull AppCompatTextView tvParam1) {
    this.rootView = rootView;
    this.column1 = column1;
    this.column2 = column2;
    this.ivIndBg = ivIndBg;
    this.lVal1 = lVal1;
    this.lVal10 = lVal10;
    this.lVal11 = lVal11;
    this.lVal12 = lVal12;
    this.lVal2 = lVal2;
    this.lVal3 = lVal3;
    this.lVal4 = lVal4;
    this.lVal5 = lVal5;
    this.lVal6 = lVal6;
    this.lVal7 = lVal7;
    this.lVal8 = lVal8;
    this.lVal9 = lVal9;
    this.maskBottomIndicator = maskBottomIndicator;
    this.maskBottomText = maskBottomText;
    this.maskTopIndicator = maskTopIndicator;
    this.maskTopText = maskTopText;
    this.proCellLayout = proCellLayout;
    this.row1 = row1;
    this.separator2 = separator2;
    this.tvCellName = tvCellName;
    this.tvCellType = tvCellType;
    this.tvError = tvError;
    this.tvParam1 = tvParam1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the outer FrameLayout, the same view that was inflated or passed to bind.
    return rootView;
  }

  @NonNull
  public static ProCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated with no parent-derived layout params, and the caller
    // attaches it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here, so inflate returns the layout's own root rather than the parent and
    // that root can be bound; attachToParent true then adds it by hand and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.pro_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProCellItemBinding bind(@NonNull View rootView) {
    // id always holds the ID being searched, so after a break it identifies the failing view; for
    // example, if column1 and column2 are found but iv_ind_bg is absent, the message names
    // R.id.iv_ind_bg and no later IDs are searched.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first one in this
      // sequence is reported.
      id = R.id.column1;
      LinearLayout column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column2;
      LinearLayout column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.iv_ind_bg;
      AppCompatImageView ivIndBg = ViewBindings.findChildViewById(rootView, id);
      if (ivIndBg == null) {
        break missingId;
      }

      id = R.id.l_val1;
      // Included rows are found as plain Views and then passed to ProValBinding.bind, which binds
      // the row's own children; no exception from that call is caught here.
      View lVal1 = ViewBindings.findChildViewById(rootView, id);
      if (lVal1 == null) {
        break missingId;
      }
      ProValBinding binding_lVal1 = ProValBinding.bind(lVal1);

      id = R.id.l_val10;
      View lVal10 = ViewBindings.findChildViewById(rootView, id);
      if (lVal10 == null) {
        break missingId;
      }
      ProValBinding binding_lVal10 = ProValBinding.bind(lVal10);

      id = R.id.l_val11;
      View lVal11 = ViewBindings.findChildViewById(rootView, id);
      if (lVal11 == null) {
        break missingId;
      }
      ProValBinding binding_lVal11 = ProValBinding.bind(lVal11);

      id = R.id.l_val12;
      View lVal12 = ViewBindings.findChildViewById(rootView, id);
      if (lVal12 == null) {
        break missingId;
      }
      ProValBinding binding_lVal12 = ProValBinding.bind(lVal12);

      id = R.id.l_val2;
      View lVal2 = ViewBindings.findChildViewById(rootView, id);
      if (lVal2 == null) {
        break missingId;
      }
      ProValBinding binding_lVal2 = ProValBinding.bind(lVal2);

      id = R.id.l_val3;
      View lVal3 = ViewBindings.findChildViewById(rootView, id);
      if (lVal3 == null) {
        break missingId;
      }
      ProValBinding binding_lVal3 = ProValBinding.bind(lVal3);

      id = R.id.l_val4;
      View lVal4 = ViewBindings.findChildViewById(rootView, id);
      if (lVal4 == null) {
        break missingId;
      }
      ProValBinding binding_lVal4 = ProValBinding.bind(lVal4);

      id = R.id.l_val5;
      View lVal5 = ViewBindings.findChildViewById(rootView, id);
      if (lVal5 == null) {
        break missingId;
      }
      ProValBinding binding_lVal5 = ProValBinding.bind(lVal5);

      id = R.id.l_val6;
      View lVal6 = ViewBindings.findChildViewById(rootView, id);
      if (lVal6 == null) {
        break missingId;
      }
      ProValBinding binding_lVal6 = ProValBinding.bind(lVal6);

      id = R.id.l_val7;
      View lVal7 = ViewBindings.findChildViewById(rootView, id);
      if (lVal7 == null) {
        break missingId;
      }
      ProValBinding binding_lVal7 = ProValBinding.bind(lVal7);

      id = R.id.l_val8;
      View lVal8 = ViewBindings.findChildViewById(rootView, id);
      if (lVal8 == null) {
        break missingId;
      }
      ProValBinding binding_lVal8 = ProValBinding.bind(lVal8);

      id = R.id.l_val9;
      View lVal9 = ViewBindings.findChildViewById(rootView, id);
      if (lVal9 == null) {
        break missingId;
      }
      ProValBinding binding_lVal9 = ProValBinding.bind(lVal9);

      id = R.id.mask_bottom_indicator;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view of another class with this ID throws ClassCastException instead of being reported as
      // missing.
      MaskableFrameLayout maskBottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (maskBottomIndicator == null) {
        break missingId;
      }

      id = R.id.mask_bottom_text;
      AppCompatTextView maskBottomText = ViewBindings.findChildViewById(rootView, id);
      if (maskBottomText == null) {
        break missingId;
      }

      id = R.id.mask_top_indicator;
      MaskableFrameLayout maskTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (maskTopIndicator == null) {
        break missingId;
      }

      id = R.id.mask_top_text;
      AppCompatTextView maskTopText = ViewBindings.findChildViewById(rootView, id);
      if (maskTopText == null) {
        break missingId;
      }

      // The root itself serves as proCellLayout; a root that is not a FrameLayout throws
      // ClassCastException here rather than the missing-ID exception.
      FrameLayout proCellLayout = (FrameLayout) rootView;

      id = R.id.row1;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      // separator2 is typed as plain View, so any view class with this ID is accepted.
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.tv_cellName;
      AppCompatTextView tvCellName = ViewBindings.findChildViewById(rootView, id);
      if (tvCellName == null) {
        break missingId;
      }

      id = R.id.tv_cellType;
      AppCompatTextView tvCellType = ViewBindings.findChildViewById(rootView, id);
      if (tvCellType == null) {
        break missingId;
      }

      id = R.id.tv_error;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_param1;
      AppCompatTextView tvParam1 = ViewBindings.findChildViewById(rootView, id);
      if (tvParam1 == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and proCellLayout refer to the
      // same FrameLayout.
      return new ProCellItemBinding((FrameLayout) rootView, column1, column2, ivIndBg,
          binding_lVal1, binding_lVal10, binding_lVal11, binding_lVal12, binding_lVal2,
          binding_lVal3, binding_lVal4, binding_lVal5, binding_lVal6, binding_lVal7, binding_lVal8,
          binding_lVal9, maskBottomIndicator, maskBottomText, maskTopIndicator, maskTopText,
          proCellLayout, row1, separator2, tvCellName, tvCellType, tvError, tvParam1);
    }
    // getResourceName turns the numeric ID into its package:type/name string for the message; this
    // is reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
