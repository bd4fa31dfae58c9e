/*
 * Binds the network_device_cell_item layout, a FrameLayout root holding a LinearLayout and a
 * single text view. inflate builds the tree, attaches it when asked, and passes the root to bind.
 * bind resolves both children by ID and returns a binding that never changes, or throws naming the
 * first ID it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class NetworkDeviceCellItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout rvBackground;

  @NonNull
  public final AppCompatTextView tvItemName;

  private NetworkDeviceCellItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout rvBackground, @NonNull AppCompatTextView tvItemName) {
    this.rootView = rootView;
    this.rvBackground = rvBackground;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkDeviceCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params during inflation; the root is added to it only when
   * attachToParent is true, which then needs parent to be non-null.
   */
  @NonNull
  public static NetworkDeviceCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.network_device_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rv_background is checked before tv_itemName, so if both are absent, rv_background is reported.
   */
  @NonNull
  public static NetworkDeviceCellItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_background;
      LinearLayout rvBackground = ViewBindings.findChildViewById(rootView, id);
      if (rvBackground == null) {
        break missingId;
      }

      id = R.id.tv_itemName;
      AppCompatTextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast requires a FrameLayout root.
      return new NetworkDeviceCellItemBinding((FrameLayout) rootView, rvBackground, tvItemName);
    }
    // id still holds the ID whose lookup returned null, so its resource name identifies the
    // missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
