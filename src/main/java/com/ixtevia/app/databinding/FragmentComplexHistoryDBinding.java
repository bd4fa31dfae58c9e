/*
 * Binds the fragment_complex_history_d layout with the same flow. inflate loads the layout, and
 * bind looks up the two buttons, the included header, the footer row and the list by id. The
 * private constructor stores them only once every lookup has succeeded. The first absent id aborts
 * binding with an exception that names it.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixtevia.app.R;

public final class FragmentComplexHistoryDBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDetails;

  @NonNull
  public final AppCompatButton btnSend;

  /**
   * This is bound through MainHeaderBinding.bind, so that nested bind may itself throw for ids
   * missing inside the header layout.
   */
  @NonNull
  public final MainHeaderBinding header;

  @NonNull
  public final LinearLayout lFooter;

  @NonNull
  public final RecyclerView rvHistoryD;

  private FragmentComplexHistoryDBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDetails, @NonNull AppCompatButton btnSend,
      @NonNull MainHeaderBinding header, @NonNull LinearLayout lFooter,
      @NonNull RecyclerView rvHistoryD) {
    this.rootView = rootView;
    this.btnDetails = btnDetails;
    this.btnSend = btnSend;
    this.header = header;
    this.lFooter = lFooter;
    this.rvHistoryD = rvHistoryD;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComplexHistoryDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComplexHistoryDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next lines so that bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_complex_history_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComplexHistoryDBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_details;
      // findChildViewById is generic, so the cast to AppCompatButton happens at this assignment. A
      // view with this id but another class throws ClassCastException instead of taking the
      // missing-id path.
      AppCompatButton btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      id = R.id.btn_send;
      AppCompatButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // This nested bind runs before the footer and list lookups, so a fault inside the header
      // surfaces before those ids are checked.
      MainHeaderBinding binding_header = MainHeaderBinding.bind(header);

      id = R.id.l_footer;
      LinearLayout lFooter = ViewBindings.findChildViewById(rootView, id);
      if (lFooter == null) {
        break missingId;
      }

      id = R.id.rv_history_d;
      RecyclerView rvHistoryD = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryD == null) {
        break missingId;
      }

      // The cast succeeds only if the inflated root is a ConstraintLayout. Any other root type
      // throws ClassCastException here even after every lookup has passed.
      return new FragmentComplexHistoryDBinding((ConstraintLayout) rootView, btnDetails, btnSend,
          binding_header, lFooter, rvHistoryD);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
