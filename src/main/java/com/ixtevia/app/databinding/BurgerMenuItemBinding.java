/*
 * Binds the title text view of the burger_menu_item layout. The layout is inflated straight into a
 * parent supplied by the caller, and that parent then serves as the binding's root.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class BurgerMenuItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tvTitle;

  private BurgerMenuItemBinding(@NonNull View rootView, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BurgerMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked explicitly because it is both the inflation target and the root handed
    // to bind. A null parent fails here with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent adds the inflated content to parent, so bind
    // then finds tv_title among the parent's children. No single-argument inflate exists for this
    // layout.
    inflater.inflate(R.layout.burger_menu_item, parent);
    return bind(parent);
  }

  @NonNull
  public static BurgerMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new BurgerMenuItemBinding(rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
