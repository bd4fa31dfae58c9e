/*
 * Wraps the fragment_cells_list layout, exposing its ConstraintLayout root and six views: two
 * check boxes, a header container, two image views and a RecyclerView. bind is the single place
 * where these are found, and both inflate overloads call it after inflating. Each lookup must
 * succeed before the next runs, and the first failure reports its id through an exception.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentCellsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbAllInOne;

  @NonNull
  public final CheckBox cbAutoUpdate;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final AppCompatImageView ivHelp;

  @NonNull
  public final AppCompatImageView ivRefresh;

  /**
   * This RecyclerView is a child found by id rv_root, not the binding's root, which getRoot
   * returns.
   */
  @NonNull
  public final RecyclerView rvRoot;

  private FragmentCellsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbAllInOne, @NonNull CheckBox cbAutoUpdate,
      @NonNull ConstraintLayout clHeader, @NonNull AppCompatImageView ivHelp,
      @NonNull AppCompatImageView ivRefresh, @NonNull RecyclerView rvRoot) {
    this.rootView = rootView;
    this.cbAllInOne = cbAllInOne;
    this.cbAutoUpdate = cbAutoUpdate;
    this.clHeader = clHeader;
    this.ivHelp = ivHelp;
    this.ivRefresh = ivRefresh;
    this.rvRoot = rvRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCellsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so no parent layout params apply and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCellsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cells_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCellsListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The six lookups run in field order. For example, with cb_autoUpdate and rv_root both absent,
    // the break after cb_autoUpdate's check fires first and the exception names only that id.
    missingId: {
      CheckBox cbAllInOne = ViewBindings.findChildViewById(rootView, R.id.cb_allInOne);
      if (cbAllInOne == null) {
        id = R.id.cb_allInOne;
        break missingId;
      }
      CheckBox cbAutoUpdate = ViewBindings.findChildViewById(rootView, R.id.cb_autoUpdate);
      if (cbAutoUpdate == null) {
        id = R.id.cb_autoUpdate;
        break missingId;
      }
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, R.id.cl_header);
      if (clHeader == null) {
        id = R.id.cl_header;
        break missingId;
      }
      AppCompatImageView ivHelp = ViewBindings.findChildViewById(rootView, R.id.iv_help);
      if (ivHelp == null) {
        id = R.id.iv_help;
        break missingId;
      }
      AppCompatImageView ivRefresh = ViewBindings.findChildViewById(rootView, R.id.iv_refresh);
      if (ivRefresh == null) {
        id = R.id.iv_refresh;
        break missingId;
      }
      RecyclerView rvRoot = ViewBindings.findChildViewById(rootView, R.id.rv_root);
      if (rvRoot == null) {
        id = R.id.rv_root;
        break missingId;
      }
      // Reached only when all six lookups returned non-null views. The cast to ConstraintLayout
      // throws if the root has another type.
      return new FragmentCellsListBinding((ConstraintLayout) rootView, cbAllInOne, cbAutoUpdate,
          clHeader, ivHelp, ivRefresh, rvRoot);
    }
    // getResourceName turns the int id into its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
