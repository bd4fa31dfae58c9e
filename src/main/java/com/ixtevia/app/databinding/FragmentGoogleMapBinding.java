/*
 * Gives typed access to the twenty-two required children of fragment_google_map. Three of them are
 * nested bindings: the footer, the header and a status header. inflate loads the layout and passes
 * its root to bind, which looks up each id in field order. Whenever a nested layout is reached,
 * bind calls that layout's own bind, so an error inside it aborts the whole binding. The private
 * constructor runs only after every lookup has succeeded, and the first absent id ends binding
 * with an exception naming it.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentGoogleMapBinding implements ViewBinding {
  /**
   * getRoot returns this value, typed as ConstraintLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is declared as plain View, so a widget of any class with this id satisfies bind. Only
   * View methods are available without a further cast.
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

  /**
   * Both zoom controls are also typed as View. Click listeners and visibility work directly, while
   * widget-specific calls need a cast that bind never checked.
   */
  @NonNull
  public final View btnZoomMinus;

  @NonNull
  public final View btnZoomPlus;

  /**
   * Here the footer is a FooterPanelActionsBinding, not a LinearLayout as in
   * fragment_complex_running. Its children are reached through this nested binding.
   */
  @NonNull
  public final FooterPanelActionsBinding footer;

  @NonNull
  public final MainHeaderBinding header;

  /**
   * The status header is another nested binding. Its bind runs during this class's bind and can
   * fail on ids inside the included layout.
   */
  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  @NonNull
  public final AppCompatImageView ivZoom;

  @NonNull
  public final AppCompatButton locationButton;

  @NonNull
  public final LinearLayout locationContainer;

  /**
   * Only the container view is held here. No fragment is placed in it or read from it by this
   * class.
   */
  @NonNull
  public final FragmentContainerView map;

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
   * Like every field, this CardView is required by bind. Removing its id from the layout makes
   * every bind of this layout throw.
   */
  @NonNull
  public final CardView yandexMap;

  /**
   * The order matches bind's lookups. Four consecutive AppCompatImageView parameters, two View
   * parameters and three consecutive AppCompatTextView parameters mean that a swapped argument
   * compiles silently.
   */
  private FragmentGoogleMapBinding(@NonNull ConstraintLayout rootView, @NonNull View anchor,
      @NonNull AppCompatImageView btnClose, @NonNull AppCompatImageView btnFilter,
      @NonNull AppCompatImageView btnHelp, @NonNull AppCompatImageView btnMoveToMe,
      @NonNull View btnZoomMinus, @NonNull View btnZoomPlus,
      @NonNull FooterPanelActionsBinding footer, @NonNull MainHeaderBinding header,
      @NonNull StatusHeaderBinding iStatusHeader, @NonNull AppCompatImageView ivZoom,
      @NonNull AppCompatButton locationButton, @NonNull LinearLayout locationContainer,
      @NonNull FragmentContainerView map, @NonNull AppCompatButton permissionsButton,
      @NonNull LinearLayout permissionsContainer, @NonNull RecyclerView rvCellList,
      @NonNull AppCompatTextView tvFilterCount, @NonNull AppCompatTextView tvLoading,
      @NonNull AppCompatTextView tvTitle, @NonNull FrameLayout vCellsList,
      @NonNull CardView yandexMap) {
    this.rootView = rootView;
    this.anchor = anchor;
    this.btnClose = btnClose;
    this.btnFilter = btnFilter;
    this.btnHelp = btnHelp;
    this.btnMoveToMe = btnMoveToMe;
    this.btnZoomMinus = btnZoomMinus;
    this.btnZoomPlus = btnZoomPlus;
    this.footer = footer;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.ivZoom = ivZoom;
    this.locationButton = locationButton;
    this.locationContainer = locationContainer;
    this.map = map;
    this.permissionsButton = permissionsButton;
    this.permissionsContainer = permissionsContainer;
    this.rvCellList = rvCellList;
    this.tvFilterCount = tvFilterCount;
    this.tvLoading = tvLoading;
    this.tvTitle = tvTitle;
    this.vCellsList = vCellsList;
    this.yandexMap = yandexMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller must place getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false yields the layout root for bind. Manual attaching then
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_google_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoogleMapBinding bind(@NonNull View rootView) {
    // This keeps the id currently being looked up so that the failure path can name the missing
    // child.
    int id;
    missingId: {
      id = R.id.anchor;
      // findChildViewById searches the views beneath rootView and skips rootView itself, so the
      // root's own id never satisfies a lookup.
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

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // This is the first of three nested binds, followed by the header and the status header.
      // Each one runs before the lookups after it, so an error in a nested layout is reported
      // before later ids are checked.
      FooterPanelActionsBinding binding_footer = FooterPanelActionsBinding.bind(footer);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      // If the status header's nested bind throws, that exception escapes directly instead of
      // going through the missing-id message below.
      StatusHeaderBinding binding_iStatusHeader = StatusHeaderBinding.bind(iStatusHeader);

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

      id = R.id.map;
      // Because the cast happens at this assignment, a view with this id that is not a
      // FragmentContainerView throws ClassCastException rather than taking the missing-id path.
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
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

      id = R.id.yandexMap;
      CardView yandexMap = ViewBindings.findChildViewById(rootView, id);
      if (yandexMap == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all twenty-two lookups have passed, so a root
      // of another type fails last, with ClassCastException.
      return new FragmentGoogleMapBinding((ConstraintLayout) rootView, anchor, btnClose, btnFilter,
          btnHelp, btnMoveToMe, btnZoomMinus, btnZoomPlus, binding_footer, binding_header,
          binding_iStatusHeader, ivZoom, locationButton, locationContainer, map, permissionsButton,
          permissionsContainer, rvCellList, tvFilterCount, tvLoading, tvTitle, vCellsList,
          yandexMap);
    }
    // Example: if permissionsButton is absent while all earlier ids exist, id holds
    // R.id.permissionsButton and the message ends in "com.ixtevia.app:id/permissionsButton". Later
    // absent ids go unreported until that one is restored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
