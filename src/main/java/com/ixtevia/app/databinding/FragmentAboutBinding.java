/*
 * Binds the fragment_about layout, a ConstraintLayout root, to six typed fields: a nested
 * MainHeaderBinding for the included header plus five plain views. Inflation runs through the two
 * inflate overloads into bind, which looks each id up in a fixed order and stops at the first one
 * missing. The header is found as a plain View and handed to MainHeaderBinding.bind before the
 * remaining lookups run, so whatever that call does happens before the other ids are checked.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding wrapping the view with id header, not the raw view itself.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final AppCompatImageView imLogo;

  @NonNull
  public final LinearLayout tvBottom;

  @NonNull
  public final AppCompatTextView tvCopyright;

  @NonNull
  public final AppCompatTextView tvText;

  @NonNull
  public final AppCompatTextView tvVersion;

  private FragmentAboutBinding(@NonNull ConstraintLayout rootView, @NonNull MainHeaderBinding header,
      @NonNull AppCompatImageView imLogo, @NonNull LinearLayout tvBottom,
      @NonNull AppCompatTextView tvCopyright, @NonNull AppCompatTextView tvText,
      @NonNull AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.header = header;
    this.imLogo = imLogo;
    this.tvBottom = tvBottom;
    this.tvCopyright = tvCopyright;
    this.tvText = tvText;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true. The parent is still passed so
    // the root's layout params can be built from it, and the explicit addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookup order decides which id the error names. If both im_logo and tv_version are absent,
    // im_logo is found missing first, and the message ends in its resource name, of the form
    // package:id/im_logo.
    missingId: {
      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);
      AppCompatImageView imLogo = ViewBindings.findChildViewById(rootView, R.id.im_logo);
      if (imLogo == null) {
        id = R.id.im_logo;
        break missingId;
      }
      LinearLayout tvBottom = ViewBindings.findChildViewById(rootView, R.id.tv_bottom);
      if (tvBottom == null) {
        id = R.id.tv_bottom;
        break missingId;
      }
      AppCompatTextView tvCopyright = ViewBindings.findChildViewById(rootView, R.id.tv_copyright);
      if (tvCopyright == null) {
        id = R.id.tv_copyright;
        break missingId;
      }
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, R.id.tv_text);
      if (tvText == null) {
        id = R.id.tv_text;
        break missingId;
      }
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, R.id.tv_version);
      if (tvVersion == null) {
        id = R.id.tv_version;
        break missingId;
      }
      // rootView is cast to ConstraintLayout here, so a different root type throws
      // ClassCastException even after all children were found.
      return new FragmentAboutBinding((ConstraintLayout) rootView, binding_header, imLogo, tvBottom,
          tvCopyright, tvText, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
