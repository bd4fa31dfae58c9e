/*
 * Gives typed access to the time_separator layout: a LinearLayout root and its tv_time label,
 * which bind requires to be present before it builds the binding.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class TimeSeparatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvTime;

  private TimeSeparatorBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimeSeparatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no layout params from a container. Use the
    // three-argument form when a parent is available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimeSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimeSeparatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_time;
      // findChildViewById searches below rootView, not rootView itself, so a root that carried
      // tv_time would not satisfy this lookup.
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new TimeSeparatorBinding((LinearLayout) rootView, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing tv_time surfaces as a NullPointerException carrying its resource name, never as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
