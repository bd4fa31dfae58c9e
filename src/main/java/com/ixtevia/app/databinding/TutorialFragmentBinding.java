/*
 * Binds the tutorial_fragment layout: a FrameLayout root with a next-button container, a
 * RecyclerView slider, and a row of seven point images inside l_point. bind walks the ten ids in a
 * fixed order, recording each in id before its lookup. It throws a NullPointerException naming the
 * first one that is absent, and constructs the binding only when all ten were found. The inflate
 * overloads create the view tree from the layout resource and hand it straight to bind.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class TutorialFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ConstraintLayout. The lookup's result is assigned to this type, so the layout must
   * keep a ConstraintLayout under btn_next.
   */
  @NonNull
  public final ConstraintLayout btnNext;

  @NonNull
  public final LinearLayout lPoint;

  /**
   * Seven separate point fields, point1 to point7, each looked up on its own. A layout with fewer
   * points fails binding at the first absent one, and extra points are not bound.
   */
  @NonNull
  public final AppCompatImageView point1;

  @NonNull
  public final AppCompatImageView point2;

  @NonNull
  public final AppCompatImageView point3;

  @NonNull
  public final AppCompatImageView point4;

  @NonNull
  public final AppCompatImageView point5;

  @NonNull
  public final AppCompatImageView point6;

  @NonNull
  public final AppCompatImageView point7;

  @NonNull
  public final RecyclerView slider;

  private TutorialFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout btnNext, @NonNull LinearLayout lPoint,
      @NonNull AppCompatImageView point1, @NonNull AppCompatImageView point2,
      @NonNull AppCompatImageView point3, @NonNull AppCompatImageView point4,
      @NonNull AppCompatImageView point5, @NonNull AppCompatImageView point6,
      @NonNull AppCompatImageView point7, @NonNull RecyclerView slider) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.lPoint = lPoint;
    this.point1 = point1;
    this.point2 = point2;
    this.point3 = point3;
    this.point4 = point4;
    this.point5 = point5;
    this.point6 = point6;
    this.point7 = point7;
    this.slider = slider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the inflated root is added to parent only after inflation, so
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.tutorial_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_next;
      ConstraintLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // l_point and its point children are each searched from the root, so the points are found
      // whether or not they sit directly under l_point.
      id = R.id.l_point;
      LinearLayout lPoint = ViewBindings.findChildViewById(rootView, id);
      if (lPoint == null) {
        break missingId;
      }

      id = R.id.point1;
      AppCompatImageView point1 = ViewBindings.findChildViewById(rootView, id);
      if (point1 == null) {
        break missingId;
      }

      id = R.id.point2;
      AppCompatImageView point2 = ViewBindings.findChildViewById(rootView, id);
      if (point2 == null) {
        break missingId;
      }

      id = R.id.point3;
      AppCompatImageView point3 = ViewBindings.findChildViewById(rootView, id);
      if (point3 == null) {
        break missingId;
      }

      id = R.id.point4;
      AppCompatImageView point4 = ViewBindings.findChildViewById(rootView, id);
      if (point4 == null) {
        break missingId;
      }

      id = R.id.point5;
      AppCompatImageView point5 = ViewBindings.findChildViewById(rootView, id);
      if (point5 == null) {
        break missingId;
      }

      id = R.id.point6;
      AppCompatImageView point6 = ViewBindings.findChildViewById(rootView, id);
      if (point6 == null) {
        break missingId;
      }

      id = R.id.point7;
      AppCompatImageView point7 = ViewBindings.findChildViewById(rootView, id);
      if (point7 == null) {
        break missingId;
      }

      id = R.id.slider;
      RecyclerView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // All ten lookups passed. The cast requires the inflated or supplied root to be a
      // FrameLayout.
      return new TutorialFragmentBinding((FrameLayout) rootView, btnNext, lPoint, point1, point2,
          point3, point4, point5, point6, point7, slider);
    }
    // For example, if point5 is absent, the message ends with that view's resource name, and
    // point6, point7 and slider are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
