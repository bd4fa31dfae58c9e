/*
 * Gives typed access to the twenty-three required children of the fragment_map layout, among them
 * the map library's MapView, a RecyclerView, several image buttons and three nested layouts
 * exposed as their own bindings. The inflate overloads build the tree and defer to bind, which
 * looks up each id in declaration order, builds the footer, header and status header bindings on
 * the way, and passes everything to the private constructor. A single absent child aborts binding
 * with a NullPointerException naming that id, so callers either get a fully populated instance or
 * none.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.yandex.mapkit.mapview.MapView;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot, whose return type narrows to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, like btnZoomMinus and btnZoomPlus, so only View methods are available
   * on it without a cast.
   */
  @NonNull
  public final View anchor;

  @NonNull
  public final AppCompatImageView btnClose;

  @NonNull
  public final AppCompatImageView btnFilter;

  @NonNull
  public final AppCompatImageView btnHelp;

  @NonNull
  public final AppCompatImageView btnMoveToMe;

  @NonNull
  public final View btnZoomMinus;

  @NonNull
  public final View btnZoomPlus;

  /**
   * compassButton and googleMap are CardView instances; a different view type under either id
   * throws ClassCastException in bind instead of being reported as missing.
   */
  @NonNull
  public final CardView compassButton;

  /**
   * Stored as the binding built from the found footer view; the footer View itself is not kept as
   * a field.
   */
  @NonNull
  public final FooterPanelActionsBinding footer;

  @NonNull
  public final CardView googleMap;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  @NonNull
  public final AppCompatImageView ivZoom;

  @NonNull
  public final AppCompatButton locationButton;

  @NonNull
  public final LinearLayout locationContainer;

  /**
   * A view class from the map library, found and stored by bind the same way as the platform
   * views; nothing here configures it.
   */
  @NonNull
  public final MapView mapview;

  @NonNull
  public final AppCompatButton permissionsButton;

  @NonNull
  public final LinearLayout permissionsContainer;

  @NonNull
  public final RecyclerView rvCellList;

  @NonNull
  public final AppCompatTextView tvFilterCount;

  @NonNull
  public final AppCompatTextView tvLoading;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final FrameLayout vCellsList;

  /**
   * Takes all twenty-three children plus the root; only bind calls it, so every argument has
   * already been checked for null.
   */
  private FragmentMapBinding(@NonNull ConstraintLayout rootView, @NonNull View anchor,
      @NonNull AppCompatImageView btnClose, @NonNull AppCompatImageView btnFilter,
      @NonNull AppCompatImageView btnHelp, @NonNull AppCompatImageView btnMoveToMe,
      @NonNull View btnZoomMinus, @NonNull View btnZoomPlus, @NonNull CardView compassButton,
      @NonNull FooterPanelActionsBinding footer, @NonNull CardView googleMap,
      @NonNull MainHeaderBinding header, @NonNull StatusHeaderBinding iStatusHeader,
      @NonNull AppCompatImageView ivZoom, @NonNull AppCompatButton locationButton,
      @NonNull LinearLayout locationContainer, @NonNull MapView mapview,
      @NonNull AppCompatButton permissionsButton, @NonNull LinearLayout permissionsContainer,
      @NonNull RecyclerView rvCellList, @NonNull AppCompatTextView tvFilterCount,
      @NonNull AppCompatTextView tvLoading, @NonNull AppCompatTextView tvTitle,
      @NonNull FrameLayout vCellsList) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.btnClose = btnClose;
    this.btnFilter = btnFilter;
    this.btnHelp = btnHelp;
    this.btnMoveToMe = btnMoveToMe;
    this.btnZoomMinus = btnZoomMinus;
    this.btnZoomPlus = btnZoomPlus;
    this.compassButton = compassButton;
    this.footer = footer;
    this.googleMap = googleMap;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.ivZoom = ivZoom;
    this.locationButton = locationButton;
    this.locationContainer = locationContainer;
    this.mapview = mapview;
    this.permissionsButton = permissionsButton;
    this.permissionsContainer = permissionsContainer;
    this.rvCellList = rvCellList;
    this.tvFilterCount = tvFilterCount;
    this.tvLoading = tvLoading;
    this.tvTitle = tvTitle;
    this.vCellsList = vCellsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens below through addView, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is also public, so a caller holding an already inflated fragment_map root can bind it
    // directly.
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // Only the first absent id is reported: if btn_help and mapview are both missing, the break
    // fires at btn_help and mapview is never checked. If only tv_loading is missing, twenty
    // lookups and all three nested bindings complete before the break, and that work is discarded.
    missingId: {
      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.btn_close;
      AppCompatImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      AppCompatImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_help;
      AppCompatImageView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_moveToMe;
      AppCompatImageView btnMoveToMe = ViewBindings.findChildViewById(rootView, id);
      if (btnMoveToMe == null) {
        break missingId;
      }

      id = R.id.btn_zoomMinus;
      View btnZoomMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomMinus == null) {
        break missingId;
      }

      id = R.id.btn_zoomPlus;
      View btnZoomPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomPlus == null) {
        break missingId;
      }

      id = R.id.compassButton;
      CardView compassButton = ViewBindings.findChildViewById(rootView, id);
      if (compassButton == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // Each nested binding is built right after its view is found, before any later id is
      // checked.
      FooterPanelActionsBinding footerBinding = FooterPanelActionsBinding.bind(footer);

      id = R.id.googleMap;
      CardView googleMap = ViewBindings.findChildViewById(rootView, id);
      if (googleMap == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding headerBinding = MainHeaderBinding.bind(header);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      // The status header view is looked up under R.id.i_statusHeader and kept only as its
      // StatusHeaderBinding in iStatusHeader.
      StatusHeaderBinding iStatusHeaderBinding = StatusHeaderBinding.bind(iStatusHeader);

      id = R.id.iv_zoom;
      AppCompatImageView ivZoom = ViewBindings.findChildViewById(rootView, id);
      if (ivZoom == null) {
        break missingId;
      }

      id = R.id.locationButton;
      AppCompatButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.mapview;
      MapView mapview = ViewBindings.findChildViewById(rootView, id);
      if (mapview == null) {
        break missingId;
      }

      id = R.id.permissionsButton;
      AppCompatButton permissionsButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionsButton == null) {
        break missingId;
      }

      id = R.id.permissionsContainer;
      LinearLayout permissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (permissionsContainer == null) {
        break missingId;
      }

      id = R.id.rv_cellList;
      RecyclerView rvCellList = ViewBindings.findChildViewById(rootView, id);
      if (rvCellList == null) {
        break missingId;
      }

      id = R.id.tv_filterCount;
      AppCompatTextView tvFilterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterCount == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      AppCompatTextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_cellsList;
      FrameLayout vCellsList = ViewBindings.findChildViewById(rootView, id);
      if (vCellsList == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly: five AppCompatImageView, three View,
      // three AppCompatTextView, two CardView, two AppCompatButton and two LinearLayout parameters
      // share types, so a swap compiles yet binds the wrong view. The root must also be a
      // ConstraintLayout for the cast to succeed.
      return new FragmentMapBinding((ConstraintLayout) rootView, anchor, btnClose, btnFilter,
          btnHelp, btnMoveToMe, btnZoomMinus, btnZoomPlus, compassButton, footerBinding, googleMap,
          headerBinding, iStatusHeaderBinding, ivZoom, locationButton, locationContainer, mapview,
          permissionsButton, permissionsContainer, rvCellList, tvFilterCount, tvLoading, tvTitle,
          vCellsList);
    }
    // Reached only by a break; getResourceName maps the id back to a package:type/entry string for
    // the message, for example ending in id/tv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
