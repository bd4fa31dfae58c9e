/*
 * Gives typed access to the views of the fragment_steps_complex layout, so callers need no ID
 * lookups of their own. Both inflate overloads build the view tree and pass its root to bind, and
 * bind can also wrap a tree that already exists. bind resolves twelve IDs in a fixed order and
 * wraps the two included headers in their own binding classes. It then either returns an instance
 * with every reference set or throws for the first ID it cannot find, and the instance's
 * references never change after construction.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.ixtevia.app.R;

public final class FragmentStepsComplexBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, whose return type is narrowed from View to
   * ConstraintLayout so callers need no cast.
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

  /**
   * Holds a binding for an included layout rather than a View, so the header's child views are
   * reached through that binding's own fields.
   */
  @NonNull
  public final MainHeaderBinding header;

  /**
   * Like header, this wraps an included layout, so its child views are reached through the nested
   * binding.
   */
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
  public final AppCompatTextView tvInfo;

  /**
   * Private so that instances come only from bind, which calls this only after every lookup has
   * returned a non-null view.
   */
  private FragmentStepsComplexBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appCompatTextView, @NonNull AppCompatTextView appCompatTextView2,
      @NonNull AppCompatTextView appCompatTextView3, @NonNull AppCompatTextView appCompatTextView4,
      @NonNull MainHeaderBinding header, @NonNull StatusHeaderBinding iStatusHeader,
      @NonNull ProgressBar pbProgress, @NonNull CircularProgressIndicator progressBarStep1,
      @NonNull CircularProgressIndicator progressBarStep2,
      @NonNull CircularProgressIndicator progressBarStep3,
      @NonNull CircularProgressIndicator progressBarStep4, @NonNull AppCompatTextView tvInfo) {
    this.rootView = rootView;
    this.appCompatTextView = appCompatTextView;
    this.appCompatTextView2 = appCompatTextView2;
    this.appCompatTextView3 = appCompatTextView3;
    this.appCompatTextView4 = appCompatTextView4;
    this.header = header;
    this.iStatusHeader = iStatusHeader;
    this.pbProgress = pbProgress;
    this.progressBarStep1 = progressBarStep1;
    this.progressBarStep2 = progressBarStep2;
    this.progressBarStep3 = progressBarStep3;
    this.progressBarStep4 = progressBarStep4;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStepsComplexBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is not attached
    // anywhere, so the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStepsComplexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater returns the parent instead
    // of the layout's root; attaching by hand below keeps root pointing at the layout's own root
    // view for bind.
    View root = inflater.inflate(R.layout.fragment_steps_complex, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it with
      // no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStepsComplexBinding bind(@NonNull View rootView) {
    // Each view ID is recorded before its lookup so a missing view can be named in the error.
    int id;
    // The labeled block gives one error path: a failed lookup breaks out with id still holding the
    // missing ID, while success returns from inside the block, so the code after the block runs
    // only on failure.
    missingId: {
      id = R.id.appCompatTextView;
      // findChildViewById returns null rather than throwing when no view under rootView has this
      // ID, and that null is what sends control to the error path.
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

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's bind, which does its own lookups inside
      // the included layout; an exception raised there propagates from this call and does not pass
      // through this method's error message.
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

      id = R.id.tv_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout, so a root of another type throws
      // ClassCastException here, after all twelve lookups have passed.
      return new FragmentStepsComplexBinding((ConstraintLayout) rootView, appCompatTextView,
          appCompatTextView2, appCompatTextView3, appCompatTextView4, headerBinding,
          iStatusHeaderBinding, pbProgress, progressBarStep1, progressBarStep2, progressBarStep3,
          progressBarStep4, tvInfo);
    }
    // id names the first missing view in lookup order; for example, with appCompatTextView3 and
    // tv_info both absent, the message names appCompatTextView3. The local may share the label's
    // name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
