/*
 * Gives typed access to the views of the fragment_steps_partner_complex layout, including two
 * lists, a scroll container and a button. Both inflate overloads build the tree and pass its root
 * to bind, and bind can also wrap a tree built elsewhere. bind resolves eighteen IDs in a fixed
 * order and wraps the two included header layouts in their own binding classes. It then either
 * returns an instance whose references are all set or throws an exception that names the first ID
 * it could not find.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ixtevia.app.R;

public final class FragmentStepsPartnerComplexBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot typed as ConstraintLayout, which matches the cast bind
   * applies to the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatTextView appCompatTextView3;

  @NonNull
  public final AppCompatTextView appCompatTextView4;

  @NonNull
  public final AppCompatTextView appCompatTextView5;

  /**
   * Each of the two headers is stored as a nested binding for its included layout, not as a View.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final StatusHeaderBinding iStatusHeader;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final CircularProgressIndicator progressBarStep1;

  @NonNull
  public final CircularProgressIndicator progressBarStep2;

  @NonNull
  public final CircularProgressIndicator progressBarStep3;

  @NonNull
  public final CircularProgressIndicator progressBarStep4;

  @NonNull
  public final CircularProgressIndicator progressBarStep5;

  /**
   * Only references to the RecyclerViews are kept; this class sets no adapter or layout manager on
   * them, so the owner must attach those before either list can show items.
   */
  @NonNull
  public final RecyclerView rvFilesInside;

  @NonNull
  public final RecyclerView rvFilesOutside;

  /**
   * The scroll container is found by ID like any other child, and the lookups still search the
   * whole tree under rootView, so views nested inside it are found too.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed as the platform Button while the text views use AppCompat classes; the declared type
   * drives the cast, so a layout view of another type fails with ClassCastException where it is
   * assigned.
   */
  @NonNull
  public final Button send;

  @NonNull
  public final AppCompatTextView tvInfo;

  /**
   * Private, so an instance exists only after bind has found all eighteen views; a caller
   * therefore never sees a partly filled binding.
   */
  private FragmentStepsPartnerComplexBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2,
      @NonNull AppCompatTextView appCompatTextView3, @NonNull AppCompatTextView appCompatTextView4,
      @NonNull AppCompatTextView appCompatTextView5, @NonNull MainHeaderBinding header,
      @NonNull StatusHeaderBinding iStatusHeader, @NonNull ProgressBar pbProgress,
      @NonNull CircularProgressIndicator progressBarStep1,
      @NonNull CircularProgressIndicator progressBarStep2,
      @NonNull CircularProgressIndicator progressBarStep3,
      @NonNull CircularProgressIndicator progressBarStep4,
      @NonNull CircularProgressIndicator progressBarStep5,
      @NonNull RecyclerView rvFilesInside, @NonNull RecyclerView rvFilesOutside,
      @NonNull ScrollView scrollView, @NonNull Button send, @NonNull AppCompatTextView tvInfo) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.appCompatTextView3 = appCompatTextView3;
    this.appCompatTextView4 = appCompatTextView4;
    this.appCompatTextView5 = appCompatTextView5;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.pbProgress = pbProgress;
    this.progressBarStep1 = progressBarStep1;
    this.progressBarStep2 = progressBarStep2;
    this.progressBarStep3 = progressBarStep3;
    this.progressBarStep4 = progressBarStep4;
    this.progressBarStep5 = progressBarStep5;
    this.rvFilesInside = rvFilesInside;
    this.rvFilesOutside = rvFilesOutside;
    this.scrollView = scrollView;
    this.send = send;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStepsPartnerComplexBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root is neither given container
    // layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepsPartnerComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root and not parent;
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_steps_partner_complex, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStepsPartnerComplexBinding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    // A failed lookup breaks to the code after this block, carrying id; a full set of lookups
    // returns from inside, so nothing after the block runs on success.
    missingId: {
      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView3;
      AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView3 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView4;
      AppCompatTextView appCompatTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView4 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView5;
      AppCompatTextView appCompatTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView5 == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind does its own lookups inside the header; if one of them fails, its
      // exception propagates from this call before any later ID here is checked.
      MainHeaderBinding headerBinding = MainHeaderBinding.bind(header);

      id = R.id.i_statusHeader;
      View iStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (iStatusHeader == null) {
        break missingId;
      }
      StatusHeaderBinding iStatusHeaderBinding = StatusHeaderBinding.bind(iStatusHeader);

      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.progressBarStep1;
      CircularProgressIndicator progressBarStep1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStep1 == null) {
        break missingId;
      }

      id = R.id.progressBarStep2;
      CircularProgressIndicator progressBarStep2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStep2 == null) {
        break missingId;
      }

      id = R.id.progressBarStep3;
      CircularProgressIndicator progressBarStep3 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStep3 == null) {
        break missingId;
      }

      id = R.id.progressBarStep4;
      CircularProgressIndicator progressBarStep4 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStep4 == null) {
        break missingId;
      }

      id = R.id.progressBarStep5;
      CircularProgressIndicator progressBarStep5 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarStep5 == null) {
        break missingId;
      }

      // The two RecyclerViews are checked in the order inside then outside, so if both are missing
      // the error names rv_files_inside.
      id = R.id.rv_files_inside;
      RecyclerView rvFilesInside = ViewBindings.findChildViewById(rootView, id);
      if (rvFilesInside == null) {
        break missingId;
      }

      id = R.id.rv_files_outside;
      RecyclerView rvFilesOutside = ViewBindings.findChildViewById(rootView, id);
      if (rvFilesOutside == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The generic return of findChildViewById takes its type from this variable, so the cast to
      // ScrollView happens at this assignment.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.tv_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout comes last, so a root of the wrong type is reported
      // as a ClassCastException only after every ID has been found.
      return new FragmentStepsPartnerComplexBinding((ConstraintLayout) rootView,
          appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4,
          appCompatTextView5, headerBinding, iStatusHeaderBinding, pbProgress, progressBarStep1,
          progressBarStep2, progressBarStep3, progressBarStep4, progressBarStep5, rvFilesInside,
          rvFilesOutside, scrollView, send, tvInfo);
    }
    // Only reachable by a break, with id set to the first missing ID; for example, if
    // progressBarStep5 and send are both absent, the message names progressBarStep5 because it is
    // looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
