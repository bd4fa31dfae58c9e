/*
 * Binds the views of the repeater details header layout to typed fields: inflate turns the layout
 * resource into a view tree, and bind looks up thirteen child views by id and hands them, with the
 * root LinearLayout, to the private constructor. A caller either inflates or calls bind on a tree
 * it already has, then reads the public final fields and puts getRoot on screen. Every view is
 * required, so bind either returns a complete binding or throws, and no field is ever null
 * afterwards.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixtevia.app.R;

/**
 * Holds the views of repeater_details_header; the layout is written from what its screen uses.
 */
public final class RepeaterDetailsHeaderBinding implements ViewBinding {
  /**
   * The layout's root, kept private and handed out only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView clickableViewMoreBtn;

  @NonNull
  public final ProgressBar detailHeaderProgressBar;

  @NonNull
  public final AppCompatImageView ivBluetooth;

  @NonNull
  public final AppCompatImageView ivUpdateStatus;

  @NonNull
  public final LinearLayout locationClickableView;

  @NonNull
  public final LinearLayout manualUpdate;

  @NonNull
  public final SwitchCompat switchAuto;

  @NonNull
  public final SwitchCompat switchAutoUpdate;

  @NonNull
  public final AppCompatTextView tvLocationValue;

  @NonNull
  public final AppCompatTextView tvModelName;

  @NonNull
  public final AppCompatTextView tvRepeaterName;

  @NonNull
  public final AppCompatTextView tvUpdateStatus;

  @NonNull
  public final Chronometer updateChronometr;

  /**
   * Private, so a binding can only come from bind, which has already checked that every view
   * exists.
   */
  private RepeaterDetailsHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView clickableViewMoreBtn, @NonNull ProgressBar detailHeaderProgressBar, @NonNull AppCompatImageView ivBluetooth, @NonNull AppCompatImageView ivUpdateStatus, @NonNull LinearLayout locationClickableView, @NonNull LinearLayout manualUpdate, @NonNull SwitchCompat switchAuto, @NonNull SwitchCompat switchAutoUpdate, @NonNull AppCompatTextView tvLocationValue, @NonNull AppCompatTextView tvModelName, @NonNull AppCompatTextView tvRepeaterName, @NonNull AppCompatTextView tvUpdateStatus, @NonNull Chronometer updateChronometr) {
    this.rootView = rootView;
    this.clickableViewMoreBtn = clickableViewMoreBtn;
    this.detailHeaderProgressBar = detailHeaderProgressBar;
    this.ivBluetooth = ivBluetooth;
    this.ivUpdateStatus = ivUpdateStatus;
    this.locationClickableView = locationClickableView;
    this.manualUpdate = manualUpdate;
    this.switchAuto = switchAuto;
    this.switchAutoUpdate = switchAutoUpdate;
    this.tvLocationValue = tvLocationValue;
    this.tvModelName = tvModelName;
    this.tvRepeaterName = tvRepeaterName;
    this.tvUpdateStatus = tvUpdateStatus;
    this.updateChronometr = updateChronometr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout params written on the root in XML are not applied
   * until the caller adds the view to a container.
   */
  @NonNull
  public static RepeaterDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepeaterDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params that fit it, but attach is always false
    // and the view is added by hand below; with true, inflate would return the parent, which bind
    // could not use.
    View root = inflater.inflate(R.layout.repeater_details_header, parent, false);
    // Asking to attach with a null parent throws NullPointerException on the next line, so a
    // parent is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in a fixed order and stops at the first missing one. The final cast throws
   * ClassCastException if rootView is not a LinearLayout.
   */
  @NonNull
  public static RepeaterDetailsHeaderBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept, so a missing one can be named.
    int id;
    // Every failed lookup breaks out of this labelled block to the error code below, with id still
    // holding the missing view's id. Reaching the end of the block means all thirteen views were
    // found.
    missingId: {
      id = R.id.clickable_view_more_btn;
      AppCompatImageView clickableViewMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (clickableViewMoreBtn == null) {
        break missingId;
      }

      id = R.id.detail_header_progressBar;
      ProgressBar detailHeaderProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (detailHeaderProgressBar == null) {
        break missingId;
      }

      id = R.id.iv_bluetooth;
      AppCompatImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_updateStatus;
      AppCompatImageView ivUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateStatus == null) {
        break missingId;
      }

      id = R.id.location_clickable_view;
      LinearLayout locationClickableView = ViewBindings.findChildViewById(rootView, id);
      if (locationClickableView == null) {
        break missingId;
      }

      id = R.id.manual_update;
      LinearLayout manualUpdate = ViewBindings.findChildViewById(rootView, id);
      if (manualUpdate == null) {
        break missingId;
      }

      id = R.id.switch_auto;
      SwitchCompat switchAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchAuto == null) {
        break missingId;
      }

      id = R.id.switch_autoUpdate;
      SwitchCompat switchAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUpdate == null) {
        break missingId;
      }

      id = R.id.tv_locationValue;
      AppCompatTextView tvLocationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationValue == null) {
        break missingId;
      }

      id = R.id.tv_modelName;
      AppCompatTextView tvModelName = ViewBindings.findChildViewById(rootView, id);
      if (tvModelName == null) {
        break missingId;
      }

      id = R.id.tv_repeaterName;
      AppCompatTextView tvRepeaterName = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeaterName == null) {
        break missingId;
      }

      id = R.id.tv_updateStatus;
      AppCompatTextView tvUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateStatus == null) {
        break missingId;
      }

      id = R.id.update_chronometr;
      Chronometer updateChronometr = ViewBindings.findChildViewById(rootView, id);
      if (updateChronometr == null) {
        break missingId;
      }

      return new RepeaterDetailsHeaderBinding((LinearLayout) rootView, clickableViewMoreBtn, detailHeaderProgressBar, ivBluetooth, ivUpdateStatus, locationClickableView, manualUpdate, switchAuto, switchAutoUpdate, tvLocationValue, tvModelName, tvRepeaterName, tvUpdateStatus, updateChronometr);
    }
    // getResourceName gives the full package:type/entry name, so the message names the view; a
    // missing progress bar, for example, gives a name ending in id/detail_header_progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
