/*
 * Binds the views of the pro_cell_item_new layout to typed fields so callers reach them without
 * repeated id lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind looks up every required child by id in a fixed order, wraps thirteen included rows in
 * ProValBinding objects and hands them all to the private constructor. The instance keeps no state
 * beyond these final references. A missing child stops binding with a NullPointerException naming
 * that id, so bind never returns a half-filled binding.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.MaskableFrameLayout;

/**
 * Instances come only from bind, since the constructor is private; once bind returns, every public
 * field is final and refers to a view or binding that was found.
 */
public final class ProCellItemNewBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts it to FrameLayout, so a layout with
   * another root type fails with ClassCastException after all lookups pass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View aggregateStartLeft;

  @NonNull
  public final View aggregateStartTop;

  @NonNull
  public final View aggregateThrough;

  @NonNull
  public final LinearLayout column1;

  @NonNull
  public final LinearLayout column2;

  @NonNull
  public final LinearLayout column3;

  @NonNull
  public final ImageView headerIndicator;

  /**
   * Unlike lVal2 through lVal12, this is a plain text view rather than a ProValBinding, so it has
   * no tvTitle or tvData children of its own to reach.
   */
  @NonNull
  public final AppCompatTextView lVal1;

  /**
   * Wraps an included row: its text views are lVal10.tvTitle and lVal10.tvData, and
   * lVal10.getRoot() returns the row's own LinearLayout.
   */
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
  public final View mask;

  @NonNull
  public final ProValBinding param1;

  @NonNull
  public final MaskableFrameLayout param1Indicator;

  @NonNull
  public final ProValBinding param2;

  @NonNull
  public final MaskableFrameLayout param2Indicator;

  /**
   * The same object as rootView, because bind casts the root itself instead of looking up a child,
   * so getRoot() and this field are interchangeable.
   */
  @NonNull
  public final FrameLayout proCellLayout;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final AppCompatTextView tvCellName;

  @NonNull
  public final AppCompatTextView tvCellType;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvParam1;

  /**
   * Only stores references; all checking happens in bind. bind passes its arguments in this
   * parameter order, so adding a view means updating the fields, this signature and the bind call
   * together.
   */
  private ProCellItemNewBinding(@NonNull FrameLayout rootView, @NonNull View aggregateStartLeft,
      @NonNull View aggregateStartTop, @NonNull View aggregateThrough,
      @NonNull LinearLayout column1, @NonNull LinearLayout column2, @NonNull LinearLayout column3,
      @NonNull ImageView headerIndicator, @NonNull AppCompatTextView lVal1,
      @NonNull ProValBinding lVal10, @NonNull ProValBinding lVal11, @NonNull ProValBinding lVal12,
      @NonNull ProValBinding lVal2, @NonNull ProValBinding lVal3, @NonNull ProValBinding lVal4,
      @NonNull ProValBinding lVal5, @NonNull ProValBinding lVal6, @NonNull ProValBinding lVal7,
      @NonNull ProValBinding lVal8, @NonNull ProValBinding lVal9, @NonNull View mask,
      @NonNull ProValBinding param1, @NonNull MaskableFrameLayout param1Indicator,
      @NonNull ProValBinding param2, @NonNull MaskableFrameLayout param2Indicator,
      @NonNull FrameLayout proCellLayout, @NonNull LinearLayout row1,
      @NonNull AppCompatTextView tvCellName, @NonNull AppCompatTextView tvCellType,
      @NonNull AppCompatTextView tvError, @NonNull AppCompatTextView tvParam1) {
    this.rootView = rootView;
    this.aggregateStartLeft = aggregateStartLeft;
    this.aggregateStartTop = aggregateStartTop;
    this.aggregateThrough = aggregateThrough;
    this.column1 = column1;
    this.column2 = column2;
    this.column3 = column3;
    this.headerIndicator = headerIndicator;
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
    this.mask = mask;
    this.param1 = param1;
    this.param1Indicator = param1Indicator;
    this.param2 = param2;
    this.param2Indicator = param2Indicator;
    this.proCellLayout = proCellLayout;
    this.row1 = row1;
    this.tvCellName = tvCellName;
    this.tvCellType = tvCellType;
    this.tvError = tvError;
    this.tvParam1 = tvParam1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies LayoutParams for the root view.
   */
  @NonNull
  public static ProCellItemNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProCellItemNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets LayoutParams that match that container. attachToRoot
    // is false, so bind always receives the layout's own root, and attaching is done by hand just
    // below. When attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.pro_cell_item_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below and stop at the first absent id. For example, if column2 is
   * missing, id still holds R.id.column2 when the block exits, and the message names column2 even
   * if later views are also missing.
   */
  @NonNull
  public static ProCellItemNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.aggregateStartLeft;
      View aggregateStartLeft = ViewBindings.findChildViewById(rootView, id);
      if (aggregateStartLeft == null) {
        break missingId;
      }

      id = R.id.aggregateStartTop;
      View aggregateStartTop = ViewBindings.findChildViewById(rootView, id);
      if (aggregateStartTop == null) {
        break missingId;
      }

      id = R.id.aggregateThrough;
      View aggregateThrough = ViewBindings.findChildViewById(rootView, id);
      if (aggregateThrough == null) {
        break missingId;
      }

      id = R.id.column1;
      // findChildViewById is generic, so its result is cast to LinearLayout on assignment. A view
      // of another class under this id throws ClassCastException here rather than yielding null.
      LinearLayout column1 = ViewBindings.findChildViewById(rootView, id);
      if (column1 == null) {
        break missingId;
      }

      id = R.id.column2;
      LinearLayout column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = R.id.column3;
      LinearLayout column3 = ViewBindings.findChildViewById(rootView, id);
      if (column3 == null) {
        break missingId;
      }

      id = R.id.headerIndicator;
      ImageView headerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator == null) {
        break missingId;
      }

      id = R.id.l_val1;
      AppCompatTextView lVal1 = ViewBindings.findChildViewById(rootView, id);
      if (lVal1 == null) {
        break missingId;
      }

      id = R.id.l_val10;
      View lVal10 = ViewBindings.findChildViewById(rootView, id);
      if (lVal10 == null) {
        break missingId;
      }
      // Each included row is bound right after it is found. A row lacking tv_data or tv_title
      // therefore throws from ProValBinding.bind with that inner id, before later outer ids are
      // checked.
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

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.param1;
      View param1 = ViewBindings.findChildViewById(rootView, id);
      if (param1 == null) {
        break missingId;
      }
      ProValBinding binding_param1 = ProValBinding.bind(param1);

      id = R.id.param1Indicator;
      MaskableFrameLayout param1Indicator = ViewBindings.findChildViewById(rootView, id);
      if (param1Indicator == null) {
        break missingId;
      }

      id = R.id.param2;
      View param2 = ViewBindings.findChildViewById(rootView, id);
      if (param2 == null) {
        break missingId;
      }
      ProValBinding binding_param2 = ProValBinding.bind(param2);

      id = R.id.param2Indicator;
      MaskableFrameLayout param2Indicator = ViewBindings.findChildViewById(rootView, id);
      if (param2Indicator == null) {
        break missingId;
      }

      // The root itself serves as proCellLayout, so there is no lookup or null check here; a root
      // that is not a FrameLayout throws ClassCastException.
      FrameLayout proCellLayout = (FrameLayout) rootView;

      id = R.id.row1;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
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

      // Reached only when every lookup above succeeded. Arguments must follow the constructor's
      // parameter order, because several share a type and a swap would still compile.
      return new ProCellItemNewBinding((FrameLayout) rootView, aggregateStartLeft,
          aggregateStartTop, aggregateThrough, column1, column2, column3, headerIndicator, lVal1,
          binding_lVal10, binding_lVal11, binding_lVal12, binding_lVal2, binding_lVal3,
          binding_lVal4, binding_lVal5, binding_lVal6, binding_lVal7, binding_lVal8, binding_lVal9,
          mask, binding_param1, param1Indicator, binding_param2, param2Indicator, proCellLayout,
          row1, tvCellName, tvCellType, tvError, tvParam1);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing column2
    // gives a message ending in :id/column2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
