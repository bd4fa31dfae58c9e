/*
 * Wraps the item_repeater layout so callers reach its thirteen child views through typed final
 * fields instead of repeated lookups. Both inflate overloads produce the root view and hand it to
 * bind, which resolves every child by id and builds the instance through the private constructor.
 * bind can also wrap a view that was inflated elsewhere. Once built, the binding holds fixed
 * references, and getRoot returns the ConstraintLayout that contains them.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ItemRepeaterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout hiPower;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageButton link1Button;

  @NonNull
  public final ImageButton link2Button;

  @NonNull
  public final ImageButton link3Button;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout optimal;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView shops;

  /**
   * Private, so every instance comes from bind after all thirteen lookups have succeeded; the
   * fields are therefore never null.
   */
  private ItemRepeaterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull LinearLayout hiPower, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2,
      @NonNull ImageButton link1Button, @NonNull ImageButton link2Button,
      @NonNull ImageButton link3Button, @NonNull TextView name, @NonNull LinearLayout optimal,
      @NonNull TextView price, @NonNull TextView rate, @NonNull TextView shops) {
    this.rootView = rootView;
    this.description = description;
    this.hiPower = hiPower;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.link1Button = link1Button;
    this.link2Button = link2Button;
    this.link3Button = link3Button;
    this.name = name;
    this.optimal = optimal;
    this.price = price;
    this.rate = rate;
    this.shops = shops;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRepeaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRepeaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here, and attaching is left to the
    // addView below. With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_repeater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRepeaterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup. When a lookup returns null, the break leaves id
    // naming the first missing view and skips the return to reach the throw below. Lookups run in
    // field order, so if both price and rate are missing, only price is reported.
    missingId: {
      id = R.id.description;
      // The generic result is cast to TextView on assignment, so a child with this id but another
      // class fails with ClassCastException instead of the missing-view error.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.hiPower;
      LinearLayout hiPower = ViewBindings.findChildViewById(rootView, id);
      if (hiPower == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.link1Button;
      ImageButton link1Button = ViewBindings.findChildViewById(rootView, id);
      if (link1Button == null) {
        break missingId;
      }

      id = R.id.link2Button;
      ImageButton link2Button = ViewBindings.findChildViewById(rootView, id);
      if (link2Button == null) {
        break missingId;
      }

      id = R.id.link3Button;
      ImageButton link3Button = ViewBindings.findChildViewById(rootView, id);
      if (link3Button == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.optimal;
      LinearLayout optimal = ViewBindings.findChildViewById(rootView, id);
      if (optimal == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.shops;
      TextView shops = ViewBindings.findChildViewById(rootView, id);
      if (shops == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root fails here,
      // even after every child was found.
      return new ItemRepeaterBinding((ConstraintLayout) rootView, description, hiPower, imageView,
          linearLayout, linearLayout2, link1Button, link2Button, link3Button, name, optimal, price,
          rate, shops);
    }
    // getResourceName turns the stored int back into a package:type/entry name, so a missing shops
    // view yields a message ending in id/shops.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
