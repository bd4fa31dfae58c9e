/*
 * Maps the activity_main layout onto fields for its bottom navigation frame, the burger and
 * tutorial frames and fragment containers, and the main frame. inflate creates the tree and passes
 * its root to bind. bind checks six child ids in a fixed order and either builds the binding or
 * throws a NullPointerException carrying the resource name of the first missing one. The root
 * ConstraintLayout is exposed twice, through getRoot() and through the public root field.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomNavigation;

  @NonNull
  public final FrameLayout fBurger;

  @NonNull
  public final FrameLayout fTutorial;

  @NonNull
  public final FragmentContainerView frBurger;

  @NonNull
  public final FragmentContainerView frTutorial;

  @NonNull
  public final FrameLayout mainFrame;

  @NonNull
  public final ConstraintLayout root;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomNavigation, @NonNull FrameLayout fBurger,
      @NonNull FrameLayout fTutorial, @NonNull FragmentContainerView frBurger,
      @NonNull FragmentContainerView frTutorial, @NonNull FrameLayout mainFrame,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fBurger = fBurger;
    this.fTutorial = fTutorial;
    this.frBurger = frBurger;
    this.frTutorial = frTutorial;
    this.mainFrame = mainFrame;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so a given parent only shapes layout parameters.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out of this block leaves id
    // pointing at the view that was missing. For example, if bottom_navigation and fBurger exist
    // but f_tutorial does not, the message names f_tutorial and the later ids are never checked.
    missingId: {
      id = R.id.bottom_navigation;
      FrameLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fBurger;
      FrameLayout fBurger = ViewBindings.findChildViewById(rootView, id);
      if (fBurger == null) {
        break missingId;
      }

      id = R.id.f_tutorial;
      FrameLayout fTutorial = ViewBindings.findChildViewById(rootView, id);
      if (fTutorial == null) {
        break missingId;
      }

      id = R.id.fr_burger;
      FragmentContainerView frBurger = ViewBindings.findChildViewById(rootView, id);
      if (frBurger == null) {
        break missingId;
      }

      id = R.id.fr_tutorial;
      FragmentContainerView frTutorial = ViewBindings.findChildViewById(rootView, id);
      if (frTutorial == null) {
        break missingId;
      }

      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      // The root field is the same object as rootView, cast once more, so both fields refer to one
      // ConstraintLayout.
      ConstraintLayout root = (ConstraintLayout) rootView;

      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, fBurger,
          fTutorial, frBurger, frTutorial, mainFrame, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
