/*
 * Binds the speed_history_header tree, a LinearLayout root holding two image views and two text
 * views. inflate builds the tree detached, optionally adds it to a parent, and passes the root to
 * bind. bind looks up the four children by id and either returns a binding or throws
 * NullPointerException naming the first id it could not find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class SpeedHistoryHeaderBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts to LinearLayout after all four lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView inHeader;

  @NonNull
  public final AppCompatImageView outHeader;

  @NonNull
  public final AppCompatTextView pingHeader;

  @NonNull
  public final AppCompatTextView simHeader;

  private SpeedHistoryHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView inHeader, @NonNull AppCompatImageView outHeader,
      @NonNull AppCompatTextView pingHeader, @NonNull AppCompatTextView simHeader) {
    this.rootView = rootView;
    this.inHeader = inHeader;
    this.outHeader = outHeader;
    this.pingHeader = pingHeader;
    this.simHeader = simHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the header view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added with addView only when attachToParent is true, and that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.speed_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedHistoryHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.in_header;
      // inHeader and outHeader are image views, not text views, so only pingHeader and simHeader
      // can take text.
      AppCompatImageView inHeader = ViewBindings.findChildViewById(rootView, id);
      if (inHeader == null) {
        break missingId;
      }

      id = R.id.out_header;
      AppCompatImageView outHeader = ViewBindings.findChildViewById(rootView, id);
      if (outHeader == null) {
        break missingId;
      }

      id = R.id.ping_header;
      AppCompatTextView pingHeader = ViewBindings.findChildViewById(rootView, id);
      if (pingHeader == null) {
        break missingId;
      }

      id = R.id.sim_header;
      AppCompatTextView simHeader = ViewBindings.findChildViewById(rootView, id);
      if (simHeader == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, even though every child
      // was found.
      return new SpeedHistoryHeaderBinding((LinearLayout) rootView, inHeader, outHeader,
          pingHeader, simHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
