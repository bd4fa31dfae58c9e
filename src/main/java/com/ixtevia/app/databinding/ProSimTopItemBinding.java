/*
 * Binds the header, info and number views of the pro_sim_top_item layout to typed fields.
 * Inflating passes the root to bind, which looks up nine children in a fixed order and wraps the
 * two included rows in ProValNoUnderlineBinding. It then builds the instance through the private
 * constructor. A missing child ends binding with a NullPointerException naming it, so a returned
 * binding has every field set.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ProSimTopItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cntHeader;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView headerIndicator;

  @NonNull
  public final ConstraintLayout info;

  /**
   * An included row; its title and data text views are lValPreferred.tvTitle and
   * lValPreferred.tvData.
   */
  @NonNull
  public final ProValNoUnderlineBinding lValPreferred;

  @NonNull
  public final ProValNoUnderlineBinding lValStatusSim;

  /**
   * A ConstraintLayout guide that draws nothing, yet bind still requires it, so removing it from
   * the layout makes binding fail.
   */
  @NonNull
  public final Guideline line;

  @NonNull
  public final AppCompatTextView tvCellName;

  @NonNull
  public final AppCompatTextView tvSimNumber;

  private ProSimTopItemBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout cntHeader,
      @NonNull ConstraintLayout header, @NonNull ImageView headerIndicator,
      @NonNull ConstraintLayout info, @NonNull ProValNoUnderlineBinding lValPreferred,
      @NonNull ProValNoUnderlineBinding lValStatusSim, @NonNull Guideline line,
      @NonNull AppCompatTextView tvCellName, @NonNull AppCompatTextView tvSimNumber) {
    this.rootView = rootView;
    this.cntHeader = cntHeader;
    this.header = header;
    this.headerIndicator = headerIndicator;
    this.info = info;
    this.lValPreferred = lValPreferred;
    this.lValStatusSim = lValStatusSim;
    this.line = line;
    this.tvCellName = tvCellName;
    this.tvSimNumber = tvSimNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProSimTopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProSimTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root reaches bind and parent only supplies
    // LayoutParams. attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.pro_sim_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids top to bottom and reports only the first absent one. For example, with both header
   * and line missing, the block exits with id equal to R.id.header.
   */
  @NonNull
  public static ProSimTopItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.cnt_header;
      ConstraintLayout cntHeader = ViewBindings.findChildViewById(rootView, id);
      if (cntHeader == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerIndicator;
      ImageView headerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator == null) {
        break missingId;
      }

      id = R.id.info;
      ConstraintLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.l_val_preferred;
      View lValPreferred = ViewBindings.findChildViewById(rootView, id);
      if (lValPreferred == null) {
        break missingId;
      }
      // Binding the included row here means an absent tv_data or tv_title inside it throws from
      // ProValNoUnderlineBinding.bind with that inner id, before line and the text views are
      // checked.
      ProValNoUnderlineBinding binding_lValPreferred = ProValNoUnderlineBinding.bind(lValPreferred);

      id = R.id.l_val_status_sim;
      View lValStatusSim = ViewBindings.findChildViewById(rootView, id);
      if (lValStatusSim == null) {
        break missingId;
      }
      ProValNoUnderlineBinding binding_lValStatusSim = ProValNoUnderlineBinding.bind(lValStatusSim);

      id = R.id.line;
      Guideline line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_cellName;
      AppCompatTextView tvCellName = ViewBindings.findChildViewById(rootView, id);
      if (tvCellName == null) {
        break missingId;
      }

      id = R.id.tv_simNumber;
      AppCompatTextView tvSimNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSimNumber == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all lookups, so a root of another type
      // passes every check and then throws ClassCastException.
      return new ProSimTopItemBinding((FrameLayout) rootView, cntHeader, header, headerIndicator,
          info, binding_lValPreferred, binding_lValStatusSim, line, tvCellName, tvSimNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
