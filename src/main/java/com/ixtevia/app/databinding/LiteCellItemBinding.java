/*
 * Gives typed access to the twenty-nine child views of the lite_cell_item layout, whose root is a
 * FrameLayout. Both inflate overloads produce the root view and pass it to bind. bind looks up
 * each child by id in a fixed order and stops at the first one that is absent; otherwise it hands
 * them all to the private constructor. The resulting binding holds only final references, and
 * getRoot returns the same FrameLayout each time.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.MaskableFrameLayout;

public final class LiteCellItemBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as FrameLayout, which the cast in bind guarantees.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a ConstraintLayout Guideline, so the child with this id must be one even though the
   * root is a FrameLayout.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final AppCompatImageView ivSimpleIndicator;

  /**
   * mask, separator1 and separator2 are typed as plain View, so any view class with those ids
   * satisfies the lookup.
   */
  @NonNull
  public final View mask;

  /**
   * Both indicator ids must resolve to MaskableFrameLayout instances, or the typed assignment in
   * bind fails.
   */
  @NonNull
  public final MaskableFrameLayout maskBottomIndicator;

  @NonNull
  public final MaskableFrameLayout maskTopIndicator;

  /**
   * The nruler and ruler fields are three pairs of AppCompatTextView. With so many fields of one
   * type, a mix-up in id or argument order is not caught by the compiler.
   */
  @NonNull
  public final AppCompatTextView nruler1;

  @NonNull
  public final AppCompatTextView nruler2;

  @NonNull
  public final AppCompatTextView nruler3;

  @NonNull
  public final AppCompatTextView ruler1;

  @NonNull
  public final AppCompatTextView ruler2;

  @NonNull
  public final AppCompatTextView ruler3;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final AppCompatTextView tvActive;

  @NonNull
  public final AppCompatTextView tvAllBand;

  @NonNull
  public final AppCompatTextView tvBottomInd;

  @NonNull
  public final AppCompatTextView tvCellName;

  @NonNull
  public final AppCompatTextView tvCellType;

  @NonNull
  public final AppCompatTextView tvError;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvParam1;

  @NonNull
  public final AppCompatTextView tvPowerSignal;

  @NonNull
  public final AppCompatTextView tvPowerSignal2;

  @NonNull
  public final AppCompatTextView tvQualitySignal1;

  @NonNull
  public final AppCompatTextView tvQualitySignal2;

  @NonNull
  public final AppCompatTextView tvSimNumber;

  @NonNull
  public final AppCompatTextView tvTitlePowerSignal;

  @NonNull
  public final AppCompatTextView tvTitleQualitySignal;

  @NonNull
  public final AppCompatTextView tvTopInd;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind. Most share the
   * AppCompatTextView type, so swapping two arguments still compiles and silently wires the wrong
   * views.
   */
  private LiteCellItemBinding(@NonNull FrameLayout rootView, @NonNull Guideline guideline1,
      @NonNull AppCompatImageView ivSimpleIndicator, @NonNull View mask,
      @NonNull MaskableFrameLayout maskBottomIndicator,
      @NonNull MaskableFrameLayout maskTopIndicator, @NonNull AppCompatTextView nruler1,
      @NonNull AppCompatTextView nruler2, @NonNull AppCompatTextView nruler3,
      @NonNull AppCompatTextView ruler1, @NonNull AppCompatTextView ruler2,
      @NonNull AppCompatTextView ruler3, @NonNull View separator1, @NonNull View separator2,
      @NonNull AppCompatTextView tvActive, @NonNull AppCompatTextView tvAllBand,
      @NonNull AppCompatTextView tvBottomInd, @NonNull AppCompatTextView tvCellName,
      @NonNull AppCompatTextView tvCellType, @NonNull AppCompatTextView tvError,
      @NonNull AppCompatTextView tvMessage, @NonNull AppCompatTextView tvParam1,
      @NonNull AppCompatTextView tvPowerSignal, @NonNull AppCompatTextView tvPowerSignal2,
      @NonNull AppCompatTextView tvQualitySignal1, @NonNull AppCompatTextView tvQualitySignal2,
      @NonNull AppCompatTextView tvSimNumber, @NonNull AppCompatTextView tvTitlePowerSignal,
      @NonNull AppCompatTextView tvTitleQualitySignal, @NonNull AppCompatTextView tvTopInd) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.ivSimpleIndicator = ivSimpleIndicator;
    this.mask = mask;
    this.maskBottomIndicator = maskBottomIndicator;
    this.maskTopIndicator = maskTopIndicator;
    this.nruler1 = nruler1;
    this.nruler2 = nruler2;
    this.nruler3 = nruler3;
    this.ruler1 = ruler1;
    this.ruler2 = ruler2;
    this.ruler3 = ruler3;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.tvActive = tvActive;
    this.tvAllBand = tvAllBand;
    this.tvBottomInd = tvBottomInd;
    this.tvCellName = tvCellName;
    this.tvCellType = tvCellType;
    this.tvError = tvError;
    this.tvMessage = tvMessage;
    this.tvParam1 = tvParam1;
    this.tvPowerSignal = tvPowerSignal;
    this.tvPowerSignal2 = tvPowerSignal2;
    this.tvQualitySignal1 = tvQualitySignal1;
    this.tvQualitySignal2 = tvQualitySignal2;
    this.tvSimNumber = tvSimNumber;
    this.tvTitlePowerSignal = tvTitlePowerSignal;
    this.tvTitleQualitySignal = tvTitleQualitySignal;
    this.tvTopInd = tvTopInd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiteCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, giving a detached root without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiteCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. When asked to attach, the inflater would
    // return the parent rather than the layout root, so attaching is done through addView and bind
    // always receives the root itself. A true flag with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.lite_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiteCellItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the failing resource. For example, if every view up to tv_cellType is
    // found but tv_error is absent, id is R.id.tv_error when the break runs.
    missingId: {
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      // Resource ids such as iv_simpleIndicator and mask_bottom_indicator are spelled differently
      // from their fields. Renaming an id in the layout changes the R.id constant used here, not
      // just the field.
      id = R.id.iv_simpleIndicator;
      AppCompatImageView ivSimpleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleIndicator == null) {
        break missingId;
      }

      id = R.id.mask;
      // findChildViewById searches the children of rootView rather than rootView itself, so the
      // root cannot supply any of these ids.
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.mask_bottom_indicator;
      // Assigning the generic result to MaskableFrameLayout inserts a cast, so a view of a
      // different class with this id throws ClassCastException rather than the missing-view error.
      MaskableFrameLayout maskBottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (maskBottomIndicator == null) {
        break missingId;
      }

      id = R.id.mask_top_indicator;
      MaskableFrameLayout maskTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (maskTopIndicator == null) {
        break missingId;
      }

      id = R.id.nruler1;
      AppCompatTextView nruler1 = ViewBindings.findChildViewById(rootView, id);
      if (nruler1 == null) {
        break missingId;
      }

      id = R.id.nruler2;
      AppCompatTextView nruler2 = ViewBindings.findChildViewById(rootView, id);
      if (nruler2 == null) {
        break missingId;
      }

      id = R.id.nruler3;
      AppCompatTextView nruler3 = ViewBindings.findChildViewById(rootView, id);
      if (nruler3 == null) {
        break missingId;
      }

      id = R.id.ruler1;
      AppCompatTextView ruler1 = ViewBindings.findChildViewById(rootView, id);
      if (ruler1 == null) {
        break missingId;
      }

      id = R.id.ruler2;
      AppCompatTextView ruler2 = ViewBindings.findChildViewById(rootView, id);
      if (ruler2 == null) {
        break missingId;
      }

      id = R.id.ruler3;
      AppCompatTextView ruler3 = ViewBindings.findChildViewById(rootView, id);
      if (ruler3 == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.tv_active;
      AppCompatTextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tv_all_band;
      AppCompatTextView tvAllBand = ViewBindings.findChildViewById(rootView, id);
      if (tvAllBand == null) {
        break missingId;
      }

      // Every view from tv_bottomInd to tv_topInd is required as well; none is optional, so a
      // layout variant that lacks any of them cannot be bound with this class.
      id = R.id.tv_bottomInd;
      AppCompatTextView tvBottomInd = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomInd == null) {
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

      id = R.id.tv_message;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_param1;
      AppCompatTextView tvParam1 = ViewBindings.findChildViewById(rootView, id);
      if (tvParam1 == null) {
        break missingId;
      }

      id = R.id.tv_powerSignal;
      AppCompatTextView tvPowerSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerSignal == null) {
        break missingId;
      }

      id = R.id.tv_powerSignal2;
      AppCompatTextView tvPowerSignal2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerSignal2 == null) {
        break missingId;
      }

      id = R.id.tv_qualitySignal1;
      AppCompatTextView tvQualitySignal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQualitySignal1 == null) {
        break missingId;
      }

      id = R.id.tv_qualitySignal2;
      AppCompatTextView tvQualitySignal2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQualitySignal2 == null) {
        break missingId;
      }

      id = R.id.tv_simNumber;
      AppCompatTextView tvSimNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSimNumber == null) {
        break missingId;
      }

      id = R.id.tv_titlePowerSignal;
      AppCompatTextView tvTitlePowerSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePowerSignal == null) {
        break missingId;
      }

      id = R.id.tv_titleQualitySignal;
      AppCompatTextView tvTitleQualitySignal = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleQualitySignal == null) {
        break missingId;
      }

      id = R.id.tv_topInd;
      AppCompatTextView tvTopInd = ViewBindings.findChildViewById(rootView, id);
      if (tvTopInd == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all twenty-nine lookups succeed; a layout whose root
      // is another class fails here with ClassCastException.
      return new LiteCellItemBinding((FrameLayout) rootView, guideline1, ivSimpleIndicator, mask,
          maskBottomIndicator, maskTopIndicator, nruler1, nruler2, nruler3, ruler1, ruler2, ruler3,
          separator1, separator2, tvActive, tvAllBand, tvBottomInd, tvCellName, tvCellType,
          tvError, tvMessage, tvParam1, tvPowerSignal, tvPowerSignal2, tvQualitySignal1,
          tvQualitySignal2, tvSimNumber, tvTitlePowerSignal, tvTitleQualitySignal, tvTopInd);
    }
    // Converts the id saved before the failed lookup into its full resource name, so the tv_error
    // case above yields a message ending in id/tv_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
