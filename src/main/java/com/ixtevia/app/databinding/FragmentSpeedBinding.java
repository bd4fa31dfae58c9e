/*
 * Holds direct references to the views of the fragment_speed layout so callers can skip repeated
 * lookups. A caller either inflates the layout through one of the inflate overloads, which hand
 * the new root to bind, or passes an already-inflated view straight to bind. bind finds each
 * required child by id in a fixed order and wraps six included sub-layouts in their own binding
 * types. It builds the instance only when every view is present, and otherwise throws with the
 * resource name of the first missing id. All fields are final and are set once in the private
 * constructor.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

/**
 * Instances come only from bind, since the constructor is private; fields are public and final, so
 * callers read views directly but cannot reassign them.
 */
public final class FragmentSpeedBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot and also exposed publicly as vRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View anchor;

  /**
   * Nested binding fields such as this one wrap an included sub-layout; each is built by passing
   * the child view found under the same id to that type's bind.
   */
  @NonNull
  public final FooterPanelMeasurementsBinding footer;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final SpeedHistoryBodyBinding iSim;

  @NonNull
  public final SpeedtestScaleBinding iSpeedtestScaleD;

  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  @NonNull
  public final SpeedHistoryHeaderBinding iTestHeader;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final AppCompatTextView step1;

  @NonNull
  public final AppCompatTextView step2;

  @NonNull
  public final AppCompatTextView step3;

  @NonNull
  public final AppCompatTextView step4;

  @NonNull
  public final AppCompatTextView step5;

  @NonNull
  public final AppCompatTextView tvCurrentSpeed;

  @NonNull
  public final AppCompatTextView tvInfo;

  @NonNull
  public final AppCompatTextView tvTitleCurrentSpeed;

  /**
   * Same object as rootView; bind assigns both from a single cast of the root view.
   */
  @NonNull
  public final ConstraintLayout vRoot;

  /**
   * Stores references without further checks, relying on bind to have found every view first.
   */
  private FragmentSpeedBinding(@NonNull ConstraintLayout rootView, @NonNull View anchor,
      @NonNull FooterPanelMeasurementsBinding footer, @NonNull MainHeaderBinding header,
      @NonNull SpeedHistoryBodyBinding iSim, @NonNull SpeedtestScaleBinding iSpeedtestScaleD,
      @NonNull StatusHeaderBinding iStatusHeader, @NonNull SpeedHistoryHeaderBinding iTestHeader,
      @NonNull ProgressBar pbProgress, @NonNull AppCompatTextView step1,
      @NonNull AppCompatTextView step2, @NonNull AppCompatTextView step3,
      @NonNull AppCompatTextView step4, @NonNull AppCompatTextView step5,
      @NonNull AppCompatTextView tvCurrentSpeed, @NonNull AppCompatTextView tvInfo,
      @NonNull AppCompatTextView tvTitleCurrentSpeed, @NonNull ConstraintLayout vRoot) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.footer = footer;
    this.header = header;
    this.iSim = iSim;
    this.iSpeedtestScaleD = iSpeedtestScaleD;
    this.iStatusHeader = iStatusHeader;
    this.iTestHeader = iTestHeader;
    this.pbProgress = pbProgress;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.step4 = step4;
    this.step5 = step5;
    this.tvCurrentSpeed = tvCurrentSpeed;
    this.tvInfo = tvInfo;
    this.tvTitleCurrentSpeed = tvTitleCurrentSpeed;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to one.
   */
  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so it can supply layout params; when attachToParent
   * is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_speed, parent, false);
    // Attaching here instead of through the inflater keeps root as the returned view, because with
    // attachToRoot true the inflater would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the ConstraintLayout root of this layout; a root of another type fails
   * with ClassCastException at the casts near the end.
   */
  @NonNull
  public static FragmentSpeedBinding bind(@NonNull View rootView) {
    // Always holds the resource id currently being looked up, so after a break it names the view
    // that was not found.
    int id;
    // Any break exits this block and skips the return, falling through to the exception; lookups
    // run in field order, so the first absent view ends the search. For example, if step3 is
    // absent, id is R.id.step3 when the break happens.
    missingId: {
      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Each nested binding is built right after its view is found; if a later lookup fails, the
      // nested bindings already built are discarded along with the partial result.
      FooterPanelMeasurementsBinding binding_footer = FooterPanelMeasurementsBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.i_sim;
      View iSim = ViewBindings.findChildViewById(rootView, id);
      if (iSim == null) {
        break missingId;
      }
      SpeedHistoryBodyBinding binding_iSim = SpeedHistoryBodyBinding.bind(iSim);

      id = R.id.i_speedtestScaleD;
      View iSpeedtestScaleD = ViewBindings.findChildViewById(rootView, id);
      if (iSpeedtestScaleD == null) {
        break missingId;
      }
      SpeedtestScaleBinding binding_iSpeedtestScaleD = SpeedtestScaleBinding.bind(iSpeedtestScaleD);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      StatusHeaderBinding binding_iStatusHeader = StatusHeaderBinding.bind(iStatusHeader);

      id = R.id.i_testHeader;
      View iTestHeader = ViewBindings.findChildViewById(rootView, id);
      if (iTestHeader == null) {
        break missingId;
      }
      SpeedHistoryHeaderBinding binding_iTestHeader = SpeedHistoryHeaderBinding.bind(iTestHeader);

      id = R.id.pb_progress;
      // findChildViewById returns the declared type, so a view with this id but a different class
      // fails here with ClassCastException rather than the missing-id error.
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.step1;
      AppCompatTextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      AppCompatTextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step3;
      AppCompatTextView step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.step4;
      AppCompatTextView step4 = ViewBindings.findChildViewById(rootView, id);
      if (step4 == null) {
        break missingId;
      }

      id = R.id.step5;
      AppCompatTextView step5 = ViewBindings.findChildViewById(rootView, id);
      if (step5 == null) {
        break missingId;
      }

      id = R.id.tv_currentSpeed;
      AppCompatTextView tvCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.tv_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_titleCurrentSpeed;
      AppCompatTextView tvTitleCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCurrentSpeed == null) {
        break missingId;
      }

      // vRoot is the root itself, not a child lookup, so it needs no null check.
      ConstraintLayout vRoot = (ConstraintLayout) rootView;

      return new FragmentSpeedBinding((ConstraintLayout) rootView, anchor, binding_footer,
          binding_header, binding_iSim, binding_iSpeedtestScaleD, binding_iStatusHeader,
          binding_iTestHeader, pbProgress, step1, step2, step3, step4, step5, tvCurrentSpeed,
          tvInfo, tvTitleCurrentSpeed, vRoot);
    }
    // getResourceName gives a name in the form package:id/name, so the message shows a readable id
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
