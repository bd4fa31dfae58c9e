/*
 * Binds the pro_val_no_underline layout, whose LinearLayout root holds a title and a data text
 * view, and wraps the included rows of ProSimTopItemBinding. It has the same shape as
 * ProValBinding but inflates its own layout resource, and the two types are distinct. bind finds
 * both text views, reuses the root as tvVal3 and throws naming the first missing id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class ProValNoUnderlineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvData;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The root itself, identical to getRoot(); changing the root's type in the layout breaks the
   * cast in bind.
   */
  @NonNull
  public final LinearLayout tvVal3;

  private ProValNoUnderlineBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvData,
      @NonNull AppCompatTextView tvTitle, @NonNull LinearLayout tvVal3) {
    this.rootView = rootView;
    this.tvData = tvData;
    this.tvTitle = tvTitle;
    this.tvVal3 = tvVal3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProValNoUnderlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProValNoUnderlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.pro_val_no_underline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProValNoUnderlineBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Lookup order decides the error: with tv_data and tv_title both absent, id still equals
      // R.id.tv_data when the block exits.
      id = R.id.tv_data;
      AppCompatTextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      LinearLayout tvVal3 = (LinearLayout) rootView;

      return new ProValNoUnderlineBinding((LinearLayout) rootView, tvData, tvTitle, tvVal3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
