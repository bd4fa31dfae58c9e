/*
 * Holds typed references to the views of the measurement_cell layout, so callers reach each child
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind resolves all twenty-five child views by ID and passes them to the private
 * constructor; it can also be called directly on a view inflated elsewhere. The resulting object
 * never changes: every field is final and set once, and getRoot returns the FrameLayout that the
 * tree was bound from.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class MeasurementCellBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private, so callers reach it through getRoot as the ViewBinding
   * interface expects.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field below is non-null once construction succeeds, because bind refuses to build
   * the object if any of these views is absent.
   */
  @NonNull
  public final ConstraintLayout lCard;

  @NonNull
  public final FrameLayout lExpanable;

  @NonNull
  public final LinearLayout lExpanableFalse;

  @NonNull
  public final ConstraintLayout lExpanableTrue;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final AppCompatTextView tvActive;

  @NonNull
  public final AppCompatTextView tvCallTitle;

  @NonNull
  public final AppCompatTextView tvCallValue;

  @NonNull
  public final AppCompatTextView tvCidTitle;

  @NonNull
  public final AppCompatTextView tvCidValue;

  @NonNull
  public final AppCompatTextView tvCurrentPowerTitle;

  @NonNull
  public final AppCompatTextView tvCurrentPowerValue;

  @NonNull
  public final AppCompatTextView tvCurrentQTitle;

  @NonNull
  public final AppCompatTextView tvCurrentQValue;

  @NonNull
  public final AppCompatTextView tvMaxPowerValue;

  @NonNull
  public final AppCompatTextView tvMaxQTitle;

  @NonNull
  public final AppCompatTextView tvMaxQValue;

  @NonNull
  public final AppCompatTextView tvMaxTitle;

  @NonNull
  public final AppCompatTextView tvPowerTitle;

  @NonNull
  public final AppCompatTextView tvQTitle;

  @NonNull
  public final AppCompatTextView tvRfcnTitle;

  @NonNull
  public final AppCompatTextView tvRfcnValue;

  @NonNull
  public final AppCompatTextView tvSim;

  @NonNull
  public final AppCompatTextView tvType;

  /**
   * Private, so the only way to get an instance is through bind, which checks each argument for
   * null first; the constructor itself only stores the references and does no validation.
   */
  private MeasurementCellBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout lCard,
      @NonNull FrameLayout lExpanable, @NonNull LinearLayout lExpanableFalse,
      @NonNull ConstraintLayout lExpanableTrue, @NonNull View separator1, @NonNull View separator2,
      @NonNull AppCompatTextView tvActive, @NonNull AppCompatTextView tvCallTitle,
      @NonNull AppCompatTextView tvCallValue, @NonNull AppCompatTextView tvCidTitle,
      @NonNull AppCompatTextView tvCidValue, @NonNull AppCompatTextView tvCurrentPowerTitle,
      @NonNull AppCompatTextView tvCurrentPowerValue, @NonNull AppCompatTextView tvCurrentQTitle,
      @NonNull AppCompatTextView tvCurrentQValue, @NonNull AppCompatTextView tvMaxPowerValue,
      @NonNull AppCompatTextView tvMaxQTitle, @NonNull AppCompatTextView tvMaxQValue,
      @NonNull AppCompatTextView tvMaxTitle, @NonNull AppCompatTextView tvPowerTitle,
      @NonNull AppCompatTextView tvQTitle, @NonNull AppCompatTextView tvRfcnTitle,
      @NonNull AppCompatTextView tvRfcnValue, @NonNull AppCompatTextView tvSim,
      @NonNull AppCompatTextView tvType) {
    this.rootView = rootView;
    this.lCard = lCard;
    this.lExpanable = lExpanable;
    this.lExpanableFalse = lExpanableFalse;
    this.lExpanableTrue = lExpanableTrue;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.tvActive = tvActive;
    this.tvCallTitle = tvCallTitle;
    this.tvCallValue = tvCallValue;
    this.tvCidTitle = tvCidTitle;
    this.tvCidValue = tvCidValue;
    this.tvCurrentPowerTitle = tvCurrentPowerTitle;
    this.tvCurrentPowerValue = tvCurrentPowerValue;
    this.tvCurrentQTitle = tvCurrentQTitle;
    this.tvCurrentQValue = tvCurrentQValue;
    this.tvMaxPowerValue = tvMaxPowerValue;
    this.tvMaxQTitle = tvMaxQTitle;
    this.tvMaxQValue = tvMaxQValue;
    this.tvMaxTitle = tvMaxTitle;
    this.tvPowerTitle = tvPowerTitle;
    this.tvQTitle = tvQTitle;
    this.tvRfcnTitle = tvRfcnTitle;
    this.tvRfcnValue = tvRfcnValue;
    this.tvSim = tvSim;
    this.tvType = tvType;
  }

  /**
   * Returns the same FrameLayout instance that was passed to bind, so adding it to a container
   * adds the bound tree itself.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no parent-generated layout params and stays
   * unattached, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static MeasurementCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attachToRoot set to false gives the root layout params
   * generated by that parent without adding it. Attachment, if requested, happens afterwards
   * through addView, so a true attachToParent needs a non-null parent.
   */
  @NonNull
  public static MeasurementCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.measurement_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if bind throws for a missing view, the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Resolves each required child in a fixed order and either returns a fully populated binding or
   * throws; it never returns a partial result. rootView must be the FrameLayout at the top of
   * measurement_cell, since it is cast to that type at the end.
   */
  @NonNull
  public static MeasurementCellBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so on a break it still holds the ID of the view that was not
    // found.
    int id;
    // The labelled block is a single failure exit: a null lookup breaks out of it, skips the
    // constructor call and falls through to the error path below. The local variable named
    // missingId further down does not clash with this label, because Java keeps labels and
    // variables in separate namespaces.
    missingId: {
      id = R.id.l_card;
      // findChildViewById returns null when no view under rootView has this ID. Its generic return
      // type is inferred from the assignment, so a view of another class with this ID fails with a
      // ClassCastException here instead of reaching the null check.
      ConstraintLayout lCard = ViewBindings.findChildViewById(rootView, id);
      if (lCard == null) {
        break missingId;
      }

      // IDs are checked in this order, so if several views are absent, only the first one in the
      // sequence is reported.
      id = R.id.l_expanable;
      FrameLayout lExpanable = ViewBindings.findChildViewById(rootView, id);
      if (lExpanable == null) {
        break missingId;
      }

      id = R.id.l_expanableFalse;
      LinearLayout lExpanableFalse = ViewBindings.findChildViewById(rootView, id);
      if (lExpanableFalse == null) {
        break missingId;
      }

      id = R.id.l_expanableTrue;
      ConstraintLayout lExpanableTrue = ViewBindings.findChildViewById(rootView, id);
      if (lExpanableTrue == null) {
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

      // From here on, every child is an AppCompatTextView; each follows the same assign-ID,
      // look-up, break-on-null pattern.
      id = R.id.tv_active;
      AppCompatTextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tv_callTitle;
      AppCompatTextView tvCallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTitle == null) {
        break missingId;
      }

      id = R.id.tv_callValue;
      AppCompatTextView tvCallValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCallValue == null) {
        break missingId;
      }

      id = R.id.tv_cidTitle;
      AppCompatTextView tvCidTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCidTitle == null) {
        break missingId;
      }

      id = R.id.tv_cidValue;
      AppCompatTextView tvCidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCidValue == null) {
        break missingId;
      }

      id = R.id.tv_currentPowerTitle;
      AppCompatTextView tvCurrentPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPowerTitle == null) {
        break missingId;
      }

      id = R.id.tv_currentPowerValue;
      AppCompatTextView tvCurrentPowerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPowerValue == null) {
        break missingId;
      }

      id = R.id.tv_currentQTitle;
      AppCompatTextView tvCurrentQTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentQTitle == null) {
        break missingId;
      }

      id = R.id.tv_currentQValue;
      AppCompatTextView tvCurrentQValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentQValue == null) {
        break missingId;
      }

      id = R.id.tv_maxPowerValue;
      AppCompatTextView tvMaxPowerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxPowerValue == null) {
        break missingId;
      }

      id = R.id.tv_maxQTitle;
      AppCompatTextView tvMaxQTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxQTitle == null) {
        break missingId;
      }

      id = R.id.tv_maxQValue;
      AppCompatTextView tvMaxQValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxQValue == null) {
        break missingId;
      }

      id = R.id.tv_maxTitle;
      AppCompatTextView tvMaxTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTitle == null) {
        break missingId;
      }

      id = R.id.tv_powerTitle;
      AppCompatTextView tvPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerTitle == null) {
        break missingId;
      }

      id = R.id.tv_qTitle;
      AppCompatTextView tvQTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQTitle == null) {
        break missingId;
      }

      id = R.id.tv_rfcnTitle;
      AppCompatTextView tvRfcnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRfcnTitle == null) {
        break missingId;
      }

      id = R.id.tv_rfcnValue;
      AppCompatTextView tvRfcnValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRfcnValue == null) {
        break missingId;
      }

      id = R.id.tv_sim;
      AppCompatTextView tvSim = ViewBindings.findChildViewById(rootView, id);
      if (tvSim == null) {
        break missingId;
      }

      // Last lookup; getting past it means all twenty-five children were found.
      id = R.id.tv_type;
      AppCompatTextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level element is a FrameLayout. Each local passed here
      // is non-null, because each was checked before this return could be reached.
      return new MeasurementCellBinding((FrameLayout) rootView, lCard, lExpanable, lExpanableFalse,
          lExpanableTrue, separator1, separator2, tvActive, tvCallTitle, tvCallValue, tvCidTitle,
          tvCidValue, tvCurrentPowerTitle, tvCurrentPowerValue, tvCurrentQTitle, tvCurrentQValue,
          tvMaxPowerValue, tvMaxQTitle, tvMaxQValue, tvMaxTitle, tvPowerTitle, tvQTitle,
          tvRfcnTitle, tvRfcnValue, tvSim, tvType);
    }
    // Reached only through a break, with id left at the view that failed. getResourceName turns
    // the integer into a readable package:type/entry name for the message, and throws
    // Resources.NotFoundException itself if the ID cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails at bind time, not on first use of a
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
