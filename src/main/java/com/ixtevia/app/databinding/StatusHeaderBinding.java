/*
 * Binds the status_header layout, a LinearLayout root holding four included rows with ids i_sim1
 * to i_sim4. Each row is wrapped as a StatusHeaderRowBinding. bind finds each include and hands it
 * to the row's own bind, which in turn binds that row's four column layouts, so one call here
 * builds the whole header tree. Any missing view along the way ends the call with a
 * NullPointerException that names the id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class StatusHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Row bindings in layout order. Each exposes its own root plus its nested columns, so callers
   * reach a column as iSim1.i2g.
   */
  @NonNull
  public final StatusHeaderRowBinding iSim1;

  @NonNull
  public final StatusHeaderRowBinding iSim2;

  @NonNull
  public final StatusHeaderRowBinding iSim3;

  @NonNull
  public final StatusHeaderRowBinding iSim4;

  private StatusHeaderBinding(@NonNull LinearLayout rootView, @NonNull StatusHeaderRowBinding iSim1,
      @NonNull StatusHeaderRowBinding iSim2, @NonNull StatusHeaderRowBinding iSim3,
      @NonNull StatusHeaderRowBinding iSim4) {
    this.rootView = rootView;
    this.iSim1 = iSim1;
    this.iSim2 = iSim2;
    this.iSim3 = iSim3;
    this.iSim4 = iSim4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatusHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatusHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.status_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatusHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. When a lookup returns null and the break leaves the
    // labeled block, id still holds the missing view's id for the error message below.
    missingId: {
      id = R.id.i_sim1;
      View iSim1 = ViewBindings.findChildViewById(rootView, id);
      if (iSim1 == null) {
        break missingId;
      }
      // A nested bind that fails throws its own exception, naming the id inside the row layout.
      // This happens before the later rows are looked up.
      StatusHeaderRowBinding binding_iSim1 = StatusHeaderRowBinding.bind(iSim1);

      id = R.id.i_sim2;
      View iSim2 = ViewBindings.findChildViewById(rootView, id);
      if (iSim2 == null) {
        break missingId;
      }
      StatusHeaderRowBinding binding_iSim2 = StatusHeaderRowBinding.bind(iSim2);

      id = R.id.i_sim3;
      View iSim3 = ViewBindings.findChildViewById(rootView, id);
      if (iSim3 == null) {
        break missingId;
      }
      StatusHeaderRowBinding binding_iSim3 = StatusHeaderRowBinding.bind(iSim3);

      id = R.id.i_sim4;
      View iSim4 = ViewBindings.findChildViewById(rootView, id);
      if (iSim4 == null) {
        break missingId;
      }
      StatusHeaderRowBinding binding_iSim4 = StatusHeaderRowBinding.bind(iSim4);

      return new StatusHeaderBinding((LinearLayout) rootView, binding_iSim1, binding_iSim2,
          binding_iSim3, binding_iSim4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
