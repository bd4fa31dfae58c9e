/*
 * Binds the fragment_check_auth_dialog layout, whose root is a CardView, to its one ProgressBar.
 * The inflate overloads inflate and optionally attach the root, then defer to bind, which finds
 * the bar or throws naming its id.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentCheckAuthDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar freqProgressBar;

  private FragmentCheckAuthDialogBinding(@NonNull CardView rootView,
      @NonNull ProgressBar freqProgressBar) {
    this.rootView = rootView;
    this.freqProgressBar = freqProgressBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCheckAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater returns the layout's own root rather than the parent, which
    // is what bind expects. Attaching happens afterwards via addView.
    View root = inflater.inflate(R.layout.fragment_check_auth_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckAuthDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      ProgressBar freqProgressBar = ViewBindings.findChildViewById(rootView, R.id.freq_progressBar);
      if (freqProgressBar == null) {
        id = R.id.freq_progressBar;
        break missingId;
      }

      // Casting to CardView means bind also rejects a root of another type, with
      // ClassCastException.
      return new FragmentCheckAuthDialogBinding((CardView) rootView, freqProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
