/*
 * Gives typed access to the complex_filter_item layout, a LinearLayout row with an image view and
 * a text view for the filter value. Every inflate path goes through bind, which resolves
 * chb_filter and then tv_filterValue. The binding is built only if both views exist, so the public
 * fields are never null in a returned object.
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

public final class ComplexFilterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView chbFilter;

  @NonNull
  public final AppCompatTextView tvFilterValue;

  private ComplexFilterItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView chbFilter, @NonNull AppCompatTextView tvFilterValue) {
    this.rootView = rootView;
    this.chbFilter = chbFilter;
    this.tvFilterValue = tvFilterValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComplexFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComplexFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach set to false keeps inflate returning the row itself. The optional addView afterwards
    // gives the same attached result while bind still receives the row.
    View root = inflater.inflate(R.layout.complex_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComplexFilterItemBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error message. chb_filter is checked first, so a row missing both
    // views reports chb_filter.
    missingId: {
      id = R.id.chb_filter;
      AppCompatImageView chbFilter = ViewBindings.findChildViewById(rootView, id);
      if (chbFilter == null) {
        break missingId;
      }

      id = R.id.tv_filterValue;
      AppCompatTextView tvFilterValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterValue == null) {
        break missingId;
      }

      return new ComplexFilterItemBinding((LinearLayout) rootView, chbFilter, tvFilterValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
