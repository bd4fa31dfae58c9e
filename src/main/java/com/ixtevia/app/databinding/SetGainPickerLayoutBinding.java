/*
 * Gives typed access to the nine named views of the set_gain_picker_layout tree: a NumberPicker, a
 * RecyclerView, a SeekBar, a save button, a close icon, a separator view and three text views.
 * inflate builds the tree and passes its root to bind, which fetches each child by id in a fixed
 * order, builds the instance only when all nine are present, and casts the root to
 * ConstraintLayout. The class keeps references only and sets no listener, adapter or value on any
 * of them, so all wiring happens in its callers.
 */
package com.ixtevia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.shawnlin.numberpicker.NumberPicker;
import com.ixtevia.app.R;

public final class SetGainPickerLayoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts to ConstraintLayout only after every child lookup has
   * succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker gainHorizontalPicker;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView rvHorizontalPicker;

  @NonNull
  public final AppCompatButton saveBtn;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View separator1;

  @NonNull
  public final AppCompatTextView tvMax;

  @NonNull
  public final AppCompatTextView tvMin;

  @NonNull
  public final AppCompatTextView tvTitle1;

  private SetGainPickerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker gainHorizontalPicker, @NonNull AppCompatImageView ivClose,
      @NonNull RecyclerView rvHorizontalPicker, @NonNull AppCompatButton saveBtn,
      @NonNull SeekBar seekBar, @NonNull View separator1, @NonNull AppCompatTextView tvMax,
      @NonNull AppCompatTextView tvMin, @NonNull AppCompatTextView tvTitle1) {
    this.rootView = rootView;
    this.gainHorizontalPicker = gainHorizontalPicker;
    this.ivClose = ivClose;
    this.rvHorizontalPicker = rvHorizontalPicker;
    this.saveBtn = saveBtn;
    this.seekBar = seekBar;
    this.separator1 = separator1;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
    this.tvTitle1 = tvTitle1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetGainPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root's layout attributes are
    // not applied against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetGainPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; adding the root happens as a separate step so that bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.set_gain_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetGainPickerLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view being sought,
    // which is what lets the code after the block name it. Example: if save_btn is found but
    // seek_bar is not, id holds R.id.seek_bar at the break, the message names seek_bar, and the
    // lookups for separator1, tv_max, tv_min and tv_title1 never run.
    missingId: {
      id = R.id.gain_horizontal_picker;
      NumberPicker gainHorizontalPicker = ViewBindings.findChildViewById(rootView, id);
      if (gainHorizontalPicker == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_horizontal_picker;
      RecyclerView rvHorizontalPicker = ViewBindings.findChildViewById(rootView, id);
      if (rvHorizontalPicker == null) {
        break missingId;
      }

      id = R.id.save_btn;
      AppCompatButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.tv_max;
      AppCompatTextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tv_min;
      AppCompatTextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tv_title1;
      AppCompatTextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters exactly, since three of them share
      // the AppCompatTextView type and a swap would still compile.
      return new SetGainPickerLayoutBinding((ConstraintLayout) rootView, gainHorizontalPicker,
          ivClose, rvHorizontalPicker, saveBtn, seekBar, separator1, tvMax, tvMin, tvTitle1);
    }
    // getResourceName turns the numeric id back into its package:type/entry string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
