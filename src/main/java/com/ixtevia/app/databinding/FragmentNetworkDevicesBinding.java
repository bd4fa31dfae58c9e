/*
 * Binds the fragment_network_devices layout to typed fields, including nested header and footer
 * bindings. The layout holds an auth section with two InputFormViewV2 inputs, a device
 * RecyclerView inside a frame and a scroll view, a progress bar, several text views and a
 * geo-service button. Both inflate overloads build the tree and delegate to bind. bind looks up
 * every child id in a fixed order and constructs the instance only after all lookups succeed, so a
 * returned binding never has a null field. The first missing id stops the search and is reported
 * by name in a NullPointerException.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.InputFormViewV2;

public final class FragmentNetworkDevicesBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authLayout;

  @NonNull
  public final InputFormViewV2 emailView;

  @NonNull
  public final InputFormViewV2 enterCodeView;

  /**
   * Footer and header are held as nested bindings rather than raw views, so their own children are
   * reached through these objects.
   */
  @NonNull
  public final FooterPanelScanBinding footer;

  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView repeaterNotFoundTv;

  @NonNull
  public final FrameLayout rvFrameLayout;

  @NonNull
  public final RecyclerView rvNetworkDeviceList;

  @NonNull
  public final ScrollView scrollViewNetworkDevice;

  @NonNull
  public final AppCompatTextView sendMailTimeTv;

  @NonNull
  public final AppCompatButton turnOnGeoServiceBtn;

  @NonNull
  public final AppCompatTextView tvTitle1;

  @NonNull
  public final AppCompatTextView tvTitle2;

  @NonNull
  public final AppCompatTextView tvTitle3;

  @NonNull
  public final AppCompatTextView tvTurnOnGeoServiceDescription;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null
   * before calling this.
   */
  private FragmentNetworkDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout authLayout, @NonNull InputFormViewV2 emailView,
      @NonNull InputFormViewV2 enterCodeView, @NonNull FooterPanelScanBinding footer,
      @NonNull MainHeaderBinding header, @NonNull ProgressBar progressBar,
      @NonNull TextView repeaterNotFoundTv, @NonNull FrameLayout rvFrameLayout,
      @NonNull RecyclerView rvNetworkDeviceList, @NonNull ScrollView scrollViewNetworkDevice,
      @NonNull AppCompatTextView sendMailTimeTv, @NonNull AppCompatButton turnOnGeoServiceBtn,
      @NonNull AppCompatTextView tvTitle1, @NonNull AppCompatTextView tvTitle2,
      @NonNull AppCompatTextView tvTitle3, @NonNull AppCompatTextView tvTurnOnGeoServiceDescription) {
    this.rootView = rootView;
    this.authLayout = authLayout;
    this.emailView = emailView;
    this.enterCodeView = enterCodeView;
    this.footer = footer;
    this.header = header;
    this.progressBar = progressBar;
    this.repeaterNotFoundTv = repeaterNotFoundTv;
    this.rvFrameLayout = rvFrameLayout;
    this.rvNetworkDeviceList = rvNetworkDeviceList;
    this.scrollViewNetworkDevice = scrollViewNetworkDevice;
    this.sendMailTimeTv = sendMailTimeTv;
    this.turnOnGeoServiceBtn = turnOnGeoServiceBtn;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.tvTurnOnGeoServiceDescription = tvTurnOnGeoServiceDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams. The view must
   * get them when it is later added to a container.
   */
  @NonNull
  public static FragmentNetworkDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, since inflating with attach true
    // would return the parent instead. The parent is still used for LayoutParams when present.
    View root = inflater.inflate(R.layout.fragment_network_devices, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkDevicesBinding bind(@NonNull View rootView) {
    // id is always set to the view being looked up. After a break it names the first child the
    // layout lacks.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below. Reaching the return
    // requires every view to be found.
    missingId: {
      id = R.id.auth_layout;
      // findChildViewById searches rootView's children and their descendants, so an id placed on
      // the root view itself would not match.
      LinearLayout authLayout = ViewBindings.findChildViewById(rootView, id);
      if (authLayout == null) {
        break missingId;
      }

      id = R.id.email_view;
      InputFormViewV2 emailView = ViewBindings.findChildViewById(rootView, id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.enter_code_view;
      InputFormViewV2 enterCodeView = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeView == null) {
        break missingId;
      }

      id = R.id.footer;
      // The footer is fetched as a plain View and null-checked before FooterPanelScanBinding.bind
      // receives it.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      FooterPanelScanBinding binding_footer = FooterPanelScanBinding.bind(footer);

      id = R.id.header;
      // The header follows the same two-step pattern: it is located as a View, checked, then
      // wrapped in MainHeaderBinding.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.repeater_not_found_tv;
      TextView repeaterNotFoundTv = ViewBindings.findChildViewById(rootView, id);
      if (repeaterNotFoundTv == null) {
        break missingId;
      }

      id = R.id.rv_frame_layout;
      FrameLayout rvFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvFrameLayout == null) {
        break missingId;
      }

      id = R.id.rv_networkDeviceList;
      // Example: if rv_frame_layout exists but rv_networkDeviceList does not, the block exits here
      // with id equal to R.id.rv_networkDeviceList. The exception message then ends with that id's
      // resource name.
      RecyclerView rvNetworkDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvNetworkDeviceList == null) {
        break missingId;
      }

      id = R.id.scroll_view_network_device;
      ScrollView scrollViewNetworkDevice = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewNetworkDevice == null) {
        break missingId;
      }

      id = R.id.send_mail_time_tv;
      AppCompatTextView sendMailTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (sendMailTimeTv == null) {
        break missingId;
      }

      id = R.id.turn_on_geo_service_btn;
      AppCompatButton turnOnGeoServiceBtn = ViewBindings.findChildViewById(rootView, id);
      if (turnOnGeoServiceBtn == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      AppCompatTextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      AppCompatTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_title3;
      AppCompatTextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_turn_on_geo_service_description;
      AppCompatTextView tvTurnOnGeoServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnOnGeoServiceDescription == null) {
        break missingId;
      }

      // The cast runs only after every child was found, and it throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentNetworkDevicesBinding((ConstraintLayout) rootView, authLayout, emailView,
          enterCodeView, binding_footer, binding_header, progressBar, repeaterNotFoundTv,
          rvFrameLayout, rvNetworkDeviceList, scrollViewNetworkDevice, sendMailTimeTv,
          turnOnGeoServiceBtn, tvTitle1, tvTitle2, tvTitle3, tvTurnOnGeoServiceDescription);
    }
    // getResourceName yields the package-qualified name in package:type/entry form, so the message
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
