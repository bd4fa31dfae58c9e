/*
 * Gives typed access to the views of the fragment_menu layout, whose root is a LinearLayout with
 * one image view and five LinearLayout descendants looked up as page_1 and page_3 through page_6.
 * inflate builds the tree and bind finds each one in order before calling the private constructor;
 * the first absent id aborts with a NullPointerException naming it.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final LinearLayout page1;

  @NonNull
  public final LinearLayout page3;

  @NonNull
  public final LinearLayout page4;

  @NonNull
  public final LinearLayout page5;

  @NonNull
  public final LinearLayout page6;

  /**
   * Called only by bind once all six lookups have succeeded.
   */
  private FragmentMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull LinearLayout page1,
      @NonNull LinearLayout page3, @NonNull LinearLayout page4, @NonNull LinearLayout page5,
      @NonNull LinearLayout page6) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.page1 = page1;
    this.page3 = page3;
    this.page4 = page4;
    this.page5 = page5;
    this.page6 = page6;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching is done separately below,
    // which requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block; its id is reported below.
    int id;
    // If page_4 is absent, the image view, page_1 and page_3 are found first, then the break
    // leaves id at R.id.page_4 for the message.
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.page_1;
      LinearLayout page1 = ViewBindings.findChildViewById(rootView, id);
      if (page1 == null) {
        break missingId;
      }

      id = R.id.page_3;
      LinearLayout page3 = ViewBindings.findChildViewById(rootView, id);
      if (page3 == null) {
        break missingId;
      }

      id = R.id.page_4;
      LinearLayout page4 = ViewBindings.findChildViewById(rootView, id);
      if (page4 == null) {
        break missingId;
      }

      id = R.id.page_5;
      LinearLayout page5 = ViewBindings.findChildViewById(rootView, id);
      if (page5 == null) {
        break missingId;
      }

      id = R.id.page_6;
      LinearLayout page6 = ViewBindings.findChildViewById(rootView, id);
      if (page6 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, matching getRoot's return type; a layout with another
      // root type throws ClassCastException here. The five page arguments share a type, so their
      // order must match the constructor.
      return new FragmentMenuBinding((LinearLayout) rootView, appCompatImageView, page1, page3,
          page4, page5, page6);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
