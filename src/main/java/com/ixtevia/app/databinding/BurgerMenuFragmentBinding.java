/*
 * Binds the burger_menu_fragment layout: a FrameLayout root with a menu body, a progress bar, an
 * authorization text view, a nested header and many BurgerMenuItem entries. inflate creates the
 * tree and passes its root to bind, which looks up fifteen child ids in a fixed order. For the
 * header, bind wraps the found view in a MainHeaderBinding, so callers reach its contents through
 * header. If any lookup fails, bind throws a NullPointerException naming the first missing id;
 * otherwise every field holds a non-null value.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;
import com.ixtevia.app.view.common.BurgerMenuItem;

public final class BurgerMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BurgerMenuItem btnAbout;

  @NonNull
  public final TextView btnAuthorization;

  @NonNull
  public final BurgerMenuItem btnExit;

  @NonNull
  public final BurgerMenuItem btnPrivacyPolicy;

  @NonNull
  public final BurgerMenuItem btnRawData;

  @NonNull
  public final BurgerMenuItem btnReference;

  @NonNull
  public final BurgerMenuItem btnSendLog;

  @NonNull
  public final BurgerMenuItem btnShareApp;

  @NonNull
  public final BurgerMenuItem btnShareScreen;

  @NonNull
  public final BurgerMenuItem btnSupport;

  @NonNull
  public final BurgerMenuItem btnTutorial;

  @NonNull
  public final ProgressBar freqProgressBar;

  /**
   * Holds the MainHeaderBinding built from the header view, rather than the view itself.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final LinearLayout lMenuBody;

  @NonNull
  public final BurgerMenuItem site;

  private BurgerMenuFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull BurgerMenuItem btnAbout, @NonNull TextView btnAuthorization,
      @NonNull BurgerMenuItem btnExit, @NonNull BurgerMenuItem btnPrivacyPolicy,
      @NonNull BurgerMenuItem btnRawData, @NonNull BurgerMenuItem btnReference,
      @NonNull BurgerMenuItem btnSendLog, @NonNull BurgerMenuItem btnShareApp,
      @NonNull BurgerMenuItem btnShareScreen, @NonNull BurgerMenuItem btnSupport,
      @NonNull BurgerMenuItem btnTutorial, @NonNull ProgressBar freqProgressBar,
      @NonNull MainHeaderBinding header, @NonNull LinearLayout lMenuBody,
      @NonNull BurgerMenuItem site) {
    this.rootView = rootView;
    this.btnAbout = btnAbout;
    this.btnAuthorization = btnAuthorization;
    this.btnExit = btnExit;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnRawData = btnRawData;
    this.btnReference = btnReference;
    this.btnSendLog = btnSendLog;
    this.btnShareApp = btnShareApp;
    this.btnShareScreen = btnShareScreen;
    this.btnSupport = btnSupport;
    this.btnTutorial = btnTutorial;
    this.freqProgressBar = freqProgressBar;
    this.header = header;
    this.lMenuBody = lMenuBody;
    this.site = site;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BurgerMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BurgerMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation limits the parent's role to layout parameters. The explicit
    // addView below runs only when attachToParent is true and requires a non-null parent.
    View root = inflater.inflate(R.layout.burger_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BurgerMenuFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break reports the right view. For example, with
    // btn_about present and btn_authorization absent, id still holds R.id.btn_authorization when
    // control reaches the exception, and no later id is searched.
    missingId: {
      id = R.id.btn_about;
      BurgerMenuItem btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btn_authorization;
      // btn_authorization is looked up as a plain TextView, unlike the neighbouring entries, so
      // its field has that type.
      TextView btnAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthorization == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      BurgerMenuItem btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btn_privacyPolicy;
      BurgerMenuItem btnPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.btn_rawData;
      BurgerMenuItem btnRawData = ViewBindings.findChildViewById(rootView, id);
      if (btnRawData == null) {
        break missingId;
      }

      id = R.id.btn_reference;
      BurgerMenuItem btnReference = ViewBindings.findChildViewById(rootView, id);
      if (btnReference == null) {
        break missingId;
      }

      id = R.id.btn_send_log;
      BurgerMenuItem btnSendLog = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLog == null) {
        break missingId;
      }

      id = R.id.btn_share_app;
      BurgerMenuItem btnShareApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareApp == null) {
        break missingId;
      }

      id = R.id.btn_share_screen;
      BurgerMenuItem btnShareScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnShareScreen == null) {
        break missingId;
      }

      id = R.id.btn_support;
      BurgerMenuItem btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.btn_tutorial;
      BurgerMenuItem btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.freq_progressBar;
      ProgressBar freqProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (freqProgressBar == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is fetched as a generic View because it is handed on to MainHeaderBinding.bind
      // instead of being stored directly.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This nested bind runs as soon as the header is found, before l_menu_body and site are
      // checked. It therefore happens even when bind later fails on one of those ids.
      MainHeaderBinding headerBinding = MainHeaderBinding.bind(header);

      id = R.id.l_menu_body;
      LinearLayout lMenuBody = ViewBindings.findChildViewById(rootView, id);
      if (lMenuBody == null) {
        break missingId;
      }

      id = R.id.site;
      BurgerMenuItem site = ViewBindings.findChildViewById(rootView, id);
      if (site == null) {
        break missingId;
      }

      // The root must be a FrameLayout for the unchecked cast to succeed. The header argument is
      // the nested binding, not the raw view.
      return new BurgerMenuFragmentBinding((FrameLayout) rootView, btnAbout, btnAuthorization,
          btnExit, btnPrivacyPolicy, btnRawData, btnReference, btnSendLog, btnShareApp,
          btnShareScreen, btnSupport, btnTutorial, freqProgressBar, headerBinding, lMenuBody, site);
    }
    // getResourceName converts the recorded numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
